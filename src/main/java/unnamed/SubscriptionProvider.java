package unnamed;

/**
 * 用来供应数据库列名的类 <br>
 *
 */
public class SubscriptionProvider {
	private SubscriptionProvider() { }
	
	/**
	 * Lets subclasses in this package reach the private constructor. The marker is ignored.
	 */
	SubscriptionProvider(byte marker) {
		this();
	}
	
	private static SubscriptionProvider instance;
	// 单例生成方法，注意初始化实例的条件必须互斥
	public static SubscriptionProvider getInstance() {
		// The first call picks the class by model and caches it. Later calls return the same
		// instance, even if conditions change.
		if (null != instance)
			return instance;
		if (ModelUtils.isModelAnyOf("HS-U8", "EPHONE W8")) {
			instance = new SubtypeProvider((byte) 0);
		} else if (ModelUtils.isModelAnyOf("S8600")) {
			instance = new SubscriptionIdProvider((byte) 0);
		} else if (ModelUtils.isModelAnyOf("HUAWEI Y210-0010", "HUAWEI Y210-2010")) {
			instance = new HuaweiY210Provider();
		} else {
			instance = new SubscriptionProvider();
		}
		return instance;
	}
	
	/**
	 * 获取卡槽信息的字段名
	 * @return "sub_id"
	 */
	public String getSubscriptionKey() {
		return "sub_id";
	}
	
	/**
	 * 转换tablet卡槽值
	 * @param recordType 记录类型
	 * @param subscription 卡槽信息
	 * @return 卡槽信息
	 */
	public int mapToProvider(RecordType recordType, int subscription) {
		// The base class passes slot values through unchanged in both directions.
		return subscription;
	}
	
	/**
	 * 转换卡槽值
	 * @param recordType 记录类型
	 * @param subscription 卡槽信息
	 * @return 卡槽信息
	 */
	public int mapFromProvider(RecordType recordType, int subscription) {
		return subscription;
	}
}
