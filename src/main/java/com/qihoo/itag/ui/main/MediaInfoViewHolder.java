/*
 * Caches a media info row's icon, text and divider views so recycled rows skip repeated lookups.
 */
package com.qihoo.itag.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class MediaInfoViewHolder {
    ImageView icon;
    TextView text;
    View divider;
}
