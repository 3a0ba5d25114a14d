package com.tc.shuicheng.network.model;

/**
 * One consumption record. Fees and volumes are whole ints, not decimals.
 */
public class ConsumeModel {
    // 创建时间
    public String create_time;

    // 热水费
    public int hot_water_fee;

    // 热水
    public int hot_water_ml;

    // 冷水费
    public int cold_water_fee;

    // 冷水
    public int cold_water_ml;

    // 现金消费
    public int cost_cash_fee;

    // 优惠券消费
    public int cost_coupon_fee;
}
