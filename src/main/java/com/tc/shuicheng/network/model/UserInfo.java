/*
 * Serializable holder of one user's account, profile, fee, coupon and water fields as public
 * strings, ints and a boolean; IndexActivity reads user_id from it after UserGate.loadUserInfo
 * succeeds and sets it as the JPush alias.
 */
package com.tc.shuicheng.network.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public String access_id;
    public String access_secret;
    public String user_id;
    public String username;
    public String identity_card_number;
    public String birthday;
    public int cash_fee;
    public String create_time;
    public int coupon_number;
    public int coupon_fee;
    public String last_login_time;
    public String nickname;
    public String weitht;
    public String portrait_url;
    public String sex;
    public String mobile;
    public String height;
    public boolean new_user;
    public int water_total;
    public int water_weekly;
}
