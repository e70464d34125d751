/*
 * Title bar that inflates custom_title_layout, fills its title and two side buttons from styled
 * attributes, and adds the inflated view as its only child. The title and each button are shown
 * only once text or an icon is supplied. The listener setters attach only to views that are
 * already visible, so call them after the attributes or setTitle have revealed the view.
 * startRefreshing and stopRefreshing swap the right button's background, start or stop one shared
 * rotate animation, and can replace the title text.
 */
package com.qihoo.itag.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.StyleableIds;

/**
 * 自定义的标题栏
 */
public class CustomTitleLayout extends FrameLayout {

    private LayoutInflater inflater;

    private TextView titleView;

    private Button leftButton;

    private Button rightButton;

    private ProgressBar rightProgress;

    private ImageView appIcon;

    public CustomTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public CustomTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the XML root's layout params are dropped and addView at the
        // end gives the view this frame's defaults.
        View view = inflater.inflate(R.layout.custom_title_layout, null);

        // Values are read by position in StyleableIds.attrsFirst: 0 title, 1 right text, 2 left
        // text, 3 left icon, 4 right icon, 7 title colour.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.attrsFirst,
                defStyle, 0);

        titleView = (TextView) view.findViewById(R.id.title_mid_textview);
        leftButton = (Button) view.findViewById(R.id.title_left_button);
        rightButton = (Button) view.findViewById(R.id.title_right_button);
        rightProgress = (ProgressBar) view.findViewById(R.id.title_right_progress);
        appIcon = (ImageView) view.findViewById(R.id.app_icon);

        String title = typedArray.getString(0);
        Drawable leftButtonIcon = typedArray
                .getDrawable(3);
        String leftButtonText = typedArray.getString(2);
        Drawable rightButtonIcon = typedArray
                .getDrawable(4);
        String rightButtonText = typedArray
                .getString(1);
        // Falls back to the title_mid_text resource colour when the attribute is absent.
        int mid_text_color = typedArray.getColor(7,
                context.getResources().getColor(R.color.title_mid_text));
        titleView.setTextColor(mid_text_color);
        typedArray.recycle();

        setTitle(title);

        // Icon and text are checked separately, so either one reveals the button and both can
        // apply, with the icon becoming its background.
        if (leftButtonIcon != null) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setBackground(leftButtonIcon);
        }
        if (!TextUtils.isEmpty(leftButtonText)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftButtonText);
        }

        if (rightButtonIcon != null) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setBackground(rightButtonIcon);
        }
        if (!TextUtils.isEmpty(rightButtonText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightButtonText);
        }

        addView(view);
    }

    public final void showAppIcon() {
        appIcon.setVisibility(View.VISIBLE);
        appIcon.setBackgroundResource(R.drawable.title_main_icon);
        appIcon.setOnLongClickListener(new BuildCodeLongClickListener(this));
    }

    /**
     * A hidden button ignores the listener and it is not kept, so revealing the button later needs
     * another call.
     */
    public final void setLeftClickListener(OnClickListener l) {
        if (leftButton.getVisibility() == View.VISIBLE) {
            leftButton.setOnClickListener(l);
        }
    }

    public final void setRightClickListener(OnClickListener l) {
        if (rightButton.getVisibility() == View.VISIBLE) {
            rightButton.setOnClickListener(l);
        }
    }

    public final void setTitleClickListener(OnClickListener l) {
        if (titleView.getVisibility() == View.VISIBLE) {
            titleView.setOnClickListener(l);
        }
    }

    /**
     * Null or empty titles are ignored: the current text and visibility stay as they were.
     */
    public final void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public final View getRightButton() {
        return rightButton;
    }

    /**
     * Loaded from the application context when the field initialiser runs, before any constructor
     * body, and shared by startRefreshing and stopRefreshing.
     */
    Animation rotateAnimation = AnimationUtils.loadAnimation(MainApplication.getInstance()
            .getAppContext(), R.anim.rotate);

    public final void startRefreshing(String refreshingLabel) {
        rightButton.setBackground(MainApplication.getInstance().getAppContext().getResources()
                .getDrawable(R.drawable.circle_refreshing_with_two_arrow));
        // Disabled so the button takes no taps until stopRefreshing re-enables it.
        rightButton.setEnabled(false);
        rightButton.startAnimation(rotateAnimation);
        if (!TextUtils.isEmpty(refreshingLabel)) {
            titleView.setText(refreshingLabel);
        }
    }

    public final void stopRefreshing(String refreshCompleteLabel) {
        rotateAnimation.cancel();

        rightButton.setEnabled(true);
        // Clearing the animation and resetting the rotation leaves the button upright; its
        // background then becomes title_btn_refresh_bg, not the icon from the attributes.
        rightButton.clearAnimation();
        rightButton.setRotation(0);
        if (!TextUtils.isEmpty(refreshCompleteLabel)) {
            titleView.setText(refreshCompleteLabel);
        }
        rightButton.setBackground(MainApplication.getInstance().getAppContext().getResources()
                .getDrawable(R.drawable.title_btn_refresh_bg));
    }
}
