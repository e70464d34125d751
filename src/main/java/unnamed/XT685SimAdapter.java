/*
 * Uses "simtype" as the sub-id extra key and stores call-record slots 3 higher than the real slot.
 */
package unnamed;

final class XT685SimAdapter extends SimAdapter {

	private XT685SimAdapter() {
		super((byte) 0);
	}

	XT685SimAdapter(byte ignored) {
		this();
	}
	
	@Override
	public final String getSubIdExtraKey() {
		return "simtype";
	}

	@Override
	public final int toSimSlot(RecordType recordType, int simSlot) {
		// Only CALL records shift, e.g. stored 4 becomes slot 1; other types pass through.
		if ( recordType.equals(RecordType.CALL))
		{
			simSlot = simSlot - 3;
		}
		return simSlot;
	}

	@Override
	public final int fromSimSlot(RecordType recordType, int simSlot) {
		if (recordType.equals(RecordType.CALL))
		{
			simSlot = simSlot + 3;
		}
		return simSlot;
	}
}
