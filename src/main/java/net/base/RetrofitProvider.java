/*
 * Builds the shared Retrofit once, on the first getInstance call, and reads base_url from
 * resources at that moment. Its OkHttp client sends every call through SignatureInterceptor, and
 * ResponseConverterFactory parses each body. Tests take callFactory from getRetrofit to reach the
 * client's dispatcher or to clone the client.
 */
package net.base;

import android.os.Handler;
import android.os.Looper;

import com.tc.idrink.R;
import com.tc.shuicheng.SCApplication;
import com.tc.shuicheng.network.ResponseConverterFactory;
import com.tc.shuicheng.network.SignatureInterceptor;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The one Retrofit of the app: signed requests to the server named by the base_url setting, answers
 * delivered on the main thread.
 */
public class RetrofitProvider {

    private static RetrofitProvider instance;

    private final Retrofit retrofit;

    /**
     * Synchronized, so the client and Retrofit are built only once even with concurrent first
     * calls.
     */
    public static synchronized RetrofitProvider getInstance() {
        if (instance == null) {
            instance = new RetrofitProvider();
        }
        return instance;
    }

    private RetrofitProvider() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SignatureInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(SCApplication.getInstance().getString(R.string.base_url))
                .client(client)
                .callbackExecutor(new Executor() {
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .addConverterFactory(ResponseConverterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
