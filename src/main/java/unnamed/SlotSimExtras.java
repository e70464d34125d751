/*
 * Renames two keys for GT-I9082 and keeps the identity slot mapping.
 */
package unnamed;

final class SlotSimExtras extends SimExtras {
    SlotSimExtras() {
    }

    public final String getSimIdKey() {
        return "sim_slot";
    }

    public final String getSimSlotExtra() {
        return "simSlot";
    }
}
