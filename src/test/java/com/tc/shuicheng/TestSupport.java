package com.tc.shuicheng;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.tc.idrink.R;
import com.tc.shuicheng.network.NetWorkHelper;
import com.tc.shuicheng.network.model.UserInfo;

import net.base.RetrofitProvider;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;
import okhttp3.OkHttpClient;

/**
 * Shared set-up of the tests: the backend stand-in on the app's base_url, a logged-in user, and
 * running the main looper until the app's requests are answered.
 */
public class TestSupport {

    static BackendServer server;

    /**
     * The backend, started once and reset to its seed for each test. ButterKnife's click
     * debouncing, a static flag re-enabled by a post that a test's end may drop, is reset too.
     */
    public static BackendServer server() throws IOException {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (server == null) {
            String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.base_url);
            server = new BackendServer(Uri.parse(baseUrl).getPort(), AppSession.appKey, AppSession.appSecret,
                    RuntimeEnvironment.getApplication().getString(R.string.wx_app_id), baseUrl);
            server.start();
        }
        server.reset();
        return server;
    }

    /**
     * Logs a user in through the app's own API and stores it as the login screen does.
     */
    public static UserInfo login(String mobile) throws IOException {
        NetWorkHelper.getApi().getMobileCode(mobile).execute();
        UserInfo user = NetWorkHelper.getApi().login(mobile, server.lastCode(mobile)).execute().body();
        AppSession.getInstance().setUserInfo(user);
        return user;
    }

    /**
     * A recharge order made through the app's API and paid as WeChat would (coupon may be null).
     */
    public static void recharge(String type, String fee, String coupon) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        if (coupon != null) {
            params.put("coupon_id", coupon);
        }
        NetWorkHelper.getApi().createOrder(type, "WEIXIN", fee, params).execute();
        server.payOrder(server.lastOrderId());
    }

    /**
     * Runs the main looper until no request is in flight and nothing is left to run.
     */
    public static void settle() {
        OkHttpClient client = (OkHttpClient) RetrofitProvider.getInstance().getRetrofit().callFactory();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (client.dispatcher().runningCallsCount() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (client.dispatcher().runningCallsCount() == 0) {
                    return;
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("requests still in flight");
    }
}
