/*
 * Shows where a device was lost on an AMap map. start() opens the screen only for a known device
 * whose stored LossLocation is not the 255.0/255.0 default. onCreate looks the device up again by
 * the address extra, centres the camera at zoom 15 on that point and drops a marker. It also fills
 * the bottom address and time views and wires the title, zoom and recenter controls to listener
 * objects. Each lifecycle call is forwarded to the MapView, and the activity itself supplies the
 * marker info window and click handling.
 */
package com.qihoo.itag.ui.loss;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.qihoo.itag.R;
import com.qihoo.itag.device.DeviceInfo;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.util.ToastUtils;
import com.qihoo.itag.view.CustomTitleLayout;

import java.text.SimpleDateFormat;

public class LossMapActivity extends Activity implements AMap.InfoWindowAdapter,
        AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener {

    private MapView mapView;

    /**
     * Package-private fields here are reachable by the listener classes in this package that
     * receive this activity.
     */
    AMap aMap;

    ImageView zoomInButton;
    ImageView zoomOutButton;
    ImageView locationButton;

    /**
     * Copied from the device's LossLocation in onCreate; both the marker and the first camera
     * position use them.
     */
    double latitude;
    double longitude;
    private String address;
    private LossLocation location;// 设备防丢位置
    private TextView timeView;// 底部显示丢失时间
    private TextView addressView;// 底部显示丢失地址

    private UiSettings uiSettings;
    private CustomTitleLayout titleLayout;
    /**
     * Intent extra key for the device address that onCreate uses to find the device again.
     */
    public static String EXTRA_ADDRESS = "address";

    /**
     * The intent is built before the checks but started only when every check passes; each
     * rejection except the default-coordinates case shows a toast.
     */
    public static void start(Context context, DeviceInfo deviceInfo) {
        String _address;
        _address = deviceInfo.getAddress();
        Intent intent = new Intent(context, LossMapActivity.class);
        intent.putExtra(EXTRA_ADDRESS, _address);
        // The first branch catches an empty address or an unknown device, and the second catches a
        // device with no stored location; both show the same toast.
        if (TextUtils.isEmpty(_address)
                || DeviceManager.getInstance().findDevice(_address) == null) {
            ToastUtils.showToast("设备地址为空", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(_address)
                || DeviceManager.getInstance().findDevice(_address).getLocation() == null) {
            ToastUtils.showToast("设备地址为空", Toast.LENGTH_SHORT);
        } else if (deviceInfo.getLocation().getLatitude() == 255.0
                && deviceInfo.getLocation().getLongitude() == 255.0) {
            // 经纬度均为默认值255.0时不打开地图
        } else {
            // Reached only when at least one coordinate differs from 255.0.
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup, such as the device no longer being found for the address,
        // makes the activity finish instead of showing a half-built map.
        try {
            setContentView(R.layout.activity_loss_map_layout);
            mapView = (MapView) findViewById(R.id.map);
            // The MapView receives onCreate with the saved state here, matching the lifecycle
            // forwards further down.
            mapView.onCreate(savedInstanceState);

            Intent intent = getIntent();
            address = intent.getStringExtra(EXTRA_ADDRESS);
            // The device is looked up again rather than passed in, so the map shows whatever
            // location DeviceManager holds at creation time.
            location = DeviceManager.getInstance().findDevice(address).getLocation();
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            // 设置地图样式
            if (aMap == null) {
                // aMap is still null on first creation, so this runs here and sets uiSettings at
                // the same time.
                aMap = mapView.getMap();
                uiSettings = aMap.getUiSettings();
            }
            uiSettings.setZoomControlsEnabled(false);// 让高德地图自带的放大缩放按钮隐藏
            LatLng latlng = new LatLng(latitude, longitude);
            // CameraPosition takes target, zoom 15, tilt 0 and bearing 0, which centres the view
            // on the loss point.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    latlng, 15, 0, 0));
            aMap.moveCamera(cameraUpdate);
            // 定位icon
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latlng);
            markerOptions.perspective(true);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon));
            aMap.addMarker(markerOptions);
            // 设置丢失信息
            addressView = (TextView) findViewById(R.id.bottom_address);
            timeView = (TextView) findViewById(R.id.bottom_time);
            addressView.setText(location.getAddress());
            // Formats the millisecond timestamp in the default time zone using a year-month-day
            // pattern and a 24-hour clock.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            // java.sql.Date serves only as a Date holding the milliseconds; format() still prints
            // the time-of-day fields.
            String sd = formatter.format(new java.sql.Date(location.getTime()));
            timeView.setText(sd);

            zoomInButton = (ImageView) findViewById(R.id.bottom_zoom_in);
            zoomOutButton = (ImageView) findViewById(R.id.bottom_zoom_out);
            locationButton = (ImageView) findViewById(R.id.bottom_locaition);
            titleLayout = (CustomTitleLayout) findViewById(R.id.title);
            // The title is the device name in quotes followed by the suffix; a null from
            // findDevice here would also end in the catch.
            titleLayout.setTitle("\"" + DeviceManager.getInstance().findDevice(address).getName()
                    + "\"丢失的位置");
            titleLayout.setLeftClickListener(new FinishClickListener(this));
            titleLayout.setTitleClickListener(new NoOpClickListener(this));
            zoomInButton.setOnClickListener(new ZoomInClickListener(this));
            zoomOutButton.setOnClickListener(new ZoomOutClickListener(this));
            locationButton.setOnClickListener(new RecenterClickListener(this));
            aMap.setOnCameraChangeListener(new MapCameraListener(this));
            aMap.setOnMarkerClickListener(this);
            aMap.setInfoWindowAdapter(this);
            aMap.setOnInfoWindowClickListener(this);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflates a fresh view for each call. The title is shown in red at size 20 and the
        // snippet in green at size 15, and a missing title or snippet shows empty text. The marker
        // added in onCreate sets neither.
        View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        String title = marker.getTitle();
        TextView titleUi = ((TextView) infoWindow.findViewById(R.id.title));
        if (title != null) {
            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.RED), 0, titleText.length(), 0);
            titleUi.setTextSize(20);
            titleUi.setText(titleText);

        } else {
            titleUi.setText("");
        }
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) infoWindow.findViewById(R.id.snippet));
        if (snippet != null) {
            SpannableString snippetText = new SpannableString(snippet);
            snippetText.setSpan(new ForegroundColorSpan(Color.GREEN), 0, snippetText.length(), 0);
            snippetUi.setTextSize(15);
            snippetUi.setText(snippetText);
        } else {
            snippetUi.setText("");
        }
        return infoWindow;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Hides an open info window on tap; returning false leaves the map's own marker-click
        // handling in place.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        }
        return false;
    }
}
