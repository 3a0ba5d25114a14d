/*
 * Keeps a single WeChat SDK handle and turns a server-issued payment model into a PayReq sent to
 * the WeChat app. The handle is created and registered under the app id from resources on the
 * first getInstance call. pay only works through that instance.
 */
package com.tc.shuicheng.utils;

import com.tc.idrink.R;
import com.tc.shuicheng.SCApplication;
import com.tc.shuicheng.network.model.WXPayModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands an order's payment to WeChat.
 */
public class WeChatHelper {

    private static WeChatHelper instance;

    private final IWXAPI api;

    /**
     * Synchronized, so two first calls on different threads still create and register a single
     * handle.
     */
    public static synchronized WeChatHelper getInstance() {
        if (instance == null) {
            instance = new WeChatHelper();
        }
        return instance;
    }

    public static String getAppId() {
        return SCApplication.getInstance().getString(R.string.wx_app_id);
    }

    private WeChatHelper() {
        api = WXAPIFactory.createWXAPI(SCApplication.getInstance(), getAppId(), false);
        // Registration uses the same resource id as createWXAPI, and happens before any sendReq.
        api.registerApp(getAppId());
    }

    public void pay(WXPayModel model) {
        PayReq req = new PayReq();
        req.appId = model.app_id;
        req.partnerId = model.partner_id;
        req.prepayId = model.prepay_id;
        req.packageValue = model.package_value;
        req.nonceStr = model.noncestr;
        req.timeStamp = model.timestamp;
        req.sign = model.sign;
        // The boolean from sendReq is only logged; pay itself gives the caller no result.
        LogUtils.debug("WeChat pay sent: " + api.sendReq(req));
    }
}
