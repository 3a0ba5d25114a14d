/*
 * Serializable holder of the same two int totals plus a refund_order_id string.
 */
package com.tc.shuicheng.network.model;

import java.io.Serializable;

public class RefundModel implements Serializable {
    public int coupon_total;
    public String refund_order_id;
    public int cash_total;
}
