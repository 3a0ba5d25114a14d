/*
 * Holds one order's fields, with fees as ints and an embedded WXPayModel in wx_app_pay_info.
 */
package com.tc.shuicheng.network.model;

public class OrderModel {
    public String create_time;
    public int face_fee;
    public String order_id;
    public String order_status;
    public int pay_fee;
    public String order_type;
    public WXPayModel wx_app_pay_info;
    public String pay_type;
}
