/*
 * Builds a vertical stack of FAQ content from a list of FaqSection objects. For each section it
 * inflates a header showing the title, then one inflated row per QaItem showing its question and
 * answer, and after all sections it appends a centered grey tip. The constructor only hands the
 * context to LinearLayout; nothing is built until populate is called. populate adds views without
 * removing existing children, so a second call appends another full copy.
 */
package com.qihoo.itag.ui.faq;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.util.AppUtils;
import com.qihoo.itag.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FaqContentView extends LinearLayout {
    Context context;

    /**
     * This is a raw list whose elements are cast to FaqSection during iteration, so an element of
     * any other type throws ClassCastException.
     */
    List sections = new ArrayList();

    public FaqContentView(Context context) {
        super(context);
    }

    final void populate(Context context, List sections) {
        this.sections = sections;
        this.context = context;

        setOrientation(VERTICAL);
        // When this check fails, no views are added at all, including the closing tip.
        if (CollectionUtils.isNotEmpty(this.sections)) {
            // It only goes from 0 to 1, because it is incremented inside the first-section branch
            // alone, so it acts as a first-pass flag.
            int index = 0;

            LayoutInflater inflater = LayoutInflater.from(this.context);
            Iterator sectionIterator = this.sections.iterator();
View qaSection;
            FaqSection section;
            TextView qaTitle;
            for (;;) {
                if (!sectionIterator.hasNext())
                    break;

                section = (FaqSection)sectionIterator.next();
                qaSection = inflater.inflate(R.layout.faq_qa_section, null);
                // only the first section gets the top padding
                if (index == 0) {
                    qaSection.setPadding(AppUtils.dpToPx(11F), AppUtils.dpToPx(15F),
                                         AppUtils.dpToPx(11F), 0);
                    index++;
                } 
                qaTitle = (TextView)qaSection.findViewById(R.id.qa_section_title);
                qaTitle.setText(section.title);

                addView(qaSection);

View qaItemView;
TextView question;
                TextView answer;
                QaItem qaItem;
                // A section without items still keeps the header added above; only its rows are
                // skipped.
                if (!CollectionUtils.isNotEmpty(section.items)) continue;
                Iterator itemIterator = section.items.iterator();
                while (itemIterator.hasNext()) {
                    qaItem = (QaItem) itemIterator.next();
                    qaItemView = inflater.inflate(R.layout.faq_qa_item, null);

                    question = (TextView)qaItemView.findViewById(R.id.qa_item_question);
                    question.setText(qaItem.question);

                    answer = (TextView)qaItemView.findViewById(R.id.qa_item_answer);
                    answer.setText(qaItem.answer);

                    addView(qaItemView);
                }
            }

           // It is added once, after every section, so it always sits last in the stack.
           TextView tip = new TextView(this.context);//add tip
            tip.setText("如果以上内容都未能解决您的问题，\n欢迎通过客户端内\"意见反馈\"，或客服邮箱，论坛等形式\n来联系我们");
            tip.setTextColor(Color.parseColor("#b5b3b3"));
            tip.setTextSize(12F);
            tip.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            tip.setPadding(0, AppUtils.dpToPx(44F), 0, AppUtils.dpToPx(22F));
            addView(tip);
        }
    }
}
