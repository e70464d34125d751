package unnamed;

/**
 * The Lenovo models' adapter. No file gives their own column or extra names or slot numbering, so
 * they keep the default ones.
 */
final class LenovoSimAdapter extends SimAdapter {

	private LenovoSimAdapter() {
		super((byte) 0);
	}

	LenovoSimAdapter(byte ignored) {
		this();
	}
}
