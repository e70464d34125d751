/*
 * Picks, once per process, the per-device SimAdapter that names the keys used for SIM subscription
 * values and maps slot numbers for record types. The base class uses "sub_id" and "subscription"
 * keys and leaves slot numbers unchanged; subclasses override only what differs.
 */
package unnamed;

import android.os.SystemProperties;
import android.text.TextUtils;

public class SimAdapter {
	
	private static SimAdapter instance = null;

	/**
	 * Builds the instance lazily on the first call and returns the same one afterwards; checks run
	 * in order and the first match wins, ending with the plain base adapter.
	 */
	public static SimAdapter getInstance() {
		if (instance == null) {
			if (ModelUtils.isModelAnyOf(new String[]{"Lenovo S680"})) {
				instance = new LenovoS680SimAdapter((byte)0);
			} else {
				boolean isZte = false;
				String brand = SystemProperties.get("ro.product.brand");
				// The brand is trimmed and lowercased before comparing, so " ZTE " matches; an
				// empty brand skips this branch.
				if (!TextUtils.isEmpty(brand) && "zte".equals(brand.toLowerCase().trim())) {
					isZte = true;
				}

				// Because this brand test comes first, a device branded zte gets ZteSimAdapter
				// even when its model is ZTE V955.
				if (isZte) {
					instance = new ZteSimAdapter((byte) 0);
				} else if (ModelUtils.isModelAnyOf(new String[]{"K-Touch W619", "K-Touch E619"})) {
					instance = new KTouchW619SimAdapter((byte)0);
				} else if (ModelUtils.isModelAnyOf(new String[]{"K-Touch W806+"})) {
					instance = new KTouchW806SimAdapter((byte)0);
				} else {
					boolean isHuawei = false;
					String brand2 = SystemProperties.get("ro.product.brand");
					if (!TextUtils.isEmpty(brand2) && "huawei".equals(brand2.toLowerCase().trim())) {
						isHuawei = true;
					}

					if (isHuawei) {
						instance = new HuaweiSimAdapter((byte)0);
					} else if (ModelUtils.isModelAnyOf(new String[]{"GT-S7562", "GT-S7562i", "GT-I8262D", "GT-S7572"})) {
						instance = new SamsungSimAdapter((byte)0);
					} else if (ModelUtils.isModelAnyOf(new String[]{"MOT-XT788"})) {
						instance = new MotorolaSimAdapter((byte)0);
					} else if (ModelUtils.isModelAnyOf(new String[]{"XT685"})) {
						instance = new XT685SimAdapter((byte)0);
					} else if (ModelUtils.isModelAnyOf(new String[]{"ZTE V955"})) {
						instance = new ZteV955SimAdapter((byte)0);
					} else if (ModelUtils.isModelAnyOf(new String[]{"Lenovo A765e", "Lenovo A580", "Lenovo S850e", "Lenovo S686"})) {
						instance = new LenovoSimAdapter((byte)0);
					} else {
						instance = new SimAdapter();
					}
				}
			}
		}

		return instance;
	}

	private SimAdapter() {
	}

	SimAdapter(byte ignored) {
		this();
	}

	public String getSubIdKey() {
		return "sub_id";
	}

	public String getSubIdExtraKey() {
		return "sub_id";
	}

	public String getSubscriptionKey() {
		return "subscription";
	}

	public String getSubscriptionExtraKey() {
		return "subscription";
	}

	public int toSimSlot(RecordType recordType, int simSlot) {
		return simSlot;
	}

	public int fromSimSlot(RecordType recordType, int simSlot) {
		return simSlot;
	}
}
