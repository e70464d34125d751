/*
 * Click listener that also builds the view for a MenuItemData using the given inflater.
 */
package com.qihoo.itag.view;

import android.view.LayoutInflater;
import android.view.View;

public interface ViewCreatingClickListener extends View.OnClickListener {
    View createView(MenuItemData data, LayoutInflater inflater);
}
