package com.qihoo.itag.view;

import android.view.View;

import com.qihoo.itag.device.DeviceType;

/**
 * Selects the tapped type in the icon grid and redraws the grid.
 */
final class IconClickListener implements View.OnClickListener {
    final IconGridAdapter adapter;

    final DeviceType type;

    IconClickListener(IconGridAdapter adapter, DeviceType type) {
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public final void onClick(View v) {
        adapter.setSelectedIcon(type);
        adapter.notifyDataSetChanged();
    }
}
