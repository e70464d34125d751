package unnamed;

/**
 * The Huawei models' adapter. No file gives their own column or extra names or slot numbering, so
 * they keep the default ones.
 */
final class HuaweiSimAdapter extends SimAdapter {

	private HuaweiSimAdapter() {
		super((byte) 0);
	}

	HuaweiSimAdapter(byte ignored) {
		this();
	}
}
