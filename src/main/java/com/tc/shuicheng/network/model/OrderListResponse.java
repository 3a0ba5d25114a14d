/*
 * Holds an int index and total plus a list of OrderModel entries.
 */
package com.tc.shuicheng.network.model;

import java.util.ArrayList;

public class OrderListResponse {
    public int index;
    public int total;
    public ArrayList<OrderModel> list;
}
