/*
 * Robolectric tests of the app's networking against the local BackendServer. They cover a lost
 * session sending the user to login, and the converter's branches: data, null data, a business
 * error code, a list as data and an HTTP error status. They also check the common signed
 * parameters on GET and form POST, the server refusing a request altered after signing, and
 * URLRequest's query parsing. The api helper clones the shared client and adds network
 * interceptors that record, then optionally alter, each request after the app's own interceptor
 * has signed it.
 */
package com.tc.shuicheng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tc.shuicheng.network.NetWorkException;
import com.tc.shuicheng.network.NetWorkHelper;
import com.tc.shuicheng.network.ResponseConverterFactory;
import com.tc.shuicheng.network.ShuiChengAPI;
import com.tc.shuicheng.network.model.DeviceUpdataData;
import com.tc.shuicheng.network.model.UserInfo;
import com.google.gson.reflect.TypeToken;
import com.tc.shuicheng.ui.login.LoginPreActivity;
import com.tc.shuicheng.utils.UserGate;

import net.base.RetrofitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.annotation.Annotation;
import java.util.*;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    static final String MOBILE = "13800000004";
    BackendServer server;
    /**
     * Filled in send order by the recording interceptor, so tests address requests by index.
     */
    final List<Request> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Runs the main looper until nothing is in flight before the test starts.
        TestSupport.settle();
    }

    /** The app's API on its own client, recording each signed request; then an optional tamperer. */
    private ShuiChengAPI api(Interceptor tamper) {
        Retrofit retrofit = RetrofitProvider.getInstance().getRetrofit();
        // newBuilder keeps the app's SignatureInterceptor. Network interceptors run after
        // application interceptors, so the recorder sees the signed request.
        OkHttpClient.Builder client = ((OkHttpClient) retrofit.callFactory()).newBuilder()
                .addNetworkInterceptor(c -> {
                    sent.add(c.request());
                    return c.proceed(c.request());
                });
        // The tamperer is added after the recorder, so sent holds the request as signed, not as
        // altered.
        if (tamper != null) {
            client.addNetworkInterceptor(tamper);
        }
        // Retrofit.newBuilder keeps the base URL, converter and callback executor, and swaps only
        // the client.
        return retrofit.newBuilder().client(client.build()).build().create(ShuiChengAPI.class);
    }

    /** Query or form parameters of a sent request, decoded. */
    private static Map<String, String> params(Request r) {
        Map<String, String> m = new HashMap<>();
        // A form POST carries its parameters in the body and a GET in the query. For a repeated
        // name, the map keeps the form body's last value or the query's first.
        if (r.body() instanceof FormBody) {
            FormBody f = (FormBody) r.body();
            for (int i = 0; i < f.size(); i++) {
                m.put(f.name(i), f.value(i));
            }
        } else {
            for (String n : r.url().queryParameterNames()) {
                m.put(n, r.url().queryParameter(n));
            }
        }
        return m;
    }

    @Test
    public void endedSessionOpensLoginAsNewTask() throws Exception {
        TestSupport.login(MOBILE);
        // Dropping the server's sessions makes the stored user's next request fail with 1007.
        server.reset();
        Throwable[] error = new Throwable[1];
        UserGate.loadUserInfo(new UserGate.UserInfoCallback() {
            public void onSuccess(UserInfo userInfo) {
            }

            public void onError(Throwable e) {
                error[0] = e;
            }
        });
        // loadUserInfo is asynchronous, and its callback only runs once the main looper is idled.
        TestSupport.settle();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginPreActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("1007", ((NetWorkException) error[0]).code);
        assertEquals("登录已过期，请重新登录", error[0].getMessage());
    }

    @Test
    public void converterBranches() throws Exception {
        ShuiChengAPI api = NetWorkHelper.getApi();
        assertTrue(api.getUTCTime().execute().body().utc_time_ms > 0);
        // A success response whose data is null converts to a null body rather than failing.
        assertNull(api.getMobileCode(MOBILE).execute().body()); // data null
        try {
            // A non-200 business code becomes a NetWorkException carrying the server's code and
            // message, thrown from execute().
            api.login(MOBILE, "x").execute();
            fail();
        } catch (NetWorkException e) {
            assertEquals("400", e.code);
            assertEquals("验证码错误", e.getMessage());
        }
        // Only the session-expired code opens login; a code of 400 starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A list as data.
        Converter<ResponseBody, ?> list = ResponseConverterFactory.create().responseBodyConverter(
                new TypeToken<ArrayList<DeviceUpdataData>>() {}.getType(), new Annotation[0], null);
        // The JSON is lenient (unquoted keys and values), and the converter unwraps data into the
        // requested ArrayList type. A null Retrofit is passed because only the type is needed
        // here.
        Object data = list.convert(ResponseBody.create(null, "{code:200,data:[{package_id:p1},{package_id:p2}]}"));
        assertEquals("p2", ((ArrayList<DeviceUpdataData>) data).get(1).package_id);
        // An HTTP error status.
        server.setOutage(503);
        try {
            api.getUTCTime().execute();
            fail();
        } catch (NetWorkException e) {
            assertEquals("503", e.code);
        }
    }

    @Test
    public void getAndFormPostCarrySignedCommonParams() throws Exception {
        // The app adds this offset to its clock when stamping requests.
        AppSession.serverTimeOffset = 3600000; // the server's clock one hour ahead
        ShuiChengAPI api = api(null);
        api.getUTCTime().execute();
        // Before login, sent.get(0) is the time request, and it carries no access_id.
        assertNull(params(sent.get(0)).get("access_id"));
        UserInfo user = TestSupport.login(MOBILE);
        assertEquals(user.user_id, api.getUserInfo(user.user_id).execute().body().user_id);
        // The remark holds %, + and non-ASCII characters that must be form-encoded. It is wrapped
        // in a HashMap because Map.of gives an immutable map.
        assertNotNull(api.createOrder("CASH", "WEIXIN", "100", new HashMap<>(Map.of("remark", "满50%送5+1")))
                .execute().body().order_id);
        // login goes through NetWorkHelper.getApi, not this recording client, so indexes 1 and 2
        // are getUserInfo and createOrder.
        for (Request r : sent.subList(1, 3)) {
            Map<String, String> p = params(r);
            assertEquals(AppSession.appKey, p.get("app_id"));
            // The timestamp is taken before the test reads the clock, so ahead is at most the
            // offset. The lower bound leaves 10 s of slack: 3600000 − 3590000.
            long ahead = Long.parseLong(p.get("timestamp")) - System.currentTimeMillis();
            assertTrue(ahead > 3590000 && ahead <= 3600000);
            assertEquals(user.access_id, p.get("access_id"));
            assertEquals("android", p.get("source"));
            assertEquals(AppSession.getInstance().getClientId(), p.get("client_id"));
            assertNotNull(r.header("Authentication"));
        }
        // Resets the static offset so later requests are stamped with the plain clock.
        AppSession.serverTimeOffset = 0;
    }

    private static void assertRefused(Call<?> call) throws Exception {
        try {
            call.execute();
            fail();
        } catch (NetWorkException e) {
            // 1001 is the code the backend gives a request whose signature does not match.
            assertEquals("1001", e.code);
        }
    }

    @Test
    public void serverRefusesTamperedGetAndPost() throws Exception {
        UserInfo user = TestSupport.login(MOBILE);
        // One more on the signed timestamp (same length: Content-Length is set already).
        ShuiChengAPI api = api(c -> {
            Request r = c.request();
            // The request is already signed when it reaches the network interceptor, so changing
            // any signed value must break the check.
            String t = String.valueOf(Long.parseLong(params(r).get("timestamp")) + 1);
            if (r.body() instanceof FormBody) {
                FormBody f = (FormBody) r.body();
                // The form body is rebuilt with every field in the same order, and only the
                // timestamp value is replaced.
                FormBody.Builder b = new FormBody.Builder();
                for (int i = 0; i < f.size(); i++) {
                    b.add(f.name(i), f.name(i).equals("timestamp") ? t : f.value(i));
                }
                r = r.newBuilder().post(b.build()).build();
            } else {
                // For a GET, setQueryParameter replaces the existing timestamp instead of adding a
                // second one.
                r = r.newBuilder().url(r.url().newBuilder().setQueryParameter("timestamp", t).build()).build();
            }
            return c.proceed(r);
        });
        assertRefused(api.getUserInfo(user.user_id));
        assertRefused(api.createOrder("CASH", "WEIXIN", "100", new HashMap<>()));
    }

    @Test
    public void urlRequestReadsQueryParams() {
        // URLRequest lower-cases both names and values (Device_ID=D1001 gives device_id=d1001),
        // and a parameter with no '=' gets an empty value. TreeMap sorts the keys so toString is
        // stable.
        assertEquals("{can_service=1, device_id=d1001, flag=}", new TreeMap<>(
                NetWorkHelper.URLRequest("http://w.cn/get?Device_ID=D1001&can_service=1&flag")).toString());
        // A URL without a query gives an empty map, not null.
        assertTrue(NetWorkHelper.URLRequest("http://w.cn/get").isEmpty());
    }
}
