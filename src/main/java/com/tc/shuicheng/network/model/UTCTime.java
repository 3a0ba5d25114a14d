/*
 * Holds a single long timestamp field, utc_time_ms.
 */
package com.tc.shuicheng.network.model;

public class UTCTime {
    public long utc_time_ms;
}
