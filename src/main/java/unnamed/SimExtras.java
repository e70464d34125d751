/*
 * Chooses, once per process, the model-specific extra names and slot translation. GT-I9082 gets
 * SlotSimExtras, GT-B9062 gets BandSimExtras, and other models get this default, whose mapping
 * methods return the slot unchanged.
 */
package unnamed;

public class SimExtras {
    private static SimExtras instance;

    /**
     * The model check runs only on the first call; later calls return the same instance.
     */
    public static SimExtras getInstance() {
        if (instance != null) {
            return instance;
        }
        if (ModelUtils.isModelAnyOf("GT-I9082")) {
            instance = new SlotSimExtras();
        } else if (ModelUtils.isModelAnyOf("GT-B9062")) {
            instance = new BandSimExtras();
        } else {
            instance = new SimExtras();
        }
        return instance;
    }

    public String getSimIdKey() {
        return "sim_id";
    }

    public String getSimIdAltKey() {
        return "sim_id";
    }

    public String getSimIdExtra() {
        return "simId";
    }

    public String getSimSlotExtra() {
        return "simId";
    }

    public int mapSlot(RecordType callMode, int slot) {
        return slot;
    }

    public int mapSimNum(RecordType callMode, int slot) {
        return slot;
    }
}
