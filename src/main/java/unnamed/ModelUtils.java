/*
 * Reports whether Build.MODEL exactly and case-sensitively equals any given name. A null or empty
 * argument list gives false.
 */
package unnamed;

import android.os.Build;

public final class ModelUtils {
    public static boolean isModelAnyOf(String... models) {
        boolean found = false;
        if (!(models == null || models.length == 0)) {
            for (String model : models) {
                if (model.equals(Build.MODEL)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }
}
