/*
 * Reusable alert dialog built from one inflated layout. The layout has a title, a message, an
 * optional checkbox, a custom content area, and either an OK/cancel pair or a single button. The
 * constructor inflates the layout and looks up every child, so all setters work before show(), and
 * onCreate only attaches the prepared view at the configured width. Optional parts keep the
 * layout's visibility until their setter shows them. The cancel button dismisses by default, while
 * OK listeners must dismiss the dialog themselves.
 */
package com.qihoo.itag.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.util.AppUtils;

public final class CustomAlertDialog extends Dialog {

    private LinearLayout bottomLayout;
    private FrameLayout customContainer;
    private View contentView;

    private Button singleButton;
    private Button okButton;
    private Button cancelButton;
    private TextView titleView;
    private TextView messageView;
    private CheckBox checkBox;

    private Context context = null;

    private final int maxLength = 15;

    private boolean singleButtonMode = false;

    LayoutInflater inflater;
    /**
     * Width in pixels used in onCreate; the default is 260dp converted through AppUtils.
     */
    private int dialogWidth = AppUtils.dpToPx(260.0F);

    public CustomAlertDialog(Context context) {
        super(context, android.R.style.Theme_Dialog);
        this.inflater = LayoutInflater.from(context);
        this.contentView = inflater.inflate(R.layout.custom_alter_dialog_layout, null);

        okButton = (Button) contentView.findViewById(R.id.button_ok);
        cancelButton = (Button) contentView.findViewById(R.id.button_cancel);
        singleButton = (Button) contentView.findViewById(R.id.button_single);
        bottomLayout = (LinearLayout) contentView.findViewById(R.id.button_bottom_layout);
        titleView = (TextView) contentView.findViewById(R.id.title);
        messageView = (TextView) contentView.findViewById(R.id.message);
        checkBox = (CheckBox) contentView.findViewById(R.id.switch_checkbox);
        customContainer = (FrameLayout) contentView.findViewById(R.id.content_layout);
        // Cancel closes the dialog until setCancelListener replaces this handler.
        cancelButton.setOnClickListener(new DialogDismissListener(this));
        // Transparent window background, so the layout's own background shows instead of the
        // theme's window frame.
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    /**
     * Must be called before the first show(), because the width is only read when onCreate runs.
     */
    public final void setDialogWidth(int width) {
        this.dialogWidth = width;
    }

    public final void setCancelListener(View.OnClickListener listener) {
        // Wrapped so the caller's listener runs first and the dialog is dismissed afterwards.
        View.OnClickListener realListener = new DismissAfterClickListener(this, listener);
        cancelButton.setOnClickListener(realListener);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(this.dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(this.contentView, param);
    }

    public final void setCustomView(View customView, android.view.ViewGroup.LayoutParams param) {
        // Replaces any earlier custom view instead of stacking views in the container.
        if (this.customContainer != null) {
            this.customContainer.removeAllViews();
            this.customContainer.addView(customView, param);
        }
    }

    public final void setOkListener(View.OnClickListener listener) {
        // Set on both buttons so the listener fires in either button mode; neither path dismisses
        // the dialog by itself.
        okButton.setOnClickListener(listener);
        singleButton.setOnClickListener(listener);
    }

    public final void setMessage(CharSequence msg) {
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(msg);
    }

    public final void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public final void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkBox.setVisibility(View.VISIBLE);
        this.checkBox.setOnCheckedChangeListener(listener);
    }

    public final void setCheckBoxChecked(boolean checked) {
        this.checkBox.setVisibility(View.VISIBLE);
        this.checkBox.setChecked(checked);
    }

    public final void showSingleButton() {
        this.singleButtonMode = true;
        // INVISIBLE rather than GONE keeps the two-button row's space in the layout while the
        // single button is shown.
        bottomLayout.setVisibility(View.INVISIBLE);
        singleButton.setVisibility(View.VISIBLE);
    }

    public final void setOkText(String text) {
        okButton.setText(text);
    }

    public final void setCancelText(String text) {
        cancelButton.setText(text);
    }
}
