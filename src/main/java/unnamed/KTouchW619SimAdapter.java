package unnamed;

/**
 * The KTouchW619 models' adapter. No file gives their own column or extra names or slot numbering, so
 * they keep the default ones.
 */
final class KTouchW619SimAdapter extends SimAdapter {

	private KTouchW619SimAdapter() {
		super((byte) 0);
	}

	KTouchW619SimAdapter(byte ignored) {
		this();
	}
}
