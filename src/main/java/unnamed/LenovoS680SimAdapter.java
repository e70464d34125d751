package unnamed;

/**
 * The LenovoS680 models' adapter. No file gives their own column or extra names or slot numbering, so
 * they keep the default ones.
 */
final class LenovoS680SimAdapter extends SimAdapter {

	private LenovoS680SimAdapter() {
		super((byte) 0);
	}

	LenovoS680SimAdapter(byte ignored) {
		this();
	}
}
