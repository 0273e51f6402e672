/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): one fix
 * as LocationClient reports it: longitude, latitude (in the coordinate type the options asked
 * for) and, when the options asked for the address, the address text.
 */
package com.baidu.location;

public class BDLocation {
    private double longitude;
    private double latitude;
    private String addrStr;

    BDLocation(double longitude, double latitude, String addrStr) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.addrStr = addrStr;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    /** The address of the fix, or null when the options did not ask for it (addrType "all"). */
    public String getAddrStr() {
        return addrStr;
    }
}
