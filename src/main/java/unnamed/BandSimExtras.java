/*
 * Supplies the GT-B9062 extra names and slot-number translation that SimExtras.getInstance selects
 * for that model. Both mapping methods look up the record type in a lazily built table and switch
 * on its code. Calls get one translation, SMS and MMS share another, and any other type passes the
 * value through unchanged.
 */
package unnamed;

final class BandSimExtras extends SimExtras {
    private static int[] ordinalMap;

    BandSimExtras() {
    }

    /**
     * The table is built on first use and cached in the static field. Each NoSuchFieldError catch
     * lets the build finish even when a constant is absent at run time; such a type keeps code 0
     * and falls to the default branch.
     */
    private static int[] buildOrdinalMap() {
        int[] map = ordinalMap;
        if (map == null) {
            map = new int[RecordType.values().length];
            try {
                map[RecordType.CALL.ordinal()] = 1;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[RecordType.MMS.ordinal()] = 3;
            } catch (NoSuchFieldError e) {
            }
            try {
                map[RecordType.SMS.ordinal()] = 2;
            } catch (NoSuchFieldError e) {
            }
            ordinalMap = map;
        }
        return map;
    }

    public final String getSimIdExtra() {
        return "simnum";
    }

    public final String getSimIdAltKey() {
        return "simnum";
    }

    public final String getSimSlotExtra() {
        return "phone";
    }

    public final String getSimIdKey() {
        return "band";
    }

    /**
     * For CALL, 2 gives 0 and any other value gives 1. For SMS or MMS, 1 gives 0 and any other
     * value gives 1.
     */
    public final int mapSlot(RecordType recordType, int i) {
        switch (buildOrdinalMap()[recordType.ordinal()]) {
            case 1:
                return i == 2 ? 0 : 1;
            case 2:
            case 3:
                return i == 1 ? 0 : 1;
            default:
                return i;
        }
    }

    /**
     * For CALL, 0 gives 2 and any other value gives 1, so a call never yields 0. SMS and MMS use
     * the same rule as mapSlot.
     */
    public final int mapSimNum(RecordType recordType, int i) {
        switch (buildOrdinalMap()[recordType.ordinal()]) {
            case 1:
                return i == 0 ? 2 : 1;
            case 2:
            case 3:
                return i == 1 ? 0 : 1;
            default:
                return i;
        }
    }
}
