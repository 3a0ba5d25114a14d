/*
 * Settings tab: shows the logged-in mobile number, opens web pages whose addresses come from
 * AppSession, clears the image caches, and logs out after a confirmation dialog.
 */
package com.tc.shuicheng.ui.main.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tc.idrink.R;
import com.tc.shuicheng.AppSession;
import com.tc.shuicheng.network.model.UserInfo;
import com.tc.shuicheng.ui.WebPageActivity;
import com.tc.shuicheng.ui.base.BaseFragment;
import com.tc.shuicheng.ui.login.LoginPreActivity;

public class SettingFragment extends BaseFragment {
    @BindView(R.id.mobile)
    TextView mobile;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initViews() {

    }

    @OnClick(R.id.charge_info)
    void chargeInfo() {
        // Each page item passes its title string and an AppSession URL to WebPageActivity.start;
        // the four items differ only in these two values.
        WebPageActivity.start(context, getString(R.string.charge_info), AppSession.priceUrl, true);
    }

    @OnClick(R.id.about)
    void about() {
        WebPageActivity.start(context, getString(R.string.about), AppSession.aboutUrl, true);
    }

    @OnClick(R.id.user_protocol)
    void userProtocol() {
        WebPageActivity.start(context, getString(R.string.user_protocol), AppSession.agreementUrl, true);
    }

    @OnClick(R.id.buy_protocol)
    void buyProtocol() {
        WebPageActivity.start(context, getString(R.string.buy_protocol), AppSession.prepayAgreementUrl, true);
    }

    @OnClick(R.id.clear_cache)
    void clearCache() {
        // Clears both the in-memory and on-disk caches of the shared ImageLoader instance.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    @OnClick(R.id.logout)
    void logout() {
        View view = View.inflate(context, R.layout.dialog_logout, null);
        // The dialog uses a custom layout, and its cancel and ok buttons are wired below instead
        // of through the builder.
        final Dialog dialog = new AlertDialog.Builder(context).setView(view).create();

        view.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.id_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored user and opens the pre-login screen. It then finishes the host
                // activity so Back doesn't return here, which assumes context is an Activity.
                dialog.dismiss();
                AppSession.getInstance().clearUserInfo();
                Intent i = new Intent(context, LoginPreActivity.class);
                context.startActivity(i);
                ((Activity) context).finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void initData() {
        //显示登录的手机号
        UserInfo user = AppSession.getInstance().getUserInfo();
        // With no user or no number, the text from the layout is left as it is.
        if (user != null && user.mobile != null) {
            mobile.setText(user.mobile);
        }
    }
}
