/*
 * Centred loading dialog built from layout_common_progress that back presses and outside taps
 * cannot cancel, so whoever shows it must dismiss it.
 */
package com.qihoo.itag.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.qihoo.itag.R;

/**
 * 加载框
 */
public final class LoadingDialog extends Dialog {
    private Context context = null;

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        this.context = context;
        setContentView(R.layout.layout_common_progress);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, gained or lost, and attaches a freshly loaded rotation to
        // the loading image each time.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        ImageView loadingImageView = (ImageView) findViewById(R.id.loading_image_view);
        loadingImageView.setAnimation(anim);
    }
}
