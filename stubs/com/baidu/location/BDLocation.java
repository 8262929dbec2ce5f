// Stand-in for the Baidu location SDK's BDLocation (the SDK is not served by any registry): one fix
// as LocationClient reports it. Coordinates are WGS-84 as Android's LocationManager gives them;
// nothing sets a coordinate type, so none is applied (the caller converts to GCJ-02 itself).
package com.baidu.location;

public class BDLocation {
    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;

    public BDLocation(int locType, double latitude, double longitude, float radius) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    /** 61 for a satellite (GPS) fix, 161 for a network fix. */
    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** Place description; it comes from Baidu's servers, which this stand-in has not, so null. */
    public String getLocationDescribe() {
        return null;
    }
}
