/*
 * Holds a package_id, a list of strings and an update_tiem string.
 */
package com.tc.shuicheng.network.model;

import java.util.ArrayList;

public class DeviceUpdataData {
    public String package_id;
    public ArrayList<String> list;
    public String update_tiem;
}
