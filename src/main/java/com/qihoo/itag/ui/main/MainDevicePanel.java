/*
 * Holds the views of one pager page and fills them either from a device or with the shopping-cart
 * content. setPosition does the whole redraw. In device mode it binds the name, icon, battery
 * warning, anti-loss switch, connection status, camera/call button and last-seen address, and it
 * attaches listeners from this package that read the panel's package fields. In any other mode it
 * shows the buy layout with a tappable buy link. showGuide runs a one-time guide sequence; each
 * dismiss listener clears guidePopup and calls showGuide again. The view fields, pagerAdapter and
 * (on device pages) device must all be set before setPosition or showGuide runs.
 */
package com.qihoo.itag.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.device.BleVersion;
import com.qihoo.itag.device.DeviceColor;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.device.DeviceTexts;
import com.qihoo.itag.drawable.DrawableFactory;
import com.qihoo.itag.util.AppUtils;
import com.qihoo.itag.util.DateUtils;
import com.qihoo.itag.util.PrefsHelper;
import com.qihoo.itag.view.ColorClickableSpan;
import com.qihoo.itag.view.DeviceConnectView;
import com.qihoo.itag.view.DeviceStatus;
import com.qihoo.itag.view.GuidePopupFactory;
import com.qihoo.itag.view.LinkTouchMovement;
import common.log.Logger;

import java.util.Calendar;
import java.util.Date;

public final class MainDevicePanel
{

    /**
     * Starts in device mode; any other viewMode value makes setPosition draw the cart layout
     * instead.
     */
    public MainDevicePanel(Context context)
    {
        this.viewMode = DEVICE_MODE;
        this.context = context;
    }

    /**
     * Stores the page position and redraws the whole page from current state; refresh calls this
     * again with the saved position. In device mode with a null device, only the layout switch and
     * connectView.setDevice run.
     */
    public final void setPosition(int p_position)
    {
        position = p_position;
        if (viewMode == DEVICE_MODE)
        {
            pagerIndicator.setVisibility(View.GONE);
            // 设备布局
            connectView.setDevice(device);
            deviceLayout.setVisibility(View.VISIBLE);
            buyLayout.setVisibility(View.GONE);
            if (device != null)
            {
                // Both RSSI thresholds are negated so the view works with positive values, e.g.
                // -60 becomes 60. updateDistance negates the live RSSI in the same way.
                connectView.setRssiRange(-device.getVersionModel().getVeryCloseRssi(), -device.getVersionModel().getCloseRssi());
                deviceName.setText(device.getName());
                deviceIcon.setImageResource(device.getType().getWhiteIconRes());
                antiLossCheck.setChecked(device.isAlarmOn());
                if (device.isAlarmOn())
                {
                    antiLossText.setText("防丢提醒:开");
                }
                else
                {
                    antiLossText.setText("防丢提醒:关");
                }
                // The switch drawable pairs the closed color with the alt background resource of
                // the device's color.
                antiLossCheck.setBackground(DrawableFactory.createCheckboxDrawable(new int[] { R.color.check_box_closed, device.getColor().getAltBgResId() }, device.getAddress()));
                // A new listener is attached on each redraw and replaces the previous one.
                antiLossCheck.setOnCheckedChangeListener(new AntiLossSwitchListener(this));
                // Hidden here; updateAddress makes it visible again when the device has a
                // location.
                addressLayout.setVisibility(View.INVISIBLE);
                updateHintVisibility();
                int power = device.getBattery();
                Logger.d("low", "==============battery:" + power);
                // The warning is shown at 5 or below, and hidden above.
                if (power <= 5)
                {
                    batteryWarning.setVisibility(View.VISIBLE);
                }
                else
                {
                    batteryWarning.setVisibility(View.INVISIBLE);
                }
                connectView.setIconColor(device.getColor().getAltBgResId());
                // Status 5 enables the camera/call button and uses the device's colors. Every
                // other status greys out and disables the button, then shows status text and the
                // stored address.
                if (device.getStatus() == 5)
                { // 已连接
                    editIcon.setImageDrawable(DrawableFactory.createLayerDrawable(device.getColor().getAltBgResId(), R.drawable.device_edit_icon, 2));
                    connectingView.setVisibility(View.INVISIBLE);
                    showStatusText(context.getResources().getString(R.string.connected));
                    connectView.setStatus(DeviceStatus.STATUS_CONNECTED);
                    // Distance is drawn only while connected, using the RSSI currently stored on
                    // the device.
                    updateDistance(device.getRssi());
                    // 后者，Ble21.
                    if (device.getVersionModel() == BleVersion.BLE19)
                    {
                        // BLE19 devices get the camera label and photo icons; other models get the
                        // call label and the BLE21 icons, matching what CameraClickListener does
                        // for each model.
                        cameraLabel.setText("相机");
                        cameraButton.setBackground(DrawableFactory.createStateDrawable(
                                new int[] { device.getColor().getAltBgResId(), device.getColor().getAltBgResId() }, new int[] { R.drawable.main_take_photo_normal,
                                        R.drawable.main_take_photo_selected }, 1));
                    }
                    else
                    {
                        cameraLabel.setText("呼叫");
                        cameraButton.setBackground(DrawableFactory.createStateDrawable(
                                new int[] { device.getColor().getAltBgResId(), device.getColor().getAltBgResId() }, new int[] { R.drawable.main_take_photo_ble_21_normal,
                                        R.drawable.main_take_photo_ble_21_selected }, 1));
                    }
                    // The label color and enabled state are set after the branch because both
                    // models share them.
                    cameraLabel.setTextColor(context.getResources().getColor(R.color.black_666));
                    cameraButton.setEnabled(true);
                }
                else
                { // 未连接
                    // Disconnected pages use the DISCONNECT color for the edit icon and the
                    // scan-text color for the button and its label.
                    editIcon.setImageDrawable(DrawableFactory.createLayerDrawable(DeviceColor.DISCONNECT.getBgResId(),
                            R.drawable.device_edit_icon, 2));
                    if (device.getVersionModel() == BleVersion.BLE19)
                    {
                        cameraLabel.setText("相机");
                        cameraButton.setBackground(DrawableFactory.createStateDrawable(new int[] { R.color.device_scan_text_bg,
                                R.color.device_scan_text_bg }, new int[] { R.drawable.main_take_photo_normal, R.drawable.main_take_photo_selected },
                                1));
                    }
                    else
                    {
                        cameraLabel.setText("呼叫");
                        cameraButton.setBackground(DrawableFactory.createStateDrawable(new int[] { R.color.device_scan_text_bg, R.color.device_scan_text_bg },
                                new int[] { R.drawable.main_take_photo_ble_21_normal, R.drawable.main_take_photo_ble_21_selected }, 1));
                    }
                    cameraLabel.setTextColor(context.getResources().getColor(R.color.device_scan_text_bg));
                    cameraButton.setEnabled(false);
                    // The text comes from DeviceTexts; showStatusText skips writing it while the
                    // device's lock has timed out.
                    showStatusText(DeviceTexts.getStatusText(device));
                    // Queued on MainApplication.mainHandler instead of running inline, so the
                    // connect view's state is set when that handler runs the updater.
                    MainApplication.mainHandler.post(new DeviceStatusUpdater(this));
                    if (device.getLocation() != null)
                    {
                        device.getLocation();
                        // The last known address and its relative time are shown only for devices
                        // that have a stored location.
                        updateAddress();
                    }
                    // On a disconnected page, tapping the connect view retries the connection
                    // through ReconnectClickListener.
                    connectView.setClickListener(new ReconnectClickListener(this));
                }
                // Both listeners are attached whatever the connection status.
                cameraButton.setOnClickListener(new CameraClickListener(this));
                settingButton.setOnClickListener(new DeviceSettingClickListener(this));
            }
        }
        else
        { // 购物车布局
            // On the cart page the indicator appears only when the adapter has more than one page;
            // a count of 1 hides it.
            if (pagerAdapter.getCount() > 1)
            {
                pagerIndicator.setVisibility(View.VISIBLE);
            }
            else
            {
                pagerIndicator.setVisibility(View.GONE);
            }
            deviceLayout.setVisibility(View.GONE);
            buyLayout.setVisibility(View.VISIBLE);
            // buyButton opens the barcode screen; the link inside buyHintText is a separate path
            // to the buy URL.
            buyButton.setOnClickListener(new BarcodeClickListener(this));
            // The wording depends on whether any real device is registered. Span offsets must
            // match each text: 9 to 13 covers the last four characters of the 13-character first
            // text, and 8 to 12 covers those of the 12-character second text.
            if (DeviceManager.getInstance().getRealDevices().size() != 0)
            {
                SpannableString spannableString = new SpannableString("想要购买防丢卫士？点击购买");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ColorClickableSpan(Color.parseColor("#ffffff"), Color.parseColor("#360816"), new BuyLinkClickListener(this)), 9, 13,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                buyHintText.setText(spannableString);
                // A movement method is set because Android TextViews pass taps to clickable spans
                // only when one is installed.
                buyHintText.setMovementMethod(LinkTouchMovement.getInstance());
            }
            else
            {
                SpannableString spannableString = new SpannableString("还没有防丢卫士？点击购买");
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ColorClickableSpan(Color.parseColor("#ffffff"), Color.parseColor("#360816"), new BuyLinkFallbackClickListener(this)), 8, 12,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                buyHintText.setText(spannableString);
                buyHintText.setMovementMethod(LinkTouchMovement.getInstance());
            }
        }
    }

    public final int getPosition()
    {
        return position;
    }

    /**
     * Shows at most one first-run guide popup, and never on the last page, which is the cart page.
     * For a connected model other than BLE19, it checks distance, find and alarm in that order and
     * shows the first step whose preference flag is still true (the default). Each dismiss
     * listener clears its flag and calls back here, so the next step follows. In status 1 it shows
     * the reconnect guide while that flag is true. Connected BLE19 devices and other statuses get
     * no guide.
     */
    public final void showGuide()
    {
        // Relies on the cart page being the adapter's last position; device must be non-null on
        // every other page.
        if (position != pagerAdapter.getCount() - 1)
        { // 非购物车页面
            if (device.getStatus() == 5)
            {
                // 显示普通引导
                if (device.getVersionModel() != BleVersion.BLE19)
                {
                    // Keeps a second popup from being stacked over one that is still showing.
                    if (guidePopup == null)
                    {
                        if (PrefsHelper.getInstance(context).getBoolean("first_show_distance", true))
                        {
                            guidePopup = GuidePopupFactory.create(context, R.drawable.guid_distance, new DistanceGuideDismissListener(this));
                            // Offsets are given in dp and converted to pixels, so placement scales
                            // with screen density.
                            guidePopup.showAsDropDown(anchorView, -AppUtils.dpToPx(57), -AppUtils.dpToPx(38));
                        }
                        else if (PrefsHelper.getInstance(context).getBoolean("first_show_find", true))
                        {
                            guidePopup = GuidePopupFactory.create(context, R.drawable.guid_find, new FindGuideDismissListener(this));
                            guidePopup.showAsDropDown(cameraButton, AppUtils.dpToPx(20), -AppUtils.dpToPx(164));
                        }
                        else if (PrefsHelper.getInstance(context).getBoolean("first_show_alarm", true))
                        {
                            guidePopup = GuidePopupFactory.create(context, R.drawable.guid_alarm, new AlarmGuideDismissListener(this));
                            guidePopup.showAsDropDown(antiLossCheck, -AppUtils.dpToPx(146), -AppUtils.dpToPx(150));
                        }
                    }
                }
            }
            else if (device.getStatus() == 1)
            {
                // The reconnect guide depends only on its preference flag.
                if (PrefsHelper.getInstance(context).getBoolean("first_show_disconnect", true))
                {
                    guidePopup = GuidePopupFactory.create(context, R.drawable.guid_reconnect, new DisconnectGuideDismissListener(this));
                    // The x offset is half the measured width minus 72.166664 dp. The y offset is
                    // minus 86 dp minus half the measured height. Measured sizes are 0 before the
                    // view's first measure pass.
                    guidePopup.showAsDropDown(connectView, connectView.getMeasuredWidth() / 2 - AppUtils.dpToPx(72.166664f),
                            -AppUtils.dpToPx(86) - connectView.getMeasuredHeight() / 2);
                }
            }
        }
    }

    /**
     * @param p_device
     *            the device to set
     */
    public final void setDevice(DeviceInfo p_device)
    {
        if (device != null)
        {
            p_device.getAddress().equals(device);
        }
        // Only the reference changes; the views keep showing the old device until setPosition or
        // refresh runs.
        device = p_device;
    }

    /**
     * Shows the device's name and icon.
     */
    public final void updateNameAndIcon()
    {
        // Requires device to be set; it refreshes only these two views, not the rest of the page.
        deviceName.setText(device.getName());
        deviceIcon.setImageResource(device.getType().getWhiteIconRes());
    }

    /**
     * Shows the given status text.
     * 
     * @param p_status
     *            The status text.
     */
    private void showStatusText(final String p_status)
    {
        // 判断设备是否超时锁定
        if (!device.isLockTimedOut())
        {
            // While the lock has timed out, the text is left for updateDistance to fill from
            // DeviceTexts.
            statusText.setText(p_status);
        }
    }

    /**
     * Called with a live RSSI. The RSSI and the model's two thresholds are all negated, e.g. an
     * RSSI of -65 becomes a target length of 65. While the lock has timed out, the status text is
     * rewritten on each update, because showStatusText does not write it then.
     */
    public final void updateDistance(int rssi)
    {
        connectView.updateTargetLength(-rssi, -device.getVersionModel().getVeryCloseRssi(), -device.getVersionModel().getCloseRssi());
        if (device.isLockTimedOut())
        {
            String text1 = DeviceTexts.getStatusText(device);
            statusText.setText(text1);
        }
    }

    /**
     * Reads the alarm config and alarm state from DeviceManager's device for this address, not
     * from the panel's own device object. The hint is hidden only when both are on; if either is
     * off, the hint shows.
     */
    public final void updateHintVisibility()
    {
        if ((DeviceManager.getInstance().findDevice(device.getAddress()).getAlarmConfig().isEnabled()) && (DeviceManager.getInstance().findDevice(device.getAddress()).isAlarmOn()))
        {
            connectHint.setVisibility(View.GONE);
        }
        else
        {
            connectHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws the page at the saved position, so every view and listener is rebuilt from current
     * device state.
     */
    public final void refresh()
    {
        setPosition(position);
    }

    /**
     * Shows the last known address and a relative time label based on elapsed milliseconds. Times
     * in the future and times under 60 s show the "just now" text. Under an hour shows whole
     * minutes (e.g. 150 s gives 2), and under three hours shows whole hours (e.g. 9000 s gives 2).
     * Older times use the calendar comparisons below.
     */
    public final void updateAddress()
    {
        if (device.getLocation() != null)
        {
            addressLayout.setVisibility(View.VISIBLE);
            addressText.setText(device.getLocation().getAddress());
            addressIcon.setBackground(DrawableFactory.createStateDrawable(
                    new int[] { device.getColor().getAltBgResId(), device.getColor().getAltBgResId() }, new int[] { R.drawable.main_address_icon_normal,
                            R.drawable.main_address_icon_selected }, 1));
            String Time = "刚刚";
            Date date = new Date(device.getLocation().getTime());
            Date curDate = new Date();
            // Difference in milliseconds; it is negative when the stored time is ahead of the
            // phone clock.
            long time = curDate.getTime() - date.getTime();
            Calendar mCal = Calendar.getInstance();
            Calendar calendarCur = Calendar.getInstance();
            mCal.setTime(date);
            calendarCur.setTime(curDate);
            if (time < 0)
            {
                Time = "刚刚";
            }
            else if (time / 1000 < 60)
            {
                Time = "刚刚";
            }
            else if (time / 1000 < 3600)
            {
                Time = time / 60 / 1000 + "分钟前";
            }
            else if (time / 1000 < 60 * 60 * 3)
            {
                Time = time / 60 / 60 / 1000 + "小时前";
            }
            else
            {
                // Taken for times three hours old or more. A different year gives a two-digit-year
                // date, a different month in the same year gives month and day, and the same month
                // compares day numbers. For example, a time stored on the 10th and read on the
                // 12th matches dCurrent - 2 == d and gets the day-before-yesterday format.
                // Calendar.MONTH is zero-based here but is only compared, never shown.
                int m = mCal.get(Calendar.MONTH);
                int mCurrent = calendarCur.get(Calendar.MONTH);
                int y = mCal.get(Calendar.YEAR);
                int yCurrent = calendarCur.get(Calendar.YEAR);
                int d = mCal.get(Calendar.DAY_OF_MONTH);
                int dCurrent = calendarCur.get(Calendar.DAY_OF_MONTH);
                if (yCurrent == y)
                {
                    if (mCurrent != m)
                    {
                        Time = DateUtils.formatDate(date, "今年M月d日");
                    }
                    else
                    {
                        // Days are compared by number only, so a time from late on the previous
                        // day gets the yesterday format even when fewer than 24 hours have passed.
                        if (dCurrent != d)
                        {
                            if (dCurrent - 1 == d)
                            {
                                Time = DateUtils.formatDate(date, "昨天 HH:mm");
                            }
                            else if (dCurrent - 2 == d)
                            {
                                Time = DateUtils.formatDate(date, "前天 HH:mm");
                            }
                            else
                            {
                                Time = DateUtils.formatDate(date, "本月d号");
                            }
                        }
                        else
                        {
                            Time = DateUtils.formatDate(date, "今天 HH:mm");
                        }
                    }
                }
                else
                {
                    Time = DateUtils.formatDate(date, "yy年M月d日");
                }
            }
            timeText.setText(Time);
            // Attached only here, so the address row responds to taps only after an address has
            // been shown.
            addressLayout.setOnClickListener(new LossMapClickListener(this));
        }
    }

    /**
     * 关闭页面的引导弹窗；连接动画由调用者随后暂停。
     */
    static void releaseResources(MainDevicePanel panel)
    {
        if (panel.guidePopup != null)
        {
            panel.guidePopup.dismiss();
            panel.guidePopup = null;
        }
    }

    /**
     * Only this value selects the device layout in setPosition.
     */
    public static final int DEVICE_MODE = 1;

    public int viewMode;
    public RelativeLayout deviceLayout; // 设备View
    public RelativeLayout buyLayout; // 购物车View
    /**
     * Package-visible so the listeners in this package can read it; null until setDevice runs.
     */
    DeviceInfo device; // 对应的设备
    public ImageView deviceIcon; // 设备Icon
    public TextView deviceName; // 设备名称
    public CheckBox antiLossCheck; // 防丢提示开关
    public TextView antiLossText; // 防丢提醒开关说明
    public ImageView cameraButton; // 相机(呼叫)按钮
    public ImageView editIcon; // 设备编辑图标
    public ImageView buyButton; // 购物车按钮
    public View anchorView; // Anchor View
    public ImageView connectHint; // 防丢提醒提示
    public TextView buyHintText; // 购买提示
    public TextView timeText; // 时间TextView
    public TextView addressText; // 地址TextView
    public ImageView addressIcon; // 地址旁的按钮Icon
    public View addressLayout; // 地址布局
    public View guideView;
    /**
     * The guide currently showing, or null. Dismiss listeners set it to null before calling
     * showGuide so the sequence can continue.
     */
    PopupWindow guidePopup; // 引导
    public LinearLayout settingButton;
    public DeviceConnectView connectView;
    public View connectingView;
    public TextView statusText;
    public TextView cameraLabel;
    public ImageView batteryWarning;
    public View pagerIndicator; // pageIndicator
    /**
     * Its count locates the cart page (the last position) and decides whether the pager indicator
     * shows.
     */
    DevicePagerAdapter pagerAdapter;
    /**
     * Saved so that refresh redraws the same page.
     */
    private int position;
    /**
     * Used for resources, preferences, popups and starting other screens.
     */
    Context context;

}
