package com.qihoo.itag.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.TestApp;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.device.DeviceTexts;
import com.qihoo.itag.device.DeviceType;
import com.qihoo.itag.ui.main.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import standin.server.StandInServer;
import standin.tag.StandInTag;

/** A bound tag's settings, opened from the main page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)

public class DeviceSettingActivityTest {

    private BoundTagStart app;
    private DeviceSettingActivity settings;

    @Before
    public void openSettingsFromMainPage() {
        app = BoundTagStart.start(StandInTag.DEFAULT_NAME);
        app.main.get().findViewById(R.id.device_name_layout).performClick();
        settings = BoundTagStart.follow(DeviceSettingActivity.class).get();
    }

    @Test
    public void showsTheTagsSettings() throws Exception {
        List<String> texts = TestApp.texts(settings.getWindow().getDecorView());
        String name = app.device().getName();
        // The title is the device name followed by the settings suffix, searched for among all
        // texts of the window.
        assertTrue(texts.toString(), texts.contains(name + " - 设置"));
        assertEquals("the title bar's default colour", settings.getResources().getColor(R.color.title_mid_text),
                ((TextView) settings.findViewById(R.id.title_mid_textview)).getCurrentTextColor());
        assertEquals(name, text(R.id.device_setting_name));
        assertTrue(((CheckBox) settings.findViewById(R.id.device_setting_switch_btn)).isChecked());
        assertEquals(DeviceTexts.getDefaultAlarmName(), text(R.id.setting_ringtone_name));
        assertEquals("设置勿扰时段，在此期间手机将不会提醒", text(R.id.setting_avoid_disturb_msg));
        // The serial is the address with its colons removed.
        assertEquals("序列号: AABBCCDDEE07", text(R.id.setting_device_address));
        assertNotNull(((android.widget.ImageView) settings.findViewById(R.id.device_setting_type_icon)).getDrawable());
        TestApp.screenshot(settings, "setting-DeviceSettingActivity");
    }

    @Test
    public void renameRefusesABlankNameAndUploadsAGoodOne() {
        EditText name = (EditText) settings.findViewById(R.id.device_setting_name);
        name.setText(" ");
        // A blank name is refused on the Done action: the field gets a shake animation, a toast
        // appears, and back then does not leave the screen.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNotNull("the field shakes", name.getAnimation());
        assertEquals("请为防丢卫士起个名字吧~", ShadowToast.getTextOfLatestToast());
        settings.onBackPressed();
        assertFalse(settings.isFinishing());

        name.setText("我的钥匙");
        // A valid name is saved when leaving by back, and is then uploaded as nickName through
        // /device/add.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals("我的钥匙", app.device().getName());
        TestApp.await(() -> StandInServer.lastParams("/device/add") != null
                && "我的钥匙".equals(StandInServer.lastParams("/device/add").get("nickName")), 10000);
        // Resuming the main page makes it reread the device, so the new name shows there.
        app.main.resume();
        TestApp.idle(500);
        assertEquals("我的钥匙", ((TextView) app.main.get().findViewById(R.id.device_name)).getText().toString());
    }

    @Test
    public void changeTypeFromThePopupRenamesADefaultName() {
        settings.findViewById(R.id.device_setting_type_container).performClick();
        ListView list = null;
        // The type chooser is a popup window rather than a dialog, so it is looked up among all
        // the views the window manager holds. The loop keeps the last view that contains the list.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(settings.getWindowManager())).getViews()) {
            if (v.findViewById(R.id.setting_device_type_icon_list) != null) {
                list = (ListView) v.findViewById(R.id.setting_device_type_icon_list);
            }
        }
        assertNotNull("the type popup shows", list);
        DeviceType picked = (DeviceType) list.getAdapter().getItem(0);
        // The first type must differ from the current one, or the change below could not be seen.
        assertTrue(picked != app.device().getType());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(picked, app.device().getType());
        // Because the name was still the default, the picked type's label replaces it. The new
        // type code is uploaded when the screen is left.
        assertEquals(picked.getLabel(), text(R.id.device_setting_name));

        settings.onBackPressed();
        TestApp.await(() -> StandInServer.lastParams("/device/add") != null
                && String.valueOf(picked.getCode()).equals(StandInServer.lastParams("/device/add").get("type")), 10000);
    }

    @Test
    public void alarmSwitchTurnsTheAlarmAndItsRowsOffAndOn() {
        View row = settings.findViewById(R.id.setting_alarm_container);
        CheckBox box = (CheckBox) settings.findViewById(R.id.device_setting_switch_btn);
        // Clicking the row toggles the same switch as the checkbox. While the switch is off, the
        // ringtone and quiet-hour rows stop being clickable.
        row.performClick();
        assertFalse(box.isChecked());
        assertFalse(app.device().isAlarmOn());
        assertFalse(settings.findViewById(R.id.setting_ringtone_container).isClickable());
        assertFalse(settings.findViewById(R.id.setting_avoid_disturb_container).isClickable());

        box.performClick();
        assertTrue(box.isChecked());
        assertTrue(app.device().isAlarmOn());
        assertTrue(settings.findViewById(R.id.setting_ringtone_container).isClickable());
    }

    @Test
    public void ringtoneIsTheDefaultOrThePickersChoice() {
        settings.findViewById(R.id.setting_ringtone_container).performClick();
        // Item 1 of the ringtone dialog starts the system alarm-tone picker for a result. Item 0,
        // used below, returns to the default tone and clears the stored URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        assertEquals(RingtoneManager.TYPE_ALARM, picker.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, 0));

        Uri picked = Uri.parse("content://media/internal/audio/media/7");
        // Registers a 3000 ms duration for the picked URI with the shadow MediaPlayer before the
        // result arrives, so the app can load the chosen tone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(settings, picked), new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
        assertEquals(picked, app.device().getAlarmUri());
        assertEquals(app.device().getAlarmName(), text(R.id.setting_ringtone_name));

        settings.findViewById(R.id.setting_ringtone_container).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertNull(app.device().getAlarmUri());
        assertEquals(DeviceTexts.getDefaultAlarmName(), text(R.id.setting_ringtone_name));
    }

    @Test
    public void longPressOnTheSerialShowsTheBattery() {
        TextView serial = (TextView) settings.findViewById(R.id.setting_device_address);
        // Each long press toggles the battery level shown after the serial.
        serial.performLongClick();
        assertEquals("序列号: AABBCCDDEE07 剩余电量: " + app.device().getBattery(), serial.getText().toString());
        serial.performLongClick();
        assertEquals("序列号: AABBCCDDEE07", serial.getText().toString());
    }

    @Test
    public void unbindUnlocksTheTagAndDropsItsPage() {
        confirmUnbind();
        TestApp.idle(600);
        assertEquals(-1, app.tag.getOwner());
        TestApp.await(settings::isFinishing, 10000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(DeviceManager.getInstance().findDevice(BoundTagStart.ADDRESS));
        TestApp.await(() -> StandInServer.received().contains("/device/delete"), 10000);
        app.main.resume();
        TestApp.idle(500);
        assertFalse(TestApp.texts(app.main.get().getWindow().getDecorView()).contains(app.tag.getName()));
    }

    @Test
    public void aRefusedUnlockKeepsTheTag() {
        // Another account owns the tag, so the unlock is refused. The screen still closes with a
        // failure toast, but the device stays known and locked and no delete is sent.
        app.tag.setOwner(app.qid + 1);
        confirmUnbind();
        TestApp.idle(1500);
        assertTrue(settings.isFinishing());
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        assertNotNull(DeviceManager.getInstance().findDevice(BoundTagStart.ADDRESS));
        assertTrue(app.device().isLocked());
        assertFalse(StandInServer.received().contains("/device/delete"));
    }

    @Test
    public void noAnswerInSevenSecondsKeepsTheTag() {
        long start = SystemClock.uptimeMillis();
        confirmUnbind();
        // Out of range right after confirming, the tag never answers. The screen closes no sooner
        // than 7 s after the start and keeps the device.
        app.tag.goOutOfRange();
        TestApp.await(settings::isFinishing, 20000);
        assertTrue(SystemClock.uptimeMillis() - start >= 7000);
        assertNotNull(DeviceManager.getInstance().findDevice(BoundTagStart.ADDRESS));
        assertTrue(app.device().isLocked());
    }

    @Test
    public void thePageOfATagNoLongerKnownClosesAtOnce() {
        // An address the device manager does not know.
        DeviceSettingActivity.launch(app.main.get(), "AA:BB:CC:DD:EE:99");
        // A page that finishes in onCreate is destroyed by the system without being started.
        ActivityController<DeviceSettingActivity> page =
                Robolectric.buildActivity(DeviceSettingActivity.class, Start.next(DeviceSettingActivity.class)).create();
        // The page is only created, not started: the test checks that it finishes in onCreate,
        // then destroys the controller.
        assertTrue(page.get().isFinishing());
        page.destroy();
    }

    /**
     * Clicks unbind, checks that the confirm message quotes the current device name, and confirms.
     */
    private void confirmUnbind() {
        settings.findViewById(R.id.setting_unbind_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除\"" + app.device().getName() + "\"吗？",
                ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        confirm.findViewById(R.id.button_ok).performClick();
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }
}
