/*
 * Singleton that batches device-address requests for the phone's location. The first address added
 * starts AMap location updates and a 12-second timeout on the main handler; later addresses just
 * join the pending list. The first non-null AMapLocation becomes a LossLocation, which is handed
 * to DeviceManager for every pending address and saved to preferences under "location", where
 * LossLocationCache reads it back. The location manager is then stopped and destroyed. If the
 * timeout fires first, run() tears the manager down and drops the pending addresses. The
 * pendingRequests monitor guards both the list and the manager.
 */
package com.qihoo.itag.ui.loss;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.qihoo.itag.MainApplication;
import com.qihoo.itag.device.DeviceManager;
import com.qihoo.itag.util.PrefsHelper;

import common.log.Logger;

import java.util.ArrayList;
import java.util.List;

public final class LocationRequester implements AMapLocationListener, Runnable {
    /**
     * Used both as the log tag and as the preferences key for the saved location.
     */
    private static String LOCATION_KEY = "location";

    /**
     * Device addresses waiting for the next fix; its monitor is also the lock around
     * locationManager.
     */
    private List pendingRequests = new ArrayList<String>();
    private AMapLocation lastLocation;
    private static LocationRequester instance = new LocationRequester();
    LocationManagerProxy locationManager = null;

    private LocationRequester() {
    }

    public static LocationRequester getInstance() {
        return instance;
    }

    public void addRequest(String address) {
        synchronized (pendingRequests) {
            pendingRequests.add(address);
            Logger.log(LOCATION_KEY, "LocationRequestIntercpter addRequest");
            // Only the change from empty to one entry starts updates, so a burst of requests
            // shares one location session. The list is emptied on a fix or on timeout, which lets
            // the next request start a new session.
            if (pendingRequests.size() == 1) {
                Logger.log(LOCATION_KEY, "LocationRequestIntercpter addRequest and list size == 1");
                // 第一个请求加入时发送定位请求，并通过mainHandler延时检测超时
                locationManager = LocationManagerProxy.getInstance(MainApplication.getInstance()
                        .getAppContext());
                // 设置定位监听
                locationManager.requestLocationUpdates("lbs",
                        5000 /* minTime */, 10 /* minDistance */, this);
                // 添加超时机制
                MainApplication.mainHandler.postDelayed(this, 12 * 1000);
            }
        }
    }

    /**
     * Only the AMapLocation overload below does any work; the plain Location callback and the
     * provider events are ignored.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        Logger.log(LOCATION_KEY, "LocationRequestIntercpter onLocationChanged ");
        if (location != null) {
            Logger.log(LOCATION_KEY, "LocationRequestIntercpter onLocationChanged location is not null ");
            lastLocation = location;
            Double geoLat = location.getLatitude();
            Double geoLng = location.getLongitude();
            // Stays "" when there are no extras or no "desc" entry.
            String address = "";
            Bundle locBundle = location.getExtras();
            if (locBundle != null) {
                address = locBundle.getString("desc", "");
            }
            // The constructor takes longitude first and latitude second.
            LossLocation lossLocation = new LossLocation(geoLng, geoLat, address,
                    System.currentTimeMillis());
            // 获取到定位，遍历挂起的请求
            synchronized (pendingRequests) {
                // Every pending address receives the same LossLocation object.
                for (String pending : (List<String>) pendingRequests) {
                    DeviceManager.getInstance().setLossCallback(pending, lossLocation);
                }
                pendingRequests.clear();
                // Cancels the pending 12-second timeout so it cannot later tear down a session
                // started by a newer request.
                MainApplication.mainHandler.removeCallbacks(this);
                // 存储定位信息
                PrefsHelper prefs = PrefsHelper.getInstance(MainApplication.getInstance()
                        .getAppContext());
                prefs.putString(LocationRequester.LOCATION_KEY, lossLocation.toJson().toString());
                // 如果还在请求定位，就停止
                if (locationManager != null) {
                    // 移除定位请求
                    locationManager.removeUpdates(this);
                    // 销毁定位
                    locationManager.destory();
                }
                locationManager = null;
            }
        }
    }

    @Override
    public void run() {
        // Runs on the main handler 12000 ms after the first request unless a fix cancelled it.
        // Pending addresses are dropped without any call to DeviceManager.
        synchronized (pendingRequests) {
            // 超时
            Logger.log(LOCATION_KEY, "LocationRequestIntercpter time out");
            AMapLocation location = lastLocation;
            if (locationManager != null) {
                // 移除定位请求
                locationManager.removeUpdates(this);
                // 销毁定位
                locationManager.destory();
            }
            locationManager = null;
            pendingRequests.clear();
        }
    }

}
