/*
 * Title and id for one main-menu row; the id becomes the row's view id and selects its click
 * action.
 */
package com.qihoo.itag.view;

public final class MenuItemData {
    private String title;
    private boolean checked = false;
    private int sortOrder = 1;
    private int id;

    public MenuItemData(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public final String getTitle() {
        return title;
    }

    public final int getId() {
        return id;
    }
}
