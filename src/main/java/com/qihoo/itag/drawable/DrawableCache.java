/*
 * Keeps one process-wide map from string keys to weakly held Drawables, so a drawable can be
 * reused while something else still holds it strongly. The two static helpers build keys from
 * resource ids. When get finds an entry whose drawable has been collected, it drops the entry and
 * returns null, so every caller must be ready to rebuild the drawable and put it again.
 */
package com.qihoo.itag.drawable;

import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

/**
 * Drawable缓存，以弱引用保存。
 */
public final class DrawableCache
{
    private static DrawableCache instance = new DrawableCache();

    /**
     * Values are WeakReference wrappers; a key whose referent was collected stays in the map until
     * get next looks it up.
     */
    private Map drawableRefs = new HashMap();

    private DrawableCache()
    {

    }

    public static DrawableCache getInstance()
    {
        return instance;
    }

    public final void put(String key, Drawable drawable)
    {
        WeakReference rf = new WeakReference(drawable);
        drawableRefs.put(key, rf);
    }

    public final Drawable get(String key)
    {
        WeakReference rf = (WeakReference) drawableRefs.get(key);
        if (rf != null)
        {
            Drawable drawable = (Drawable) rf.get();
            if (drawable != null)
            {
                return drawable;
            }
            else
            {
                // The stale entry is removed so a key that is looked up again is not left pointing
                // at an empty reference.
                drawableRefs.remove(key);
                return null;
            }
        }
        else

        {
            return null;
        }
    }

    public static String makeKey(int colorId, int resId, int shape)
    {
        // Example: makeKey(5, 7, 1) gives "5_7_1".
        return String.valueOf(colorId) + "_" + String.valueOf(resId) + "_" + String.valueOf(shape);
    }

    public static String makeStateKey(int[] color, int[] res)
    {
        String key = "";

        if (color == null)
        {
            throw new InvalidParameterException();
        }
        if (res == null)
        {
            throw new InvalidParameterException();
        }
        // Every id is followed by an underscore, so color {1,2} with res {3,4} gives "1_2_3_4_";
        // two empty arrays give an empty key.
        for (int id : color)
        {
            key = key + id;
            key = key + "_";
        }
        for (int id : res)
        {
            key = key + id;
            key = key + "_";
        }

        return key;
    }

}
