/*
 * Holds one media info row: its image resource id and the text shown beside it.
 */
package com.qihoo.itag.ui.main;

final class MediaInfoItem {
    int iconResId;
    String text;

    MediaInfoItem(int iconResId, String text) {
        this.iconResId = iconResId;
        this.text = text;
    }
}
