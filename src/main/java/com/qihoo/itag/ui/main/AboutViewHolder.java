/*
 * Caches a row's text view and divider so recycled rows skip repeated view lookups.
 */
package com.qihoo.itag.ui.main;

import android.view.View;
import android.widget.TextView;

final class AboutViewHolder {
    TextView text;
    View divider;
}
