/*
 * Feeds a ViewPager with one page per DeviceInfo, plus a trailing "add device" page while fewer
 * than five devices are present. Each page view is inflated once per position, wired into a
 * MainDevicePanel stored as the view's tag, and kept in viewCache. The cache is reused across
 * instantiateItem/destroyItem until releaseViews clears it. getCount both returns the page count
 * and refreshes hasAddItem, which instantiateItem then reads, so the count must be taken before
 * the flag is trusted.
 */
package com.qihoo.itag.ui.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.itag.R;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.view.DeviceConnectView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备主界面pagerAdapter
 * 
 * 
 */
public class DevicePagerAdapter extends PagerAdapter {
    private Context context;

    private LayoutInflater inflater;

    /**
     * Raw list of DeviceInfo; getDevices hands out this same list object, not a copy.
     */
    private List devices = new ArrayList();

    private View currentView;

    /**
     * Side effect of getCount: true when the extra add page is appended.
     */
    private boolean hasAddItem = false;

    /**
     * Keyed by String.valueOf(position), so a page view belongs to a position, not to a device.
     */
    private Map viewCache = new HashMap();

    public DevicePagerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public final List getDevices() {
        return devices;
    }

    /**
     * Clears and refills the existing list in place, so a reference obtained from getDevices sees
     * the new content.
     */
    public final void setDevices(List list) {
        devices.clear();
        devices.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = devices.size();
        // With 3 devices the count is 4 and hasAddItem is true; with 5 devices the count is 5 and
        // hasAddItem is false.
        if (count < 5) {
            hasAddItem = true;
            count++;
        } else {
            hasAddItem = false;
        }
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached view is reused as is; only the first request for a position inflates and binds
        // the layout.
        View view = (View) viewCache.get(String.valueOf(position));
        if (view == null) {
            view = inflater.inflate(R.layout.device_connect_info_layout, null);
            final MainDevicePanel panel = new MainDevicePanel(context);
            panel.pagerAdapter = this;
            panel.buyLayout = (RelativeLayout) view.findViewById(R.id.device_add_layout);
            panel.deviceLayout = (RelativeLayout) view.findViewById(R.id.device_connect_info_layout);
            panel.settingButton = (LinearLayout) view.findViewById(R.id.device_name_layout);
            panel.deviceIcon = (ImageView) view.findViewById(R.id.device_type_icon);
            panel.statusText = (TextView) view.findViewById(R.id.device_rssi);
            panel.deviceName = (TextView) view.findViewById(R.id.device_name);
            panel.connectView = (DeviceConnectView) view.findViewById(R.id.info);
            panel.addressLayout = view.findViewById(R.id.device_address_layout);
            panel.addressText = (TextView) view.findViewById(R.id.device_address_name);
            panel.timeText = (TextView) view.findViewById(R.id.device_address_time);
            panel.cameraButton = (ImageView) view.findViewById(R.id.device_take_photo);
            panel.antiLossCheck = (CheckBox) view.findViewById(R.id.device_alrm_switch);
            panel.buyButton = (ImageView) view.findViewById(R.id.device_info_add);
            panel.addressIcon = (ImageView) view.findViewById(R.id.device_address_icon);
            panel.antiLossText = (TextView) view.findViewById(R.id.device_alrm_text);
            panel.cameraLabel = (TextView) view.findViewById(R.id.device_take_photo_hint);
            panel.batteryWarning = (ImageView) view.findViewById(R.id.low_battery_icon);
            panel.connectHint = (ImageView) view.findViewById(R.id.device_disalarm_icon);
            panel.guideView = view.findViewById(R.id.bottom_layout);
            panel.pagerIndicator = view.findViewById(R.id.fade_bottom_layout);
            panel.connectingView = view.findViewById(R.id.reconnect_hint);
            panel.anchorView = view.findViewById(R.id.device_rssi_base);
            panel.editIcon = (ImageView) view.findViewById(R.id.device_edit);
            panel.buyHintText = (TextView) view.findViewById(R.id.buy_hint);
            view.setTag(panel);
            viewCache.put(String.valueOf(position), view);
        }

        if (view != null) {
            // A cached view may already sit in this container, and adding a view that already has
            // a parent fails, so it is added only when detached.
            if (view.getParent() != container) {
                container.addView(view);
            }
            final MainDevicePanel devicePanel = (MainDevicePanel) view.getTag();

            // Calling getCount here refreshes hasAddItem before it is read; the last page gets
            // viewMode 2 when it is the add page.
            if (position == getCount() - 1) {
                if (hasAddItem == true) {
                    devicePanel.viewMode = 2;
                } else {
                    devicePanel.viewMode = 1;
                }
            }

            // Device pages are every position but the last, plus the last one when there is no add
            // page. With 5 devices, position 4 binds devices.get(4) and gets viewMode 1.
            if (position < getCount() -1 || (position == getCount() -1 && hasAddItem == false)) {
               devicePanel.setDevice((DeviceInfo) devices.get(position));
               devicePanel.viewMode = 1;                
            }

            devicePanel.setPosition(position);
            devicePanel.showGuide();
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (viewCache.get(String.valueOf(position)) != null) {
            // The panel's connect view is paused, but the view stays in viewCache for reuse by
            // instantiateItem.
            MainDevicePanel panel = (MainDevicePanel) ((View) (viewCache.get(String.valueOf(position)))).getTag();
            panel.connectView.pause();
        }
        container.removeView((View) viewCache.get(String.valueOf(position)));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records the page the pager currently shows, returned by getCurrentView.
        currentView = (View) object;
    }

    public final View getCurrentView() {
        return this.currentView;
    }

    public final View getItemView(int position) {
        return (View) viewCache.get(String.valueOf(position));
    }

    public final void dismissDialogs() {
        // Closes and drops any guide popup still open on a cached page.
        for (Map.Entry entry : (Set<Map.Entry>) viewCache.entrySet()) {
            if (((View) entry.getValue()).getTag() != null) {
                MainDevicePanel panel = (MainDevicePanel) ((View) entry.getValue()).getTag();
                if (panel.guidePopup != null) {
                    panel.guidePopup.dismiss();
                    panel.guidePopup = null;
                }
            }
        }
    }

    /**
     * Compares addresses with equals against each device in list order; -1 means no device has
     * that address.
     */
    public final int indexOfDevice(String address) {
        for (int i = 0; i < devices.size(); i++) {
            if (((DeviceInfo) devices.get(i)).getAddress().equals(address)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemPosition(Object object) {
        // Existing pages are never reported as moved or removed, so after setDevices a page keeps
        // its cached view until instantiateItem rebinds it.
        return POSITION_UNCHANGED;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    
    /**
     * Releases each cached panel's resources and pauses its connect view, then empties the cache
     * so later pages are inflated afresh.
     */
    public final void releaseViews(){
        for (Map.Entry entry : (Set<Map.Entry>) viewCache.entrySet()) {
            if (((View) entry.getValue()).getTag() != null) {
                MainDevicePanel panel = (MainDevicePanel) ((View) entry.getValue()).getTag();
                MainDevicePanel.releaseResources(panel);
                panel.connectView.pause();
            }
        }
        viewCache.clear();
    }

}
