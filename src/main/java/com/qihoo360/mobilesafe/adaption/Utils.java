package com.qihoo360.mobilesafe.adaption;

import android.content.Context;

/**
 * Helpers shared by the card adaptations.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * The context's system service of that name, or null when it has none.
     */
    public static Object getSystemService(Context context, String name) {
        return context.getSystemService(name);
    }
}
