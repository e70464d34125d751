/*
 * Maps call-record slot values for two device models: the constructor picks a primary and
 * secondary code, and CALL records translate between those codes and 0/1 while other record types
 * pass through unchanged.
 */
package unnamed;

/**
 * huawei_y210机型卡槽信息 <br>
 *
 */
final class HuaweiY210Provider extends SubscriptionProvider {
	public HuaweiY210Provider() {
		super((byte) 0);
		// Field initializers have already set 0 and 1, so unmatched models keep them. Example,
		// first model: 4 maps to 1 and anything else to 0; back, 1 becomes 4 and anything else 1.
		if (ModelUtils.isModelAnyOf("HUAWEI Y210-2010")) {
			primaryCode = 1;
			secondaryCode = 4;
		} else if (ModelUtils.isModelAnyOf("HUAWEI Y210-0010")) {
			primaryCode = 2;
			secondaryCode = 4;
		}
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
			if (subscription == secondaryCode) {
				result = 1;
			} else {
				result = 0;
			}
			break;
		default:
			result = subscription;
		}
		return result;
	}
	
	@Override
	public final int mapFromProvider(RecordType recordType, int subscription) {
		int result;
		switch (recordType) {
		case CALL:
			if (subscription == 1) {
				result = secondaryCode;
			} else {
				result = primaryCode;
			}
			break;
		default:
			result = subscription;
		}
		return result;
	}
	
	private int primaryCode = 0;
	private int secondaryCode = 1;

}
