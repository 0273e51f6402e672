/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry). The
 * positioning service behind it is this process: a run tells it where the device is with
 * setServiceFix (longitude and latitude as the service reports them for the coordinate type the
 * options name, and the address). A started client reports that fix to its listeners on the main
 * thread after requestLocation, and again every scanSpan milliseconds (1000 or more) until stop.
 * With no fix known, nothing is reported.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static volatile BDLocation serviceFix;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean scanning;

    /** Where the device is, as the positioning service reports it. */
    public static void setServiceFix(double longitude, double latitude, String address) {
        serviceFix = new BDLocation(longitude, latitude, address);
    }

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
        scanning = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** Asks for a fix: 0 when it is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
        return 0;
    }

    private void report() {
        BDLocation fix = serviceFix;
        if (!started || fix == null) {
            return;
        }
        String address = "all".equals(option.addrType) ? fix.getAddrStr() : null;
        BDLocation location = new BDLocation(fix.getLongitude(), fix.getLatitude(), address);
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
        if (started && option.scanSpan >= 1000 && !scanning) {
            scanning = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    report();
                }
            }, option.scanSpan);
        }
    }
}
