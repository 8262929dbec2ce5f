// Stand-in for the Baidu location SDK's LocationClient (the SDK is not served by any registry):
// hands on to Android's LocationManager (GPS and network providers, one update a second) and
// reports every fix to the registered listeners as a BDLocation.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final int GPS_FIX = 61;
    private static final int NETWORK_FIX = 161;

    private final LocationManager manager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final LocationListener fixListener = this::report;

    public LocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!manager.getAllProviders().contains(provider)) continue;
            try {
                manager.requestLocationUpdates(provider, 1000L, 0f, fixListener, Looper.getMainLooper());
            } catch (SecurityException e) {
                // Without the location permission no fix arrives, as with the SDK.
                Log.w("LocationClient", "no location permission for " + provider);
            }
        }
    }

    public void stop() {
        manager.removeUpdates(fixListener);
    }

    private void report(Location fix) {
        int type = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? GPS_FIX : NETWORK_FIX;
        BDLocation location = new BDLocation(type, fix.getLatitude(), fix.getLongitude(), fix.getAccuracy());
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
