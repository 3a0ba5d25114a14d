/*
 * Holds an int index and total plus a list of CouponModel entries.
 */
package com.tc.shuicheng.network.model;

import java.util.ArrayList;

public class CouponListReponse {
    public int index;
    public int total;
    public ArrayList<CouponModel> list;
}
