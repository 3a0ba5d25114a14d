/*
 * Holds one resource's id, name, file type and update time, all as strings.
 */
package com.tc.shuicheng.network.model;

public class ResourceData {
    public String update_time;
    public String resource_id;
    public String name;
    public String file_type;
}
