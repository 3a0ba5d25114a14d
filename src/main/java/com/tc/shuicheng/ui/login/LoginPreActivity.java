/*
 * Logs a user in by mobile number and SMS code. getCode asks the server to send a code, and login
 * sends the number and code, stores the returned user in the session and opens the home screen.
 * Both check their inputs first and show a loading dialog; on failure they hand the error to
 * ErrorHandler, which closes the dialog and shows the message.
 */
package com.tc.shuicheng.ui.login;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tc.idrink.R;
import com.tc.shuicheng.AppSession;
import com.tc.shuicheng.network.NetWorkHelper;
import com.tc.shuicheng.network.model.BaseModel;
import com.tc.shuicheng.network.model.UserInfo;
import com.tc.shuicheng.ui.IndexActivity;
import com.tc.shuicheng.ui.base.BaseActivity;
import com.tc.shuicheng.utils.ErrorHandler;
import com.tc.shuicheng.utils.ToastUtils;
import com.tc.shuicheng.view.LoadingDialogManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login with a mobile number and the code the server sends to it by SMS.
 */
public class LoginPreActivity extends BaseActivity {

    EditText mobileEdit;
    EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Shown when the session has ended or the user logged out: the stored user is gone.
        AppSession.getInstance().clearUserInfo();

        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle(getString(R.string.login_title));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mobileEdit = findViewById(R.id.login_mobile);
        codeEdit = findViewById(R.id.login_code);
        findViewById(R.id.login_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    void getCode() {
        // Trimming first means a number of only spaces counts as empty, and no request is sent.
        String mobile = mobileEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(R.string.login_mobile_empty);
            return;
        }
        LoadingDialogManager.show(this);
        // The reply carries nothing used here; success only means the server accepted the request
        // to send a code.
        NetWorkHelper.getApi().getMobileCode(mobile).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                ToastUtils.showToast(R.string.login_code_sent);
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                ErrorHandler.handleError(t);
            }
        });
    }

    void login() {
        String mobile = mobileEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // The mobile number is checked before the code, so with both empty only the mobile message
        // shows.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(R.string.login_mobile_empty);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(R.string.login_code_empty);
            return;
        }
        LoadingDialogManager.show(this);
        NetWorkHelper.getApi().login(mobile, code).enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                // The user is stored before IndexActivity starts, so the home screen finds it in
                // the session; setUserInfo also persists it for the next launch.
                AppSession.getInstance().setUserInfo(response.body());
                IndexActivity.start(LoginPreActivity.this);
                // Finishing removes the login screen from the back stack, so back from home does
                // not return here.
                finish();
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                ErrorHandler.handleError(t);
            }
        });
    }
}
