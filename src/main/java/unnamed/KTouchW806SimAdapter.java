package unnamed;

/**
 * The KTouchW806 models' adapter. No file gives their own column or extra names or slot numbering, so
 * they keep the default ones.
 */
final class KTouchW806SimAdapter extends SimAdapter {

	private KTouchW806SimAdapter() {
		super((byte) 0);
	}

	KTouchW806SimAdapter(byte ignored) {
		this();
	}
}
