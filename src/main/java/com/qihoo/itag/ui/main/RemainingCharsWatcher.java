/*
 * Keeps the feedback screen's remaining-character counter in step with the input, counting down
 * from 150.
 */
package com.qihoo.itag.ui.main;

import android.text.Editable;

final class RemainingCharsWatcher
    implements android.text.TextWatcher
{

    RemainingCharsWatcher(FeedBackActivity feedbackactivity)
    {
        owner = feedbackactivity;
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public final void afterTextChanged(Editable editable)
    {
        // For example, 12 typed characters show 138. The count is only displayed here, so text
        // longer than 150 characters shows a negative number.
        int i = 150 - editable.length();
        owner.limitText.setText(String.valueOf(i));
    }

    final FeedBackActivity owner;
}
