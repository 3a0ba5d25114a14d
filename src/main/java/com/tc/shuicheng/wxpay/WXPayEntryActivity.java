/*
 * Receives WeChat Pay results: the SDK handle built in onCreate parses the launching intent and
 * calls back onResp, and onNewIntent does the same when the activity is reused. A pay response is
 * forwarded to WalletRechargeActivity with its error code as the "type" extra. On success the user
 * info is reloaded first, so the wallet screen opens with fresh data. If that reload fails, the
 * error is shown and this screen closes.
 */
package com.tc.shuicheng.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tc.idrink.R;
import com.tc.shuicheng.utils.ErrorHandler;
import com.tc.shuicheng.utils.UserGate;
import com.tc.shuicheng.utils.WeChatHelper;
import com.tc.shuicheng.network.model.UserInfo;
import com.tc.shuicheng.ui.main.WalletRechargeActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_succeed);

        api = WXAPIFactory.createWXAPI(this, WeChatHelper.getAppId());
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() matched to the intent just handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("payresult", "onPayFinish");
		// Responses of any other type are ignored.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Final so the anonymous callback below can read it.
			final int errCode = resp.errCode;
			if(errCode == BaseResp.ErrCode.ERR_OK){
				//微信支付成功，重新加载用户信息后再跳转
				UserGate.loadUserInfo(new UserGate.UserInfoCallback() {
					@Override
					public void onSuccess(UserInfo userInfo) {
						Intent intent = new Intent(WXPayEntryActivity.this, WalletRechargeActivity.class);
						// CLEAR_TOP with SINGLE_TOP reuses an existing WalletRechargeActivity in
						// the task: activities above it are cleared and it gets this intent
						// through onNewIntent.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("type", errCode);
						WXPayEntryActivity.this.startActivity(intent);
					}

					@Override
					public void onError(Throwable e) {
						// Paid, but the user could not be reloaded: say so and go back.
						ErrorHandler.handleError(e);
						finish();
					}
				});
			}else {
				Intent intent = new Intent(WXPayEntryActivity.this, WalletRechargeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("type", errCode);
				WXPayEntryActivity.this.startActivity(intent);
			}

		}
	}
}
