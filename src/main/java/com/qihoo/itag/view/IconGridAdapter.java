/*
 * Grid adapter for the tag icons in DeviceIconNamePopup. Each cell is a 40dp button for one
 * DeviceType. The adapter holds the selected type, which ConfirmClickListener reads on confirm.
 * The selected cell is drawn with the popup's device colour and the others with the normal icon
 * colour.
 */
package com.qihoo.itag.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qihoo.itag.R;
import com.qihoo.itag.device.DeviceType;
import com.qihoo.itag.util.AppUtils;
import com.qihoo.itag.drawable.DrawableFactory;

final class IconGridAdapter extends BaseAdapter {
    final DeviceIconNamePopup popup;
    private Context context;

    /**
     * Starts as OTHER until the popup preselects the device's own type.
     */
    private DeviceType selectedIcon = DeviceType.OTHER;

    public IconGridAdapter(DeviceIconNamePopup popup, Context context) {
        this.popup = popup;
        this.context = context;
    }

    public final DeviceType getSelectedIcon() {
        return selectedIcon;
    }

    public final void setSelectedIcon(DeviceType selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    @Override
    public final int getCount() {
        return DeviceType.byCode.size();
    }

    @Override
    public final Object getItem(int position) {
        // Items are plain positions; getView maps a position to the DeviceType at that ordinal.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout;
        Button iconBtn;
        // A recycled cell's button is taken as the layout's first child, which matches how new
        // cells are built.
        if (convertView == null) {
            layout = new LinearLayout(this.context);
            convertView = layout;
            iconBtn = new Button(this.context);
            layout.addView(iconBtn, new LinearLayout.LayoutParams(AppUtils.dpToPx(this.context, 40.0F), AppUtils.dpToPx(this.context, 40.0F)));
        } else {
            layout = (LinearLayout) convertView;
            iconBtn = (Button) layout.getChildAt(0);
        }

        DeviceType type = DeviceType.values()[position];
        // Highlighting needs both a non-negative code and a match with the selected type.
        if (type.getCode() >= 0 && type == this.selectedIcon) {
            iconBtn.setBackground(DrawableFactory.createStateDrawable(new int[]{this.popup.color, this.popup.color}, new int[]{type.getWhiteIconRes(), type.getGrayIconRes()}, 2));
        } else {
            iconBtn.setBackground(DrawableFactory.createStateDrawable(new int[]{R.color.device_icon_normal, R.color.device_icon_normal}, new int[]{type.getWhiteIconRes(), type.getGrayIconRes()}, 2));
        }

        // A new listener on every bind keeps a recycled button tied to the type of its current
        // position.
        iconBtn.setOnClickListener(new IconClickListener(this, type));
        return convertView;
    }

}
