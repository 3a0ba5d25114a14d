/*
 * Holds the payment fields carried in OrderModel.wx_app_pay_info, all kept as strings, including
 * the timestamp.
 */
package com.tc.shuicheng.network.model;

public class WXPayModel {
    public String timestamp;
    public String app_id;
    public String sign;
    public String partner_id;
    public String prepay_id;
    public String package_value;
    public String noncestr;
}
