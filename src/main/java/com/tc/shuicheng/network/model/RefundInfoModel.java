/*
 * Serializable holder of two int totals, coupon_total and cash_total.
 */
package com.tc.shuicheng.network.model;

import java.io.Serializable;

public class RefundInfoModel implements Serializable {
    public int coupon_total;
    public int cash_total;
}
