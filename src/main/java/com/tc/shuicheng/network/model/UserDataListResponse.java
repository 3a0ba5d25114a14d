/*
 * Holds a total count and a list of ResourceData entries; unlike the other list holders, it has no
 * index field.
 */
package com.tc.shuicheng.network.model;

import java.util.ArrayList;

public class UserDataListResponse {
    public int total;
    public ArrayList<ResourceData> list;
}
