/*
 * Holds an int index and total plus a list of ConsumeModel entries.
 */
package com.tc.shuicheng.network.model;

import java.util.ArrayList;

public class ConsumeListResponse {
    public int index;
    public int total;
    public ArrayList<ConsumeModel> list;
}
