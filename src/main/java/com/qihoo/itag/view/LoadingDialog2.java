/*
 * Progress dialog that shows a message, defaulting to a loading text, and cannot be cancelled by
 * touching outside it.
 */
package com.qihoo.itag.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.qihoo.itag.R;

public final class LoadingDialog2 extends Dialog {
    private TextView messageView;

    private String message = "加载中...";

    public LoadingDialog2(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message is copied into the view only here, so setMessage must be called before the
        // first show() to take effect.
        this.setContentView(R.layout.custom_progress_dialog_layout);
        this.messageView = (TextView) this.findViewById(R.id.message);
        this.messageView.setText(this.message);
    }

    public final void setMessage(String message) {
        this.message = message;
    }
}
