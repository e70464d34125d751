/*
 * Feeds a string array into the about screen's list view, one row per string. getCount and getItem
 * read the array given to the constructor, but getView takes each row's text from the owning
 * activity's items array, so that array must cover every position the count reports. A row layout
 * is inflated only when the list passes no recycled view. Its text view and divider are then kept
 * in an AboutViewHolder set as the view's tag, and that holder is read back from the tag on reuse.
 */
package com.qihoo.itag.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qihoo.itag.R;

/**
 * The adapter class of the item on ListView.
 */
final class AboutAdapter extends ArrayAdapter {
    final AboutActivity activity;
    String[] items;
    Context context;

    public AboutAdapter(AboutActivity activity, Context context, String[] items) {
        // The superclass gets only a built-in layout and no data, so every row comes from the
        // overrides below.
        super(context, android.R.layout.simple_list_item_1);

        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        // A null array counts the same as an empty one, so the list shows zero rows instead of
        // failing.
        if (items == null || items.length <= 0) {
            return 0;
        }
        return items.length;
    }

    @Override
    public final Object getItem(int position) {
        if (items == null || items.length <= 0) {
            return null;
        }
        return items[position];
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        AboutViewHolder viewHolder = null;
        String item = activity.items[position];

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.about_listview_item,
                    null);
            if (convertView != null) {
                view = convertView;
                viewHolder = new AboutViewHolder();
                viewHolder.text = (TextView) view.findViewById(R.id.about_listview_item);
                viewHolder.divider = view.findViewById(R.id.about_listview_line);

                view.setTag(viewHolder);
            }
        } else {
            view = convertView;
            viewHolder = (AboutViewHolder) view.getTag();
        }

        if (viewHolder != null) {
            viewHolder.text.setVisibility(View.VISIBLE);
            viewHolder.text.setText(item);
        }
        return view;
    }

}
