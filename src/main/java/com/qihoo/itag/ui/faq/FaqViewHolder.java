/*
 * Caches a row's question and answer TextViews so findViewById is not repeated when the row is
 * reused.
 */
package com.qihoo.itag.ui.faq;

import android.widget.TextView;

final class FaqViewHolder {
    TextView questionView;

    TextView answerView;
}
