/*
 * Serializable holder of one device's address, coordinates, working hours and model; distance is a
 * float, while the coordinates are kept as strings.
 */
package com.tc.shuicheng.network.model;

import java.io.Serializable;

public class DeviceModel implements Serializable {
    public float distance;
    public String work_day_desc;
    public String device_id;
    public String address;
    public String longitude;
    public String latitude;
    public String work_hour_end;
    public String work_hour_start;
    public String model;
}
