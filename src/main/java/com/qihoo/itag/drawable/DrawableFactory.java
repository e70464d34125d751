/*
 * Builds coloured drawables from resource ids, using the application context, and stores them in
 * DrawableCache under keys made from their inputs. A layer drawable stacks an image over a
 * colour-filled GradientDrawable. A tinted drawable is drawn once into a bitmap through a SRC_ATOP
 * colour filter. State drawables combine two or four layer drawables into a StateListDrawable.
 * Each builder looks up its key first and creates a drawable only on a miss, then puts it back; on
 * a hit, the checkbox builder hands out a fresh copy of the cached drawable rather than the shared
 * instance.
 */
package com.qihoo.itag.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;

import java.security.InvalidParameterException;

public final class DrawableFactory
{
    /**
     * Order matters: index 0 and 1 are the unchecked and checked images, and 2 and 3 are their
     * pressed forms, as createCheckboxDrawable indexes them; the ids also go into that builder's
     * cache key.
     */
    private static int[] checkboxIcons =
        {
            R.drawable.main_checkbox_close_normal, R.drawable.main_checkbox_open_normal,
            R.drawable.main_checkbox_close_selected, R.drawable.main_checkbox_open_selected
        };

    private static int[] alarmIcons =
        {
            R.drawable.setting_alarm_on, R.drawable.setting_alarm_off
        };

    /**
     * 创建LayerDrawable
     * 
     * @param colorId 颜色ID(Res)
     * @param resId 资源ID(Res)
     * @param shape 形状 1:rectangle; 2:oval; 其他:不设置
     * @return LayerDrawable.
     */
    public static Drawable createLayerDrawable(int colorId, int resId, int shape)
    {
        // Always goes through the cache; the uncached path is used by the checkbox builder, which
        // caches only the finished composite.
        return buildLayerDrawable(colorId, resId, shape, true);
    }

    private static Drawable buildLayerDrawable(int colorId, int resId, int shape, boolean cache)
    {
        String key = DrawableCache.makeKey(colorId, resId, shape);

        Drawable drawable = null;

        if (TextUtils.isEmpty(key))
        {
            return null;
        }

        // With cache false, both the lookup and the put are skipped, so each call yields a new
        // object.
        if (cache)
        {
            drawable = DrawableCache.getInstance().get(key);
            if (drawable != null)
            {
                return drawable;
            }
        }

        Drawable[] layers = new Drawable[2];

        GradientDrawable gradientDrawable = new GradientDrawable();
        // Shape 1 gives RECTANGLE and 2 gives OVAL; any other value keeps the GradientDrawable's
        // default shape.
        switch (shape)
        {
        case 1:
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            break;
        case 2:
            gradientDrawable.setShape(GradientDrawable.OVAL);
            break;
        case 0:
        default:
            break;

        }

        // colorId is resolved to an ARGB value through the application resources, so it must be a
        // colour resource.
        gradientDrawable.setColor(MainApplication.getInstance().getAppContext().getResources().getColor(colorId));
        gradientDrawable.mutate();
        layers[0] = gradientDrawable;

        // Each layer is mutated so that later changes to its state, such as alpha or filters, stay
        // on this instance and do not spread to other drawables loaded from the same resource.
        layers[1] = MainApplication.getInstance().getAppContext().getResources().getDrawable(resId);
        layers[1].mutate();

        // Layer 0 is drawn first, so the image sits on top of the filled shape.
        drawable = new LayerDrawable(layers);
        drawable.mutate();

        if (cache)
        {
            DrawableCache.getInstance().put(key, drawable);
        }

        return drawable;
    }

    /**
     * 圆点图标。
     * 
     * @param color 颜色ID(Res)
     * @param on 是否为开启状态
     * @return 着色后的Drawable.
     */
    public static Drawable createPointDrawable(int color, boolean on)
    {
        // Alpha 255 keeps the image fully opaque; the yellow on or off image is recoloured with
        // the given colour through the tint cache.
        return createTintedDrawable(
                color,
                on ? R.drawable.device_point_yellow_on : R.drawable.device_point_yellow_off,
                255);
    }

    /**
     * 获取着色Drawable。
     * 
     * @param colorId 颜色ID(Res)
     * @param drawId 资源ID(Res)
     * @param alpha 透明度
     * @return BitmapDrawable.
     */
    public static Drawable createTintedDrawable(int colorId, int drawId, int alpha)
    {
        // The shape slot is fixed at 1 and the alpha is appended directly, e.g. colorId 10, drawId
        // 20, alpha 255 give "10_20_1255".
        String key = DrawableCache.makeKey(colorId, drawId, 1);

        key += alpha;

        Drawable drawable = null;

        if (TextUtils.isEmpty(key))
        {
            return null;
        }

        drawable = DrawableCache.getInstance().get(key);
        if (drawable == null)
        {
            Context context = MainApplication.getInstance().getAppContext();
            // The drawable is mutated before the colour filter is set, so the filter stays on this
            // instance.
            Drawable cmdBarBitmap = context.getResources().getDrawable(drawId);
            cmdBarBitmap.mutate();

            Resources resources = MainApplication.getInstance().getAppContext().getResources();

            // SRC_ATOP keeps the image's own alpha and replaces its colour, so transparent pixels
            // stay transparent while visible ones take the given colour.
            ColorFilter dialogcolor = new PorterDuffColorFilter(resources.getColor(colorId),
                    PorterDuff.Mode.SRC_ATOP);

            cmdBarBitmap.setColorFilter(dialogcolor);

            // The bitmap takes the drawable's intrinsic size, and createBitmap throws when a width
            // or height is not positive. ARGB_8888 is chosen unless the drawable reports itself
            // opaque, in which case RGB_565 is used.
            Bitmap bitmap =
                Bitmap.createBitmap(cmdBarBitmap.getIntrinsicWidth(), cmdBarBitmap.getIntrinsicHeight(),
                        cmdBarBitmap.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(bitmap);

            cmdBarBitmap.setBounds(0, 0, cmdBarBitmap.getIntrinsicWidth(), cmdBarBitmap.getIntrinsicHeight());
            // Alpha (0 to 255) is set before drawing, so it is baked into the bitmap.
            cmdBarBitmap.setAlpha(alpha);
            cmdBarBitmap.draw(canvas);

            // The cached result is a plain BitmapDrawable, so its colour and alpha no longer
            // depend on the source drawable.
            drawable = new BitmapDrawable(context.getResources(), bitmap);
            DrawableCache.getInstance().put(key, drawable);
        }

        return drawable;
    }

    public static Drawable createStateDrawable(int[] colorsId, int[] resId, int shape)
    {
        // Exactly two colours and two images are required: index 0 is the normal look, and index 1
        // is shown when pressed, selected or focused.
        if ((colorsId == null) || (colorsId.length != 2))
        {
            throw new InvalidParameterException();
        }
        if ((resId == null) || (resId.length != 2))
        {
            throw new InvalidParameterException();
        }

        // Example: colorsId {1,2} and resId {3,4} give the key "1_2_3_4_".
        String key = DrawableCache.makeStateKey(colorsId, resId);

        Drawable drawable = null;

        if (TextUtils.isEmpty(key))
        {
            return null;
        }

        drawable = DrawableCache.getInstance().get(key);
        if (drawable == null)
        {
            StateListDrawable stateDrawable = new StateListDrawable();

            drawable = stateDrawable;
            // Both layers are also cached on their own, under their makeKey keys.
            Drawable normlal = buildLayerDrawable(colorsId[0], resId[0], shape, true);
            Drawable pressed = buildLayerDrawable(colorsId[1], resId[1], shape, true);

            // StateListDrawable uses the first entry whose states match, so the empty set added
            // last is the fallback for every other state.
            stateDrawable.addState(new int[]
                { android.R.attr.state_pressed }, pressed);
            stateDrawable.addState(new int[]
                { android.R.attr.state_selected }, pressed);
            stateDrawable.addState(new int[]
                { android.R.attr.state_focused }, pressed);
            stateDrawable.addState(new int[] {}, normlal);

            DrawableCache.getInstance().put(key, drawable);
        }

        return drawable;
    }

    /**
     * 复选框Drawable，colorsId[0]为未选中颜色，colorsId[1]为选中颜色，keyExt附加到缓存键。
     */
    public static Drawable createCheckboxDrawable(int[] colorsId, String keyExt)
    {
        // makeStateKey throws if colorsId is null, and the indexing below needs at least two
        // colours. keyExt is appended as given; a null keyExt adds the text "null".
        String key = DrawableCache.makeStateKey(colorsId, checkboxIcons);

        key += keyExt;

        Drawable drawable = null;

        if (TextUtils.isEmpty(key))
        {
            return null;
        }

        drawable = DrawableCache.getInstance().get(key);

        if (drawable != null)
        {
            // On a hit, a new drawable is built from the cached one's constant state and mutated,
            // so each checkbox can change state without touching the others.
            drawable = drawable.getConstantState().newDrawable().mutate();
        }
        else
        {
            StateListDrawable stateDrawable = new StateListDrawable();

            drawable = stateDrawable;

            // The layers are built uncached so each checkbox gets its own layers rather than ones
            // shared through the cache; the shape is always rectangle.
            Drawable normlal = buildLayerDrawable(colorsId[0], checkboxIcons[0], 1, false);
            Drawable checked = buildLayerDrawable(colorsId[1], checkboxIcons[1], 1, false);
            Drawable normlalPressed = buildLayerDrawable(colorsId[0], checkboxIcons[2], 1, false);
            Drawable checkedPressed = buildLayerDrawable(colorsId[1], checkboxIcons[3], 1, false);

            normlal.mutate();
            checked.mutate();
            normlalPressed.mutate();
            checkedPressed.mutate();

            // The first matching entry wins, so checked plus pressed must come before checked
            // alone. A pressed, checked box matches entry one, and a pressed, unchecked box
            // matches entry three.
            stateDrawable.addState(new int[]
                { android.R.attr.state_checked, android.R.attr.state_pressed }, checkedPressed);
            stateDrawable.addState(new int[]
                { android.R.attr.state_checked }, checked);
            stateDrawable.addState(new int[]
                { android.R.attr.state_pressed }, normlalPressed);
            stateDrawable.addState(new int[] {}, normlal);

            drawable.mutate();

            // The caller that builds the drawable gets the cached instance itself; later callers
            // get copies.
            DrawableCache.getInstance().put(key, drawable);
        }

        return drawable;
    }

}
