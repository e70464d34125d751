package com.qihoo.itag.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.device.BleVersion;

/**
 * 新手引导浮层：引导图和使用帮助提示。调用方负责显示。
 */
public final class GuidePopupFactory {

    private GuidePopupFactory() {
    }

    /**
     * A popup holding the guide image; a tap on it runs onDone, then closes it.
     */
    public static PopupWindow create(Context context, int drawableRes, View.OnClickListener onDone) {
        ImageView guideImage = new ImageView(context);
        guideImage.setImageResource(drawableRes);
        PopupWindow popup = new PopupWindow(guideImage, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        guideImage.setOnClickListener(new DismissClickListener(onDone, popup));
        return popup;
    }

    /**
     * A bar for the bottom of the screen pointing to the help of this tag version; a tap closes it
     * and opens the help page.
     */
    public static PopupWindow createHelpPopup(Context context, BleVersion version) {
        TextView helpText = new TextView(context);
        helpText.setText(R.string.guide_help_popup);
        helpText.setTextColor(context.getResources().getColor(R.color.guide_help_popup_text));
        helpText.setBackgroundResource(R.color.guide_help_popup_bg);
        helpText.setGravity(Gravity.CENTER);
        helpText.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.guide_help_popup_height));
        PopupWindow popup = new PopupWindow(helpText, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        helpText.setOnClickListener(new HelpClickListener(popup, context, version));
        return popup;
    }
}
