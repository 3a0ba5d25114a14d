// A plain stand-in for the Baidu location SDK (a device: fixes come from Android's LocationManager).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
