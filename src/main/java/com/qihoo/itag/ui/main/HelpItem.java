package com.qihoo.itag.ui.main;

/**
 * One help row: an icon resource, and for the text rows a title and a description.
 */
final class HelpItem {
    int iconResId;
    String title;
    String description;

    HelpItem(int iconResId) {
        this.iconResId = iconResId;
    }

    HelpItem(int iconResId, String title, String description) {
        this.iconResId = iconResId;
        this.title = title;
        this.description = description;
    }
}
