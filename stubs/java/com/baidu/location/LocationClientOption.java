// A plain stand-in for the Baidu location SDK (a device: fixes come from Android's LocationManager).
package com.baidu.location;

/** Options are kept but do not change what the stand-in does. */
public class LocationClientOption {
    public boolean openGps;
    public String coorType;
    public int scanSpan;
    public boolean disableCache;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void disableCache(boolean disable) {
        this.disableCache = disable;
    }
}
