/*
 * Click listener set on FAQActivityOld's title left button; each click calls finish() and closes
 * that activity.
 */
package com.qihoo.itag.ui.faq;

import android.view.View;

final class FinishOldFaqClickListener implements View.OnClickListener {
    final FAQActivityOld activity;

    FinishOldFaqClickListener(FAQActivityOld activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
