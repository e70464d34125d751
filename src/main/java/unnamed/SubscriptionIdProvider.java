/*
 * Maps call-record slot values with a fixed rule: toward the provider 4 becomes 1 and every other
 * value 0, back from it 1 becomes 4 and every other value 1; other record types pass through.
 */
package unnamed;

/**
 * subscription字段信息 <br>
 *
 */
final class SubscriptionIdProvider extends SubscriptionProvider {
	private SubscriptionIdProvider() {
		super((byte) 0);
	}
	
	/**
	 * Package-visible constructor; the byte argument is ignored.
	 */
	SubscriptionIdProvider(byte marker) {
		this();
	}
	
	@Override
	public final String getSubscriptionKey() {
		return "subscription";
	}
	
	@Override
	public final int mapToProvider(RecordType recordType, int subscription) {
		int result;
		switch (recordType) {
		case CALL:
			if (subscription == 1 || subscription != 4) {
				result = 0;
				break;
			} else {
				result = 1;
				break;
			}
		default:
			result = subscription;
			break;
		}
		return result;
	}
	
	@Override
	public final int mapFromProvider(RecordType recordType, int subscription) {
		int result;
		switch (recordType) {
		case CALL:
			if (subscription == 0 || subscription != 1) {
				result = 1;
				break;
			} else {
				result = 4;
				break;
			}
		default:
			result = subscription;
			break;
		}
		return result;
	}
}
