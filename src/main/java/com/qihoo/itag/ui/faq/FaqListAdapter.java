/*
 * Adapts a FaqEntry array to ListView rows, each showing a question and its answer from the
 * faq_listview_item layout. Rows are reused through a FaqViewHolder stored in the view tag.
 * Because count, item and view lookup are all overridden, ArrayAdapter's own backing list and the
 * simple_list_item_1 layout passed to super are not consulted here.
 */
package com.qihoo.itag.ui.faq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qihoo.itag.R;

final class FaqListAdapter extends ArrayAdapter {

    Context context;

    final FAQActivityOld activity;

    FaqEntry[] items;

    public FaqListAdapter(FAQActivityOld activity, Context context, FaqEntry[] items) {
        super(context, android.R.layout.simple_list_item_1);
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        // A null array and an empty array both give 0 rows.
        if (null != items && items.length > 0) {
            return items.length;
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        if (null != items && items.length > 0) {
            // There is no bounds check, so a position outside the array throws
            // ArrayIndexOutOfBoundsException.
            return items[position];
        }
        return null;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        FaqViewHolder holder = null;

        // The entry comes from the activity's faqItems and not from items; FAQActivityOld passes
        // that same array, so the two match.
        FaqEntry faqEntry = activity.faqItems[position];

        // create or reuse convertview and viewholder
        if (view == null) {
            // create new
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.faq_listview_item, null);

            if (view != null) {
                holder = new FaqViewHolder();

                holder.questionView = (TextView) view.findViewById(R.id.faq_listView_item_txt_1);
                holder.answerView = (TextView) view.findViewById(R.id.faq_listView_item_txt_2);
                view.setTag(holder);
            }
        } else {
            // recycle
            holder = (FaqViewHolder) view.getTag();
        }

        // reflect data
        if (holder != null) {
            holder.questionView.setText(faqEntry.question);
            holder.answerView.setText(faqEntry.answer);
        }

        return view;
    }

}
