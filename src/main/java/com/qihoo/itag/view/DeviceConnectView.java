/*
 * Shows a phone icon and a device icon joined by a line, placing all three children by hand in
 * updateLayout according to the connection status. While connected and attached, a ShakeTimerTask
 * is scheduled every 80 ms. Each CONNECTED pass of updateLayout moves the line one step toward
 * targetLength, which calcLength derives from RSSI, or swings the icons once shaking. setStatus
 * switches modes and starts or stops the timer, while pause, resume and detaching stop or restart
 * it. The child holders are created in onAttachedToWindow, which must run before setStatus is
 * called.
 */
package com.qihoo.itag.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qihoo.itag.R;
import com.qihoo.itag.device.BleVersion;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.util.AppUtils;
import com.qihoo.itag.drawable.DrawableFactory;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示手机与设备连接状态的视图，连接时连线长度随信号强度变化
 */
public class DeviceConnectView extends RelativeLayout {

    private final int minTargetLength = 40;

    private Context context;

    /**
     * Starts as STAtUS_NONE, for which updateLayout places nothing until setStatus is called.
     */
    private DeviceStatus status = DeviceStatus.STAtUS_NONE;

    private ViewLayoutHelper bgHolder;

    private ViewLayoutHelper phoneHolder;

    private ViewLayoutHelper deviceHolder;

    /**
     * Pixel lengths of the line: currentLength is what is drawn and steps toward targetLength; it
     * stays -1 until onAttachedToWindow computes it.
     */
    int currentLength = -1, targetLength;

    /**
     * Last RSSI given to calcLength, unclamped, so onAttachedToWindow can recompute the length
     * from it.
     */
    private int lastRssi = 0;

    private int viewWidth, viewHeight;

    private Drawable disconnectLine;

    private Drawable connectLine;

    private ClipDrawable clipLine;

    private android.view.View.OnLongClickListener longClickListener;

    private DeviceInfo device;

    private TimerTask refreshTask;

    /**
     * The insets start at 50dp and are replaced by 25dp and 27dp on attach; their sum is taken off
     * viewWidth before the line and icons are centred.
     */
    private int leftInset;

    private int rightInset;

    /**
     * Widest swing of shakeOffset on either side of zero during the shake, in pixels.
     */
    private final int shakeRange = AppUtils.dpToPx(2);

    /**
     * While this is true, updateLayout stops changing currentLength and swings shakeOffset
     * instead; shakeForward gives the direction of the swing.
     */
    volatile boolean shaking = false;

    volatile boolean shakeForward = true;

    /**
     * Pixels subtracted from the phone's x and added to the device's x, so a positive value
     * spreads the icons apart and a negative one pulls them in.
     */
    int shakeOffset = 0;

    private int minRssi = 20;

    private int maxRssi = 80;

    public final void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public DeviceConnectView(Context context) {
        super(context);
        initResources(context);
    }

    public DeviceConnectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public final void setClickListener(OnClickListener listener) {
        if (deviceHolder != null) {
            deviceHolder.view.setOnClickListener(listener);
        }
        if (phoneHolder != null) {
            phoneHolder.view.setOnClickListener(listener);
        }
        if (bgHolder != null) {
            bgHolder.view.setOnClickListener(listener);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void initResources(Context context) {
        this.context = context;
        leftInset = AppUtils.dpToPx(context, 50);
        rightInset = AppUtils.dpToPx(context, 50);
        connectLine = context.getResources().getDrawable(R.drawable.main_connect_line);
    }

    /**
     * Schedules only while connected, and only once: while a task is set, repeated calls add
     * nothing. The first run comes 80 ms after scheduling, then every 80 ms on the Timer's own
     * thread.
     */
    private void startTimer() {
        if (status == DeviceStatus.STATUS_CONNECTED) {
            if (timer == null) {
                timer = new Timer();
            }
            if (refreshTask == null) {
                refreshTask = new ShakeTimerTask(this);
                timer.schedule(refreshTask, 80, 80);
            }
        }
    }

    private void stopTimer() {
        common.log.Logger.log("fuckme", "======stopInvalidate========:" + this.hashCode());
        // Both references are set to null because a cancelled Timer or TimerTask cannot be
        // scheduled again; startTimer builds fresh ones.
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTimer();
        ImageView bgImg = (ImageView) findViewById(R.id.device_connect_bg);
        ImageView phoneImg = (ImageView) findViewById(R.id.device_connect_phone);
        ImageView deviceImg = (ImageView) findViewById(R.id.device_connect_icon);
        if (bgImg != null) {
            bgHolder = new ViewLayoutHelper(bgImg);
        }
        if (phoneImg != null) {
            phoneImg.setImageDrawable(DrawableFactory.createLayerDrawable(R.color.blue,
                    R.drawable.main_phone_icon, 1));
            phoneHolder = new ViewLayoutHelper(phoneImg);
        }
        if (bgImg != null) {
            if (device != null && device.getVersionModel() == BleVersion.BLE19) {
                deviceImg.setImageDrawable(DrawableFactory.createLayerDrawable(R.color.blue,
                        R.drawable.main_device_icon, 1));
            }
            else {
                deviceImg.setImageDrawable(DrawableFactory.createLayerDrawable(R.color.blue,
                        R.drawable.main_device_icon_ble21, 2));
            }
            deviceHolder = new ViewLayoutHelper(deviceImg);
            deviceHolder.view.setOnLongClickListener(longClickListener);
        }
        leftInset = AppUtils.dpToPx(context, 25);
        rightInset = AppUtils.dpToPx(context, 27);
        // Clipped from the centre horizontally, so the level set in updateLayout reveals that
        // share of the line's width around its middle.
        clipLine = new ClipDrawable(connectLine, Gravity.CENTER, ClipDrawable.HORIZONTAL);
        disconnectLine = context.getResources().getDrawable(R.drawable.main_disconnect_line);
        if (status == DeviceStatus.STATUS_CONNECTING) {
            bgHolder.view.setBackgroundResource(R.anim.device_connecting);
            ((ImageView) bgHolder.view).setImageDrawable(null);
            AnimationDrawable animation = ((AnimationDrawable) bgHolder.view.getBackground());
            if (animation == null || !animation.isRunning()) {
                bgHolder.view.setBackgroundResource(R.anim.device_connecting);
                AnimationDrawable animationDrawable = (AnimationDrawable) bgHolder.view
                        .getBackground();
                animationDrawable.start();
            }
        }
        // On the first attach lastRssi is 0, which is clamped up to minRssi, so the line starts at
        // exactly 40dp.
        currentLength = calcLength(lastRssi, minRssi, maxRssi);
        Log.v("rssi4", "===========initView==========this.currentLength:" + currentLength);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTimer();
    }

    /**
     * CONNECTED clears the connecting frames, starts the timer and lays out the line. Any other
     * status stops the timer and lays out, then starts the connecting frame animation for
     * CONNECTING or stops it for the rest. bgHolder must already exist when this is called.
     */
    public final void setStatus(DeviceStatus status) {
        this.status = status;
        Log.v("init", "======setStatus========this.status:" + this.status);
        if (status == DeviceStatus.STATUS_CONNECTED) {
            bgHolder.view.setBackgroundResource(R.anim.device_connecting);
            AnimationDrawable animation = ((AnimationDrawable) bgHolder.view.getBackground());
            if (animation != null && animation.isRunning()) {
                animation.stop();
                bgHolder.view.setBackground(null);
            }
            bgHolder.view.setBackground(null);
            startTimer();
            Log.v("rssi4", "===========setStatus==========this.currentLength:" + currentLength
                    + " this.targetLength:" + targetLength);

            getLeft();
            getTop();
            getRight();
            getBottom();
            updateLayout();

        }
        else {
            stopTimer();
            getLeft();
            getTop();
            getRight();
            getBottom();
            updateLayout();
            if (status == DeviceStatus.STATUS_CONNECTING) {
                ((ImageView) bgHolder.view).setImageDrawable(null);
                AnimationDrawable animation = ((AnimationDrawable) bgHolder.view.getBackground());
                if (animation == null || !animation.isRunning()) {
                    bgHolder.view.setBackgroundResource(R.anim.device_connecting);
                    AnimationDrawable animationDrawable = (AnimationDrawable) bgHolder.view
                            .getBackground();
                    animationDrawable.start();
                }
            }
            else {
                AnimationDrawable animation = ((AnimationDrawable) bgHolder.view.getBackground());
                if (animation != null && animation.isRunning()) {
                    animation.stop();
                    bgHolder.view.setBackground(null);
                }
            }
        }

    }

    /**
     * pause and resume only stop and restart the timer; resume does nothing unless the status is
     * CONNECTED.
     */
    public final void pause() {
        stopTimer();
    }

    public final void resume() {
        startTimer();
    }

    /**
     * Pixel target for the line. calcLength already adds 40dp, so this floor only takes effect
     * when the view is narrower than its fixed parts and the room turns negative.
     */
    public final void updateTargetLength(int rssi, int min, int max) {
        targetLength = calcLength(rssi, min, max);
        if (targetLength < AppUtils.dpToPx(context, minTargetLength)) {
            targetLength = AppUtils.dpToPx(context, minTargetLength);
        }
    }

    /**
     * Clamps rssi into [min, max] and maps it linearly onto 40dp plus the room left after both
     * insets, the fixed 67dp and 132dp, and the 40dp base. At density 1, width 360 and insets 25
     * and 27, the room is 69, so rssi 50 in [20, 80] gives 40 + 30*69/60 = 74px after truncation.
     * Needs max > min.
     */
    private int calcLength(int rssi, int min, int max) {
        lastRssi = rssi;
        if (rssi < min) {
            rssi = min;
        }
        if (rssi > max) {
            rssi = max;
        }
        return AppUtils.dpToPx(context, minTargetLength)
                + (rssi - min)
                * (viewWidth - leftInset - rightInset - AppUtils.dpToPx(context, 67)
                        - AppUtils.dpToPx(context, 132) - AppUtils.dpToPx(context, minTargetLength))
                / (max - min);
    }

    /**
     * Called by ShakeTimerTask once the line reaches its target: the shake starts from the centre,
     * moving forward.
     */
    final void startShake() {
        shakeForward = true;
        shakeOffset = 0;
    }

    /**
     * Sets shakeOffset to the next signed step toward targetLength for ShakeTimerTask to add: at
     * most one step, never past the target, 0 once there.
     */
    final void calculateOffset() {
        int gap = targetLength - currentLength;
        // Example with a 2px step: a gap of 5 gives 2, a gap of -1 gives -1, and a gap of 0 gives
        // 0.
        shakeOffset = gap > 0 ? Math.min(getStep(), gap) : -Math.min(getStep(), -gap);
    }

    private int getStep() {
        return AppUtils.dpToPx(context, 1);
    }

    /**
     * Caches the measured size that calcLength and updateLayout read, then has each holder measure
     * before updateLayout reads its sizes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if (bgHolder != null) {
            bgHolder.measure();
        }
        if (phoneHolder != null) {
            phoneHolder.measure();
        }
        if (deviceHolder != null) {
            deviceHolder.measure();
        }
    }

    /**
     * Null until startTimer creates it; stopTimer nulls it and startTimer recreates it.
     */
    private Timer timer;

    /**
     * Only the fields change: the new range is used the next time onAttachedToWindow recomputes
     * the length, while updateTargetLength takes its own bounds.
     */
    public final void setRssiRange(int min, int max) {
        this.minRssi = min;
        this.maxRssi = max;
    }

    final void updateLayout() {
        if (status == DeviceStatus.STATUS_CONNECTED) {
            phoneHolder.view.setVisibility(View.VISIBLE);
            deviceHolder.view.setVisibility(View.VISIBLE);
            bgHolder.view.setVisibility(View.VISIBLE);
            if (shaking) {
                // Ping-pong by 1px per pass between -shakeRange and +shakeRange, where the pass
                // that reaches a limit only flips the direction. With shakeRange 4 and a start at
                // 0: 0, -1, -2, -3, -4, flip, -3 … 4, flip, 3.
                if (shakeForward) {
                    if (shakeOffset > -shakeRange) {
                        shakeOffset = shakeOffset - 1;
                    }
                    else {
                        shakeForward = false;
                    }
                }
                else {
                    if (shakeOffset < shakeRange) {
                        shakeOffset = shakeOffset + 1;
                    }
                    else {
                        shakeForward = true;
                    }
                }
            }
            else {
                // Steps one dp toward targetLength and snaps to it rather than overshooting; when
                // the two are already equal, the first branch adds a step and snaps straight back.
                if ((currentLength <= targetLength)) {
                    currentLength += getStep();
                    if (currentLength >= targetLength) {
                        currentLength = targetLength;
                    }
                }
                if ((currentLength > targetLength)) {
                    currentLength -= getStep();
                    if (currentLength <= targetLength) {
                        currentLength = targetLength;
                    }
                }
            }
            // ClipDrawable levels run from 0 to 10000, and 4*shakeRange is added so the visible
            // line also spans the gaps the swing opens. Example: length 74, shakeRange 2 and a
            // 200px-wide line give (74 + 8) * 10000 / 200 = 4100, about 41% shown.
            int level = (int) ((float) ((currentLength + shakeRange * 4) * 10000) / connectLine
                    .getIntrinsicWidth());
            clipLine.setLevel(level);
            ((ImageView) bgHolder.view).setImageDrawable(clipLine);
            bgHolder.layoutView(
                    (viewWidth - (leftInset + rightInset) - currentLength) / 2 - 2 * shakeRange,
                    (viewHeight - bgHolder.height) / 2, (viewWidth - (leftInset + rightInset)
                            + currentLength) / 2 + 2 * shakeRange, (viewHeight + bgHolder.height)
                            / 2);

            // The phone's right edge meets the line's left end and the device's left edge meets
            // its right end, both centred vertically, before shakeOffset moves them.
            phoneHolder.setPosition(((viewWidth - (leftInset + rightInset) - currentLength) / 2)
                    - phoneHolder.width - shakeOffset, (viewHeight - phoneHolder.height) / 2);
            deviceHolder.setPosition((viewWidth - (leftInset + rightInset) + currentLength) / 2
                    + shakeOffset, (viewHeight - deviceHolder.height) / 2);
            Rect phoneBounds = phoneHolder.bounds;
            Rect deviceBounds = deviceHolder.bounds;
            phoneHolder.layoutView(phoneBounds.left, phoneBounds.top,
                    phoneBounds.right, phoneBounds.bottom);
            deviceHolder.layoutView(deviceBounds.left, deviceBounds.top,
                    deviceBounds.right, deviceBounds.bottom);
        }
        else if (status == DeviceStatus.STATUS_DISCONNECTED
                || status == DeviceStatus.STATUS_CONNECTING) {
            // Disconnected shows the disconnect line image, while connecting shows none because
            // its frame animation runs as the background. The box sits 2dp above the vertical
            // middle, and the icons flank its measured width with no shake.
            if (status == DeviceStatus.STATUS_DISCONNECTED) {
                ((ImageView) bgHolder.view).setImageDrawable(disconnectLine);
            }
            else {
                ((ImageView) bgHolder.view).setImageDrawable(null);
            }
            bgHolder.layoutView((viewWidth - (leftInset + rightInset) - bgHolder.view
                    .getMeasuredWidth()) / 2, viewHeight / 2 - AppUtils.dpToPx(context, 2),
                    (viewWidth - (leftInset + rightInset) + bgHolder.view.getMeasuredWidth()) / 2,
                    viewHeight / 2 - AppUtils.dpToPx(context, 2) + bgHolder.height);

            phoneHolder.setPosition(((viewWidth - (leftInset + rightInset) - bgHolder.view
                    .getMeasuredWidth()) / 2) - phoneHolder.width, (viewHeight - phoneHolder.height) / 2);
            deviceHolder.setPosition((viewWidth - (leftInset + rightInset) + bgHolder.view
                    .getMeasuredWidth()) / 2, (viewHeight - deviceHolder.height) / 2);
            Rect phoneBounds = phoneHolder.bounds;
            Rect deviceBounds = deviceHolder.bounds;
            phoneHolder.layoutView(phoneBounds.left, phoneBounds.top,
                    phoneBounds.right, phoneBounds.bottom);
            deviceHolder.layoutView(deviceBounds.left, deviceBounds.top,
                    deviceBounds.right, deviceBounds.bottom);
        }
        else if (status == DeviceStatus.STATUS_CONNECTING || status == DeviceStatus.STAtUS_NONE) {
        }
    }

    /**
     * super.onLayout is not called: every child is placed by updateLayout, not by RelativeLayout's
     * rules.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        updateLayout();
    }

    /**
     * Rebuilds both icons in the given colour with the same BLE19 split as onAttachedToWindow;
     * holders not yet created on attach are skipped.
     */
    public final void setIconColor(int color) {
        if (phoneHolder != null) {
            ((ImageView) phoneHolder.view).setImageDrawable(DrawableFactory.createLayerDrawable(
                    color, R.drawable.main_phone_icon, 1));
        }

        if (deviceHolder != null) {
            if (device != null && device.getVersionModel() == BleVersion.BLE19) {
                ((ImageView) deviceHolder.view).setImageDrawable(DrawableFactory
                        .createLayerDrawable(color, R.drawable.main_device_icon, 1));
            }
            else {
                ((ImageView) deviceHolder.view).setImageDrawable(DrawableFactory
                        .createLayerDrawable(color, R.drawable.main_device_icon_ble21, 2));
            }
        }
    }
}
