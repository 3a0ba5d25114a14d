/*
 * Routes a start to home or login depending on whether the session holds a user, and refreshes
 * that user from the server. loadUserInfo reads the stored user_id and, on success, stores the
 * reply in AppSession before handing it to the callback, so the callback already sees the new
 * session.
 */
package com.tc.shuicheng.utils;

import android.app.Activity;
import android.content.Intent;

import com.tc.shuicheng.AppSession;
import com.tc.shuicheng.network.NetWorkHelper;
import com.tc.shuicheng.network.model.UserInfo;
import com.tc.shuicheng.ui.IndexActivity;
import com.tc.shuicheng.ui.login.LoginPreActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Where a start goes, and the reload of the stored user.
 */
public class UserGate {

    public interface UserInfoCallback {
        void onSuccess(UserInfo userInfo);

        void onError(Throwable e);
    }

    /**
     * Home when a user is stored, else login.
     */
    public static void openHomeOrLogin(Activity activity) {
        if (AppSession.getInstance().getUserInfo() != null) {
            IndexActivity.start(activity);
        } else {
            activity.startActivity(new Intent(activity, LoginPreActivity.class));
        }
    }

    /**
     * Fetches the stored user again and stores the answer.
     */
    public static void loadUserInfo(final UserInfoCallback callback) {
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        // Without a stored user no request is made, and onError runs at once on the caller's
        // thread.
        if (userInfo == null) {
            callback.onError(new IllegalStateException("no user"));
            return;
        }
        NetWorkHelper.getApi().getUserInfo(userInfo.user_id).enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                AppSession.getInstance().setUserInfo(response.body());
                callback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                // On failure the stored user is left as it was.
                callback.onError(t);
            }
        });
    }
}
