/*
 * Requests a single location fix and guards it with a 30-second timer. startLocation creates the
 * client and the timer. The first fix with error code zero sets locationReceived, saves the
 * location through UserManager if the user is not yet loaded, and stops everything. If the timer
 * completes first, the client is stopped and the city request runs without a saved fix.
 * stopLocation disposes the timer and tears down the client, and it can be called more than once.
 */
package com.pelvolio.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pelvolio.home.broadcast.BroadcastLocationPresenter;
import com.pelvolio.user.UserManager;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class LocationHelper implements AMapLocationListener {
    //声明AMapLocationClient类对象  
    private AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象  
    private AMapLocationClientOption locationOption = null;
    /**
     * Set by the first accepted fix and read by the timer to decide whether to fall back.
     */
    private boolean locationReceived;
    /**
     * Handle to the 30-second timer, kept so stopLocation can cancel it before it completes.
     */
    private Disposable disposable;

    /**
     * Each call builds a new client and overwrites the field, so stopLocation should run before
     * starting again.
     */
    public void startLocation(Context context) {//初始化client
        locationClient = new AMapLocationClient(context);
        locationOption = createLocationOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
        // give up waiting for a location after 30 seconds
        Observable.timer(30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        LocationHelper.this.disposable = disposable;
                    }

                    @Override
                    public void onNext(Long value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Runs once on the main thread after the single timer tick, and only if
                        // stopLocation has not disposed the timer first.
                        if (!locationReceived) {
                            stopLocation();
                            new BroadcastLocationPresenter().requestCityByLonLat();
                        }
                    }
                });
    }

    /**
     * 默认的定位参数
     *
     */
    private AMapLocationClientOption createLocationOption() {
        // Single-shot mode with address lookup; the 10000 ms network timeout falls well inside the
        // 30-second timer set in startLocation.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选,设置定位模式,可选的模式有高精度、仅设备、仅网络
        mOption.setGpsFirst(false);//可选，设置是否gps优先
        mOption.setHttpTimeOut(10000);//可选，设置网络请求超时时间
        mOption.setInterval(2000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
        return mOption;
    }

    public void stopLocation() {
        // Disposing first keeps the timer's fallback from running after a successful fix.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // 停止定位  
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            // Nulling the client makes a repeat call skip the client teardown.
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                locationReceived = true;
                saveLocation(amapLocation);
                stopLocation();
            }
        }
    }

    private void saveLocation(AMapLocation amapLocation) {
        // markLoaded runs before the save, so only a fix that arrives while the user is unloaded
        // is stored. Otherwise both the save and the city request are skipped.
        if (!UserManager.getInstance().isLoaded()) {
            UserManager.getInstance().markLoaded();
            UserManager.getInstance().saveLocation(amapLocation);
            new BroadcastLocationPresenter().requestCityByLonLat();
        }
    }
}
