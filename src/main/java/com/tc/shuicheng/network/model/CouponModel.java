/*
 * Holds one coupon's fields, with int fee amounts, string dates, status and per-user limit, and a
 * refundable boolean flag.
 */
package com.tc.shuicheng.network.model;

public class CouponModel {
    public String valid_date_end;
    public boolean refundable;
    public String coupon_id;
    public int sell_fee;
    public int face_fee;
    public String create_time;
    public String max_number_per_user;
    public String status;
    public String name;
    public String valid_date_start;
    public int available_fee;
}
