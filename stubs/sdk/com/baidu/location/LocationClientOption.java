/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): the
 * options a LocationClient runs with.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String addrType = "";
    String coorType = "gcj02";
    int scanSpan;
    boolean cacheDisabled;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** "all" adds the address to each fix. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    /** Coordinate type of the fixes: "gcj02" (default), "bd09ll" or "bd09". */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes while started; under 1000 gives one fix per request. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }
}
