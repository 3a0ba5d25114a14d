package com.tc.shuicheng;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tc.shuicheng.network.NetWorkHelper;
import com.tc.shuicheng.network.model.UTCTime;
import com.tc.shuicheng.utils.LogUtils;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The application: sets up the session, the image loader and the offset to the server's clock.
 */
public class SCApplication extends Application {

    private static SCApplication instance;

    public static SCApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppSession.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // Signed requests carry the server's time: keep the difference to this clock.
        NetWorkHelper.getApi().getUTCTime().enqueue(new Callback<UTCTime>() {
            @Override
            public void onResponse(Call<UTCTime> call, Response<UTCTime> response) {
                AppSession.serverTimeOffset = response.body().utc_time_ms - new Date().getTime();
            }

            @Override
            public void onFailure(Call<UTCTime> call, Throwable t) {
                LogUtils.debug("getUTCTime: " + t.getMessage());
            }
        });
    }
}
