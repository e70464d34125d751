/*
 * Settings screen for one device, found by the address passed in the launch intent. It edits the
 * name, type, alarm switch and alarm tone, and opens the avoid-disturb and unbind flows. onCreate
 * keeps the original name, type and alarm flag. Edits are written straight into the shared
 * DeviceInfo. On back press, saveAndFinish validates the name and uploads through DeviceManager
 * only when one of those originals differs. Small listener classes call back into package-private
 * members such as saveName, applyAlarmState and updateTypeIcon. The unlock receiver is registered
 * only between onResume and onPause.
 */
package com.qihoo.itag.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.battery.BatteryStates;
import com.qihoo.itag.device.AlarmSchedule;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.device.DeviceNames;
import com.qihoo.itag.device.DeviceType;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.util.AppUtils;
import com.qihoo.itag.util.NameValidator;
import com.qihoo.itag.util.StringChecker;
import com.qihoo.itag.util.ToastUtils;
import com.qihoo.itag.drawable.DrawableFactory;
import com.qihoo.itag.result.Result;
import com.qihoo.itag.view.CustomAlertDialog;
import com.qihoo.itag.view.CustomTitleLayout;
import com.qihoo.itag.view.LoadingDialog2;

import java.util.List;

/**
 * 设备设置页面
 * 
 */
public class DeviceSettingActivity extends Activity {
    
    /**
     * Shared DeviceInfo from DeviceManager; after onCreate returns normally it is never null, and
     * every setter called on it changes the live device record.
     */
    DeviceInfo device;
    EditText nameEdit;
    private ImageView typeIcon;
    private TextView ringtoneTitleView;
    private TextView ringtoneNameView;
    private TextView avoidDisturbTitleView;
    private TextView avoidDisturbMsgView;
    private View ringtoneContainer;
    private View avoidDisturbContainer;
    private CheckBox alarmSwitch;
    // 标识名称是否为自动被设置，
    boolean nameAutoFill = true;
    LoadingDialog2 deletingDialog;
    private DeviceTypePopup typePopup;
    View typeContainer;
    
    /**
     * Snapshot taken in onCreate; saveAndFinish compares the edited text against it to detect a
     * rename.
     */
    private String originalName;
    /**
     * Type at open time; compared by identity with the device's current type in saveAndFinish.
     */
    private DeviceType deviceType;
    /**
     * Alarm flag at open time; a toggle that ends back at this value counts as unchanged.
     */
    private boolean originalAlarmOn;
    
    /**
     * Resource id taken from the device colour, used as the tint for both states of the type icon.
     */
    private int iconColor;
    private InputMethodManager inputMethodManager;
    
    /**
     * Listens for the two unlock actions added in onResume; the same instance must be passed to
     * registerReceiver and unregisterReceiver.
     */
    private final BroadcastReceiver unlockReceiver = new UnlockResultReceiver(this);
    /**
     * finishUnlock removes pending runs of this object from MainApplication.mainHandler; removal
     * matches by identity, so the field must keep the object that was posted.
     */
    Runnable refreshTask = new UnlockFailRunnable(this);
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting);
        Intent intent = this.getIntent();
        if (intent != null) {
            String address = intent.getStringExtra("device_address");
            // A blank address calls finish here but leaves device null, so the null check below
            // also returns.
            if (StringChecker.isNotBlank(address)) {
                this.device = DeviceManager.getInstance().findDevice(address);
                if (this.device != null) {
                    this.originalName = this.device.getName();
                    this.deviceType = this.device.getType();
                    this.originalAlarmOn = this.device.isAlarmOn();
                    // The values are captured before any UI wiring so that later edits to the
                    // shared device cannot change the baseline.
                    this.iconColor = this.device.getColor().getBgResId();
                }
            } else {
                this.finish();
            }
        }
        // Reached with device null when the intent is missing, the address is blank or no device
        // matches; returning stops every later line from dereferencing it.
        if (this.device == null) {
            this.finish();
            return;
        }
        
        CustomTitleLayout titleLayout = (CustomTitleLayout)this.findViewById(R.id.title);
        titleLayout.setTitle(this.device.getName() + " - 设置");
        titleLayout.setLeftClickListener(new DeviceSettingsClickListener(this));
        this.typeContainer = this.findViewById(R.id.device_setting_type_container);
        this.typeIcon = (ImageView)this.findViewById(R.id.device_setting_type_icon);
        // Must run after iconColor is set above, because the drawable tint comes from it.
        this.updateTypeIcon();
        
        this.nameEdit = (EditText)this.findViewById(R.id.device_setting_name);
        if (this.device != null) {
            this.nameEdit.setText(this.device.getName());
        }
        this.nameEdit.setOnEditorActionListener(new DeviceSettingEditorActionListener(this));
        
        // This first popup reports type picks through DeviceSettingRefreshCallback; changeType
        // replaces it with one built on DeviceSettingCallback.
        this.typePopup = new DeviceTypePopup(this, this.device, new DeviceSettingRefreshCallback(this));
        
        this.alarmSwitch = (CheckBox)this.findViewById(R.id.device_setting_switch_btn);
        // The listener writes the alarm flag to the device and restyles the dependent rows
        // whenever the check state changes.
        this.alarmSwitch.setOnCheckedChangeListener(new DeviceSettingSwitchListener(this));
        
        this.ringtoneContainer = this.findViewById(R.id.setting_ringtone_container);
        this.ringtoneTitleView = (TextView)this.findViewById(R.id.setting_ringtone_title);
        this.ringtoneNameView = (TextView)this.findViewById(R.id.setting_ringtone_name);
        if (this.device != null) {
            this.ringtoneNameView.setText(this.device.getAlarmName());
        }
        TextView macView = (TextView)this.findViewById(R.id.setting_device_address);
        // A long press toggles the per-device battery flag and redraws this label with or without
        // the battery level.
        macView.setOnLongClickListener(new DeviceSettingLongClickListener(this, macView));
        this.showSerialAndBattery(macView);
        
        this.avoidDisturbContainer = this.findViewById(R.id.setting_avoid_disturb_container);
        this.avoidDisturbTitleView = (TextView)this.findViewById(R.id.setting_avoid_disturb_title);
        this.avoidDisturbMsgView = (TextView)this.findViewById(R.id.setting_avoid_disturb_msg);
        
        this.deletingDialog = new LoadingDialog2(this);
        this.deletingDialog.setMessage("正在删除...");
        this.findViewById(R.id.setting_root).setOnClickListener(new DeviceActionClickListener(this));
        // hideKeyboard depends on this manager, so keyboard-hiding handlers only work once
        // onCreate has finished.
        this.inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    
    /**
     * 修改设备类型
     */
    public void changeType(View view) {
        // True when the current text is a default or known name for the device colour, meaning a
        // new type's label may replace it.
        this.nameAutoFill = DeviceNames.isDefaultOrKnownName(this.nameEdit.getText().toString(), this.device.getColor());
        // Drops any earlier popup, and a new one is built so its list excludes whatever type the
        // device has now.
        if (this.typePopup != null) {
            this.typePopup.dismiss();
            this.typePopup = null;
        }
        this.typePopup = new DeviceTypePopup(this, this.device, new DeviceSettingCallback(this));
        this.typePopup.setOnDismissListener(new PopupDismissListener(this));
        this.typeContainer.setBackgroundResource(R.drawable.setting_arrow_down);
        // Shown under the anchor shifted 11 dp left and 2 dp down; the keyboard is hidden
        // afterwards so the list is not covered.
        this.typePopup.showAsDropDown(view, AppUtils.dpToPx(this, -11.0F), AppUtils.dpToPx(this, 2.0F));
        this.hideKeyboard(view);
    }
    
    void showSerialAndBattery(TextView tv) {
        // Colons are stripped from the address, so AA:BB:CC:DD:EE:FF is shown as AABBCCDDEEFF. %d
        // needs getBattery to return an integer type, or String.format throws.
        if (BatteryStates.getBatteryFlag(this.device)) {
            tv.setText(String.format("序列号: %s 剩余电量: %d", this.device.getAddress().replaceAll(":", ""), this.device.getBattery()));
        } else {
            tv.setText(String.format("序列号: %s", this.device.getAddress().replaceAll(":", "")));
        }            
    }
    
    
    /**
     * Builds a two-state drawable with the same tint in both entries; only the icon differs, white
     * for the first state and gray for the second, both taken from the device's current type.
     */
    final void updateTypeIcon() {
        this.typeIcon.setImageDrawable(DrawableFactory.createStateDrawable(new int[] {this.iconColor, this.iconColor},
                new int[] {this.device.getType().getWhiteIconRes(), this.device.getType().getGrayIconRes()}, 2));
    }
    
    /**
     * 修改防丢到手机响铃
     */
    public void switchAlarm(View v) {
        // setChecked also fires DeviceSettingSwitchListener, which makes the same device and style
        // updates, so the end state is the same whichever path applies it.
        this.hideKeyboard(v);
        if (this.alarmSwitch.isChecked()) {
            this.alarmSwitch.setChecked(false);
            this.device.setAlarmOn(false);
            this.applyAlarmState(false);
        } else {
            this.alarmSwitch.setChecked(true);
            this.device.setAlarmOn(true);
            this.applyAlarmState(true);
        }
    }
    
    /**
     * CompoundButton only notifies its listener when the value actually changes, so calling this
     * from DeviceSettingSwitchListener does not loop back.
     */
    void applyAlarmState(boolean on) {
        if (on) {
            this.alarmSwitch.setChecked(true);
            final int lightColor = this.getResources().getColor(R.color.black_666);
            this.ringtoneContainer.setClickable(true);
            this.avoidDisturbContainer.setClickable(true);
            this.avoidDisturbContainer.setBackgroundResource(R.drawable.setting_item_bg);
            this.ringtoneTitleView.setTextColor(Color.BLACK);
            this.ringtoneNameView.setTextColor(lightColor);
            this.avoidDisturbTitleView.setTextColor(Color.BLACK);
            this.avoidDisturbMsgView.setTextColor(lightColor);
            this.ringtoneTitleView.setAlpha(1f);
            this.ringtoneNameView.setAlpha(1f);
            this.avoidDisturbTitleView.setAlpha(1f);
            this.avoidDisturbMsgView.setAlpha(1f);
        } else {
            // When off, the ringtone and avoid-disturb rows stop taking clicks and are greyed at
            // half alpha; when on, they regain clicks, colours and full alpha.
            this.alarmSwitch.setChecked(false);
            this.ringtoneContainer.setClickable(false);
            this.avoidDisturbContainer.setClickable(false);
            this.avoidDisturbContainer.setBackgroundColor(Color.WHITE);
            final int whiteOffColor = Color.GRAY;
            this.ringtoneTitleView.setTextColor(whiteOffColor);
            this.ringtoneNameView.setTextColor(whiteOffColor);
            this.avoidDisturbTitleView.setTextColor(whiteOffColor);
            this.avoidDisturbMsgView.setTextColor(whiteOffColor);
            this.ringtoneTitleView.setAlpha(0.5f);
            this.ringtoneNameView.setAlpha(0.5f);
            this.avoidDisturbTitleView.setAlpha(0.5f);
            this.avoidDisturbMsgView.setAlpha(0.5f);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        final DeviceInfo d = this.device;
        int alarmDates = 0;
        // Counts only enabled schedules. For example, three schedules with two enabled show "已开启 2
        // 个勿扰时段"; zero enabled, or a null or empty list, shows the hint text.
        if (d.getAlarmConfig() != null && d.getAlarmConfig().getSchedules() != null && !d.getAlarmConfig().getSchedules().isEmpty()) {
            for (AlarmSchedule alarmDate : (List<AlarmSchedule>) d.getAlarmConfig().getSchedules()) {
                if (alarmDate.enabled) {
                    alarmDates++;
                }
            }
        }
        String sumText = null;
        if (alarmDates > 0) {
            sumText = String.format("已开启 %d 个勿扰时段", alarmDates);
        } else {
            sumText = "设置勿扰时段，在此期间手机将不会提醒";
        }
        this.avoidDisturbMsgView.setText(sumText);
        // Runs on every start, so coming back from AvoidDisturbActivity refreshes both the summary
        // and the row styling.
        this.applyAlarmState(this.device.isAlarmOn());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.itag.ACTION_GATT_UNLOCK_SUCCESS");
        filter.addAction("com.qihoo.itag.ACTION_GATT_UNLOCK_FAIL");
        // RECEIVER_NOT_EXPORTED exists from API 33; it limits delivery to broadcasts sent from
        // within this app.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            registerReceiver(this.unlockReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.unlockReceiver, filter);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws, so the two must stay in matching lifecycle callbacks.
        unregisterReceiver(this.unlockReceiver);
    }
    
    /**
     * 删除设备
     */
    public void unbindDevice(View view) {
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setTitleText("提示");
        // Status 5 gets a plain confirmation. Any other status gets the disconnected warning and a
        // stronger OK label.
        if (this.device.getStatus() == 5) {
            dialog.setMessage(String.format("确定要删除\"%s\"吗？", this.device.getName()));
        } else {
            dialog.setOkText("坚持要删除");
            dialog.setMessage(String.format("\"%s\"当前已断开连接，删除后将无法被其他人使用，建议连接后再删除。", this.device.getName()));
        }
        dialog.setOkListener(new UnlockConfirmListener(this, dialog));
        dialog.show();
    }
    
    /**
     * 点击勿扰时段设置
     */
    public void showAvoidDisturbSetting(View view) {
        AvoidDisturbActivity.start(this, this.device.getAddress());
    }
    
    /**
     * 修改防丢提示音
     */
    public void showRingtoneDialog(View view) {
        // Preselects the second entry when the device has a custom alarm URI and the first entry
        // otherwise.
        new AlertDialog.Builder(this).setTitle(R.string.setting_ringtone).setSingleChoiceItems(R.array.setting_ringtone_dialog_items,
                this.device.getAlarmUri() != null ? 1 : 0, new RingtoneDialogListener(this)).create().show();
    }
    
    @Override
    public void onBackPressed() {
        // Back does not finish directly; saveAndFinish keeps the screen open when the name fails
        // validation.
        this.saveAndFinish();
    }
    
    /**
     * 处理铃声选择结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result with request code 314 is handled. Any exception, such as null
        // data or a null ringtone, is printed and leaves the current alarm as it was.
        if (resultCode == RESULT_OK && requestCode == 314) {
            try {
                Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                Ringtone r = RingtoneManager.getRingtone(this, pickedUri);
                String title = r.getTitle(this);
                this.setRingtone(title, pickedUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    void setRingtone(String title, Uri uri) {
        // Stores both title and URI on the shared device; the label is updated to the same title.
        this.device.setAlarm(title, uri);
        this.ringtoneNameView.setText(title);
    }
    
    final boolean saveName() {
        String name = this.nameEdit.getText().toString();
        // On a failed validation the device name is left untouched; the field shakes and the
        // validator's message is shown as a long toast.
        Result result = NameValidator.validateName(name);
        if (result.getStatus().isOk()) {
            this.device.setName(name);
            return true;
        } else {
            final Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            this.nameEdit.startAnimation(shake);
            ToastUtils.showToast(result.getMessage(), Toast.LENGTH_LONG);
            return false;
        }
    }
    
    final void saveAndFinish() {
        if (this.saveName()) {
            // Upload happens when any of name, type or alarm flag differs from the onCreate
            // snapshot. For example, the same name with the alarm switched from off to on still
            // uploads.
            boolean modified = !this.originalName.equals(this.nameEdit.getText().toString());
            modified = modified || this.deviceType != this.device.getType();
            modified = modified || this.originalAlarmOn != this.device.isAlarmOn();
            if (modified) {
                DeviceManager.getInstance().uploadDevice(this.device);
            }
            this.finish();
        }
    }
    
    /**
     * 解绑结束：取消解绑超时任务
     */
    static void finishUnlock(DeviceSettingActivity activity) {
        // Has no effect when refreshTask is not pending on the main handler.
        MainApplication.mainHandler.removeCallbacks(activity.refreshTask);
    }
    
    /**
     * 隐藏键盘
     */
    void hideKeyboard(View view) {
        // Clearing focus after hiding removes the cursor from the name field, so it no longer
        // holds focus for further input.
        if (this.inputMethodManager.isActive()) {
            this.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            this.nameEdit.clearFocus();
        }
    }
    
    public static void launch(Context context, String deviceAddress) {
        Intent intent = new Intent(context, DeviceSettingActivity.class);
        // The extra key must match the one onCreate reads, or the screen closes at once.
        intent.putExtra("device_address", deviceAddress);
        context.startActivity(intent);
    }
    
    
}
