/*
 * Holds an int index and total plus a list of AdModel entries, with no logic.
 */
package com.tc.shuicheng.network.model;

import java.util.ArrayList;

public class AdListResponse {
    public int index;
    public int total;
    public ArrayList<AdModel> list;
}
