/*
 * Fills the media info list view with rows that each show an icon and a line of text. getCount and
 * getItem read the array given to the constructor, but getView takes each row's icon and text from
 * the owning activity's items array, so that array must cover every counted position. A row is
 * inflated only when no recycled view is passed. Its image view, text view and divider are then
 * looked up once, kept in a MediaInfoViewHolder set as the view's tag, and read back from the tag
 * on reuse.
 */
package com.qihoo.itag.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.itag.R;

final class MediaInfoAdapter extends ArrayAdapter {
    final MediaInfoActivity activity;
    MediaInfoItem[] items;
    Context context;

    public MediaInfoAdapter(MediaInfoActivity activity, Context context, MediaInfoItem[] items) {
        super(context, android.R.layout.simple_list_item_1);

        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        // A null array reports zero rows, the same as an empty one.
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
        MediaInfoViewHolder viewHolder = null;
        MediaInfoItem item = activity.items[position];

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.media_info_listview_item, null);
            if (convertView != null) {
                view = convertView;
                viewHolder = new MediaInfoViewHolder();
                viewHolder.icon = (ImageView) view
                        .findViewById(R.id.media_info_img);
                viewHolder.text = (TextView) view
                        .findViewById(R.id.media_info_textview);
                viewHolder.divider = view.findViewById(R.id.media_info_line);
                view.setTag(viewHolder);
            }
        } else {
            view = convertView;
            viewHolder = (MediaInfoViewHolder) view.getTag();
        }

        // Without a holder, as when inflation returns null or a recycled view carries no tag, the
        // row is returned unfilled.
        if (viewHolder != null) {
            viewHolder.icon.setImageResource(item.iconResId);
            viewHolder.text.setVisibility(View.VISIBLE);
            viewHolder.text.setText(item.text);
        }

        return view;
    }
}
