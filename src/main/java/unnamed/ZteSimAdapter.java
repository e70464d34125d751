/*
 * Supplies ZTE keys ("mode_id" for the sub-id extra, "Subscription" and "sub_id" for subscription)
 * and offsets call-record slots by one.
 */
package unnamed;

final class ZteSimAdapter extends SimAdapter {

	private ZteSimAdapter() {
		super((byte) 0);
	}

	ZteSimAdapter(byte ignored) {
		this();
	}

	@Override
	public final String getSubIdExtraKey() {
		return "mode_id";
	}

	@Override
	public final String getSubscriptionKey() {
		return "Subscription";
	}
	
	@Override
	public final String getSubscriptionExtraKey() {
		return "sub_id";
	}

	@Override
	public final int toSimSlot(RecordType recordType, int simSlot) {
		// CALL values sit one above the slot, so stored 2 becomes slot 1; other record types stay
		// unchanged.
		switch (recordType) {
		case CALL:
			return simSlot - 1;
		default:
			return super.toSimSlot(recordType, simSlot);
		}
	}

	@Override
	public final int fromSimSlot(RecordType recordType, int simSlot) {
		switch (recordType) {
		case CALL:
			return simSlot + 1;
		default:
			return super.toSimSlot(recordType, simSlot);
		}
	}
}
