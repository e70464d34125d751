/*
 * Click listener that calls finish() on the held FAQActivity whenever the attached view is
 * clicked.
 */
package com.qihoo.itag.ui.faq;

import android.view.View;

final class FinishFaqClickListener implements View.OnClickListener {
    final FAQActivity activity;

    FinishFaqClickListener(FAQActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
