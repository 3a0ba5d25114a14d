/*
 * Retrofit converter factory that unwraps the server's JSON envelope: each response is read as a
 * ResponseModel, and only its data part is handed to the Gson adapter for the declared return
 * type. A code of 200 yields the parsed data, or null when data is absent. Any other code becomes
 * a NetWorkException, and code 1007 also opens the login screen. Each conversion first dismisses
 * the loading dialog, so the dialog closes once a body arrives, whether it holds success or an
 * error.
 */
package com.tc.shuicheng.network;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.tc.shuicheng.SCApplication;
import com.tc.shuicheng.network.model.ResponseModel;
import com.tc.shuicheng.ui.login.LoginPreActivity;
import com.tc.shuicheng.view.LoadingDialogManager;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ResponseConverterFactory extends Converter.Factory {

    private final Gson gson;

    public static ResponseConverterFactory create() {
        Gson gson = new Gson();
        return create(gson);
    }

    public static ResponseConverterFactory create(Gson gson) {
        return new ResponseConverterFactory(gson);
    }

    private ResponseConverterFactory(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                                       Annotation[] annotations, Retrofit retrofit) {
        // The adapter is for the declared return type, e.g. ArrayList<DeviceUpdataData>, not for
        // the envelope around it.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new ResponseConverter<>(adapter);
    }

    private static class ResponseConverter<T> implements Converter<ResponseBody, T> {

        private final TypeAdapter<T> adapter;

        ResponseConverter(TypeAdapter<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            //隐藏dialog
            LoadingDialogManager.dismiss();

            // string() reads the whole body, which cannot be read a second time.
            String response = value.string();
            Gson gson = new Gson();
            // A fresh Gson reads the envelope; the factory's own instance only supplies the
            // adapter.
            ResponseModel responseModel = gson.fromJson(response, ResponseModel.class);
            if(responseModel.code == 200) {
                T t = null;
                // Data is turned back into JSON text so the typed adapter can read it.
                if(responseModel.data != null) {
                    // An object, a list or a single value.
                    JsonElement jsonElement = gson.toJsonTree(responseModel.data);

                    //解析
                    t = adapter.fromJson(jsonElement.toString());
                    // Data that parses to null is reported as error 606.
                    if(t == null) throw new NetWorkException("606", "数据错误");
                }
                return t;
            }else {
                if(responseModel.code == 1007) {
                    Context context = SCApplication.getInstance();
                    Intent intent = new Intent(context, LoginPreActivity.class);
                    // The application context is not an Activity, so Android requires NEW_TASK to
                    // start an activity from it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                // Code 1007 still throws after opening login, so the caller's failure path runs as
                // well.
                throw new NetWorkException(responseModel.code + "", responseModel.msg);
            }
        }
    }
}
