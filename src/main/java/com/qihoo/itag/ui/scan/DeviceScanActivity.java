/*
 * Lists nearby tags and opens the binding screen for the one the user picks. A background
 * HandlerThread runs ScanHandler, which the activity drives with messages 1, 2 and 3 and which
 * reports back through ScanCallback. Each scan start also schedules ScanRefreshRunnable on the
 * main handler after 5 s. Selecting a device stops the scan and starts DeviceConnectingActivity in
 * nearby mode, and a successful bind there sends the broadcast this activity's receiver is
 * registered for.
 */
package com.qihoo.itag.ui.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qihoo.itag.MainApplication;
import com.qihoo.itag.R;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.ScanMode;
import com.qihoo.itag.ui.BaseActivity;
import com.qihoo.itag.ui.bluetooth.BluetoothNotifier;
import com.qihoo.itag.util.BluetoothUtils;
import com.qihoo.itag.util.ToastUtils;
import com.qihoo.itag.view.CustomTitleLayout;

public class DeviceScanActivity extends BaseActivity implements DeviceSelectListener {
    /**
     * Created with this activity as its DeviceSelectListener, so taps on rows arrive in
     * onDeviceSelected.
     */
    DeviceListAdapter adapter;
    CustomTitleLayout  titleLayout;

    private ListView deviceList;
    LinearLayout tipsHeader;
    LinearLayout tipsFooter;
    RelativeLayout emptyTip;

    private HandlerThread scanThread = null;
    private ScanHandler scanHandler;
    private final BroadcastReceiver receiver = new CloseScanReceiver(this);

    // 名称属于防丢卫士，且未绑定或为远程设备时才可显示
    static boolean isSupportedDevice(DeviceItem item) {
        DeviceInfo device = DeviceManager.getInstance().findDevice(item.getAddress());
        boolean available = device == null || device.isRemote();
        // For example, a name "antiloss_a" with no managed entry passes, the same name for a
        // managed non-remote device fails, and a null name always fails.
        return item.getName() == null
                || !item.getName().toUpperCase().contains("ANTILOSS") && !item.getName().toUpperCase().contains("360FANGDIU") ? false
                : available;
    }

    public static void start(Context context) {
        // Without BLE support only a toast is shown and no screen opens.
        if (!BluetoothUtils.isBleSupported()) {
            ToastUtils.showToast("您的设备不支持蓝牙4.0哦", Toast.LENGTH_SHORT);
        } else {
            context.startActivity(new Intent(context, DeviceScanActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_devices_layout);

        RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
        titleLayout = (CustomTitleLayout) findViewById(R.id.title);
        deviceList = (ListView) findViewById(R.id.device_scan_list);
        emptyTip = (RelativeLayout) findViewById(R.id.no_device_around_tip_container);

        //设置标题栏
        titleLayout.setLeftClickListener(new ScanFinishListener(this));
        titleLayout.setRightClickListener(new ScanRestartListener(this));
        titleLayout.setTitleClickListener(new ScanSortListener(this));

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //设置底部提示
        tipsHeader = (LinearLayout) inflater.inflate(R.layout.device_scan_text_tips, null);
        // This copy of the tips sits pinned to the bottom-left of the root layout, outside the
        // list.
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        headParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        tipsHeader.setLayoutParams(headParams);
        root.addView(tipsHeader);

        //设置footer，info
        tipsFooter = (LinearLayout) inflater.inflate(R.layout.device_scan_text_tips, null);
        // A list footer needs AbsListView params. This second copy of the same tips layout starts
        // hidden.
        tipsFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        deviceList.addFooterView(tipsFooter);
        tipsFooter.setVisibility(View.GONE);
        deviceList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        //设备列表
        adapter = new DeviceListAdapter(this, this);
        deviceList.setAdapter(this.adapter);

        // Scan messages are handled on this background thread's looper rather than on the main
        // thread.
        scanThread = new HandlerThread("ScanThread");
        scanThread.start();
        scanHandler = new ScanHandler(scanThread.getLooper(), new ScanCallback(this));
        // Scanning starts only after scanHandler exists, because startScanning sends messages to
        // it.
        startScanning();

        if (!BluetoothUtils.isBluetoothEnabled()) {
            BluetoothNotifier.getInstance().showBluetoothWarning();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is registered here and unregistered only in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("CLOSE_DEVICESCAN_ACTIVITY");
        registerReceiver(receiver, filter);
    }

    /**
     * Replaces any pending message 2 with a fresh one and stops the title's refresh indicator.
     */
    final void resetScanning() {
        scanHandler.removeMessages(2);
        scanHandler.sendEmptyMessage(2);
        titleLayout.stopRefreshing("");
    }

    /**
     * Shows the empty tip, starts the title spinner and reschedules the 5 s timeout. Removing
     * first keeps at most one pending timeout and one pending message 1.
     */
    final void startScanning() {
        this.emptyTip.setVisibility(View.VISIBLE);
        this.titleLayout.startRefreshing("");
        MainApplication.mainHandler.removeCallbacks(scanTimeout);
        MainApplication.mainHandler.postDelayed(scanTimeout, 5000L);
        scanHandler.removeMessages(1);
        scanHandler.sendEmptyMessage(1);
    }

    /**
     * A field initialiser runs when the activity is constructed, before onCreate, so startScanning
     * can use it.
     */
    private Runnable scanTimeout = new ScanRefreshRunnable(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timeout keeps it from running after the activity is gone. Message 3 is
        // then sent to the scan thread.
        MainApplication.mainHandler.removeCallbacks(scanTimeout);
        scanHandler.sendEmptyMessage(3);
        scanThread = null;
        unregisterReceiver(this.receiver);
    }

    @Override
    public final void onDeviceSelected(DeviceItem device) {
        String address = device.getAddress();
        //    停止扫描 页面停止刷新
        resetScanning();
        if (!BluetoothUtils.isBluetoothEnabled()) {
            BluetoothNotifier.getInstance().showBluetoothWarning();
        } else {
            DeviceConnectingActivity.start(this, address, device.getName(), ScanMode.MODE_NEARBY);
        }
    }
}
