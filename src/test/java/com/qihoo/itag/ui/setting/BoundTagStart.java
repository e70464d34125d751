package com.qihoo.itag.ui.setting;

import android.app.Activity;

import com.qihoo.itag.TestApp;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.ui.main.MainActivity;
import com.qihoo.itag.ui.main.Start;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.tag.StandInTag;

/**
 * Test support for the setting, camera and view tests: a signed-in user with one stand-in tag bound,
 * the app started from its launcher up to the main page (TestApp and the main screen's Start).
 */
public final class BoundTagStart {

    public static final String PHONE = "13800000007";
    public static final String ADDRESS = "AA:BB:CC:DD:EE:07";

    public final StandInTag tag;
    public final int qid;
    public final ActivityController<MainActivity> main;

    private BoundTagStart(StandInTag tag, int qid, ActivityController<MainActivity> main) {
        this.tag = tag;
        this.qid = qid;
        this.main = main;
    }

    /** The tag is named tagName (its model: "ANTILOSS-V1.0" is a BLE19 tag with the camera button). */
    public static BoundTagStart start(String tagName) {
        int qid = Start.signedIn(PHONE);
        StandInTag tag = new StandInTag(ADDRESS, tagName);
        TestApp.bind(ADDRESS, tagName);
        return new BoundTagStart(tag, qid, Start.launch());
    }

    public DeviceInfo device() {
        return DeviceManager.getInstance().findDevice(ADDRESS);
    }

    /** Starts the screen of that type the app asked for last, as the system would. */
    public static <T extends Activity> ActivityController<T> follow(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, Start.next(type)).setup();
        TestApp.idle(200);
        return controller;
    }
}
