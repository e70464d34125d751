/*
 * Supplies "sim_id" and "simId" keys for the listed Samsung dual-SIM models; the subscription
 * extra key and slot mapping stay as in SimAdapter.
 */
package unnamed;

final class SamsungSimAdapter extends SimAdapter {

	private SamsungSimAdapter() {
		super((byte) 0);
	}

	SamsungSimAdapter(byte ignored) {
		this();
	}
	
	@Override
	public final String getSubIdKey() {
		return "sim_id";
	}
	
	@Override
	public final String getSubIdExtraKey() {
		return "sim_id";
	}
	
	@Override
	public final String getSubscriptionKey() {
		return "simId";
	}
}
