/*
 * Caches a help row's icon, title and divider views, stored as the row's tag.
 */
package com.qihoo.itag.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ItemHolder {
	ImageView icon;
	TextView title;
	View divider;
}
