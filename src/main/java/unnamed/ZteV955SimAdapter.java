/*
 * Uses "mode_id" as the sub-id extra key and offsets call-record slots by one, keeping the other
 * base keys.
 */
package unnamed;

final class ZteV955SimAdapter extends SimAdapter {

	private ZteV955SimAdapter() {
		super((byte) 0);
	}

	ZteV955SimAdapter(byte ignored) {
		this();
	}

	@Override
	public final String getSubIdExtraKey() {
		return "mode_id";
	}

	@Override
	public final int toSimSlot(RecordType recordType, int simSlot) {
		switch (recordType) {
		case CALL:
			return simSlot - 1;
		default:
			return super.toSimSlot(recordType, simSlot);
		}
	}

	@Override
	public final int fromSimSlot(RecordType recordType, int simSlot) {
		// Adds one for CALL records, so slot 0 is stored as 1; other record types come back
		// unchanged.
		switch (recordType) {
		case CALL:
			return simSlot + 1;
		default:
			return super.toSimSlot(recordType, simSlot);
		}
	}
}
