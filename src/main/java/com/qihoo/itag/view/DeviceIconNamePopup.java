/*
 * Full-screen popup that slides in from the bottom and lets the user pick a device's tag icon and
 * name. The constructor inflates the layout and fills an IconGridAdapter grid and a name field. It
 * also preselects the current type and tints the field and confirm button with the device colour.
 * The adapter, field, button, device, colour and callback fields are package-visible because
 * ConfirmClickListener, ButtonAlphaTouchListener and IconGridAdapter read them from this object.
 */
package com.qihoo.itag.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.qihoo.itag.R;
import com.qihoo.itag.device.DeviceNames;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.util.AbstractTask;
import com.qihoo.itag.util.StringUtils;

public class DeviceIconNamePopup extends PopupWindow implements View.OnClickListener {

    private static final String TAG = DeviceIconNamePopup.class.getSimpleName();

    private RelativeLayout outerLayout;
    private RelativeLayout innerLayout;
    private GridView iconGrid;
    IconGridAdapter iconAdapter;
    CustomEditText nameInput;
    Button confirmButton;
    private View.OnClickListener confirmListener = new ConfirmClickListener(this);
    private Context context;
    DeviceInfo device;
    /**
     * A colour resource id from the device colour, not a resolved ARGB value; it is resolved
     * through getResources().getColor when tinting the button.
     */
    int color;

    AbstractTask callback;

    public DeviceIconNamePopup(DeviceInfo device, Context context, AbstractTask callback) {
        this.device = device;
        this.context = context;
        color = device.getColor().getBgResId();
        this.callback = callback;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout contentLayout = (RelativeLayout) inflater.inflate(R.layout.device_icon_name_setting_layout, null);
        setContentView(contentLayout);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.AnimBottom);
        // Lets the soft keyboard open for the name field, and adjust-resize shrinks the popup
        // instead of covering it.
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        outerLayout = (RelativeLayout) contentLayout.findViewById(R.id.popup_device_icon_name_setting_outer);
        innerLayout = (RelativeLayout) contentLayout.findViewById(R.id.popup_device_icon_name_setting_inner);
        innerLayout.setClickable(false);
        // The outer area lets touches pass on while the inner panel consumes them, so taps on the
        // panel never reach the outer area's handling.
        outerLayout.setOnTouchListener(new PassThroughTouchListener(this));

        innerLayout.setOnTouchListener(new ConsumeTouchListener(this));
        iconGrid = (GridView) contentLayout.findViewById(R.id.icon_grid);
        iconGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        iconAdapter = new IconGridAdapter(this, this.context);
        iconGrid.setAdapter(iconAdapter);
        nameInput = (CustomEditText) contentLayout.findViewById(R.id.name_input);
        nameInput.setLineColor(color);
        // A blank stored name falls back to the default name for the device colour.
        if (StringUtils.isNotBlank(device.getName())) {
            nameInput.setText(device.getName());
        } else {
            nameInput.setText(DeviceNames.getDefaultName(device.getColor()));
        }
        // Types with code 0 are preselected here, while ConfirmClickListener only accepts codes
        // above 0.
        if (device.getType().getCode() >= 0) {
            iconAdapter.setSelectedIcon(device.getType());
            iconAdapter.notifyDataSetChanged();
        }
        confirmButton = (Button) contentLayout.findViewById(R.id.device_icon_name_confirm_btn);
        confirmButton.setBackgroundColor(color);
        confirmButton.setOnClickListener(confirmListener);

        // mutate() gives this button its own drawable state, so setting its colour does not
        // recolour other users of the same resource.
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.semicircle_btn_bg_40).mutate();
        confirmButton.setOnTouchListener(new ButtonAlphaTouchListener(this));
        if (drawable != null && this.context.getResources() != null) {
            drawable.setColor(this.context.getResources().getColor(color));
        }
        // Replaces the plain background colour set above; ButtonAlphaTouchListener later changes
        // the alpha of this drawable.
        confirmButton.setBackground(drawable);
    }

    @Override
    public void onClick(View widget) {
        this.dismiss();
    }
}
