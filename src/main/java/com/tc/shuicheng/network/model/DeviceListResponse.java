/*
 * Holds an int index and total plus a list of DeviceModel entries.
 */
package com.tc.shuicheng.network.model;

import java.util.ArrayList;

public class DeviceListResponse {

    public int index;
    public int total;
    public ArrayList<DeviceModel> list;
}
