package unnamed;

/**
 * The Motorola models' adapter. No file gives their own column or extra names or slot numbering, so
 * they keep the default ones.
 */
final class MotorolaSimAdapter extends SimAdapter {

	private MotorolaSimAdapter() {
		super((byte) 0);
	}

	MotorolaSimAdapter(byte ignored) {
		this();
	}
}
