/*
 * With one tag already bound, starts DeviceConnectingActivity for a second address and waits for
 * its name-and-icon popup. An empty name is refused with a toast. Choosing the KEY icon and a name
 * then stores both on the DeviceInfo that DeviceManager holds for that address, and finishes the
 * activity. The popup is located through the shadow window manager because it lives in its own
 * window.
 */
package com.qihoo.itag.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.qihoo.itag.R;
import com.qihoo.itag.TestApp;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.device.DeviceType;
import com.qihoo.itag.device.ScanMode;
import com.qihoo.itag.ui.scan.DeviceConnectingActivity;
import com.qihoo.itag.ui.setting.BoundTagStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.tag.StandInTag;

/** The name and icon popup the connecting screen shows once a new tag is bound. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIconNamePopupTest {

    @Test
    public void aNewlyBoundTagGetsTheIconAndNameChosen() {
        BoundTagStart app = BoundTagStart.start(StandInTag.DEFAULT_NAME);
        StandInTag second = new StandInTag("AA:BB:CC:DD:EE:08");
        DeviceConnectingActivity.start(app.main.get(), second.getAddress(), second.getName(), ScanMode.MODE_NEARBY);
        final Activity connecting = BoundTagStart.follow(DeviceConnectingActivity.class).get();
        // A one-element array lets the lambda below store the view it found, since a lambda can
        // only read effectively final locals.
        final View[] popup = new View[1];
        TestApp.await(() -> (popup[0] = popup(connecting)) != null, 15000);

        CustomEditText name = (CustomEditText) popup[0].findViewById(R.id.name_input);
        // Emptying the field makes the confirm press hit the empty-name check.
        name.setText("");
        popup[0].findViewById(R.id.device_icon_name_confirm_btn).performClick();
        assertEquals("请为防丢卫士起个名字吧~", ShadowToast.getTextOfLatestToast());

        GridView icons = (GridView) popup[0].findViewById(R.id.icon_grid);
        ((ViewGroup) icons.getChildAt(DeviceType.KEY.ordinal())).getChildAt(0).performClick();
        name.setText("家门钥匙");
        popup[0].findViewById(R.id.device_icon_name_confirm_btn).performClick();
        DeviceInfo bound = DeviceManager.getInstance().findDevice(second.getAddress());
        assertNotNull(bound);
        assertEquals(DeviceType.KEY, bound.getType());
        assertEquals("家门钥匙", bound.getName());
        assertTrue(connecting.isFinishing());
    }

    private static View popup(Activity activity) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            GridView grid = (GridView) v.findViewById(R.id.icon_grid);
            // A window whose grid has no children yet is passed over, so await keeps polling until
            // the icons can be clicked.
            if (grid != null && grid.getChildCount() > 0) {
                return v;
            }
        }
        // null tells the await loop to poll again.
        return null;
    }
}
