/*
 * OkHttp interceptor that adds common parameters to GET and form POST requests, signs them with an
 * Authentication header, and then checks the HTTP status. Both paths build the same kind of
 * string. They take all parameter names plus the pseudo-keys url (the encoded path), secret (the
 * app secret) and, for a logged-in user, access_secret. These are sorted, joined as name=value
 * pairs with '&', and passed to DigestUtil.digest. The two secrets enter only the signed string
 * and are never added to the request itself. The timestamp adds AppSession.serverTimeOffset, so it
 * follows the server's clock once that offset is set.
 */
package com.tc.shuicheng.network;

import android.util.Log;

import com.digest.DigestUtil;
import com.tc.shuicheng.AppSession;
import com.tc.shuicheng.network.model.UserInfo;

import net.base.BaseInterceptor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 签名拦截器
 */

public class SignatureInterceptor extends BaseInterceptor{
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();

        // Requests with other methods go out unchanged and unsigned.
        if (request.method().equals("GET")) {
            request = addGetParams(request);
        } else if (request.method().equals("POST")){
            request = addPostParams(request);
        }

        Response response = null;

        if(!Constants.RELEASE_CLIENT) {

            response = chain.proceed(request);

            // A copy of the body's start is logged; the body itself streams on untouched.
            Log.d("mokaNet", response.peekBody(1024 * 1024).string());
        }else {
            response = chain.proceed(request);
        }

        // An HTTP error status reaches the callers' onFailure, as a reply whose code is not 200 does.
        if (!response.isSuccessful()) {
            // The body is closed before throwing because this response is never handed back.
            response.close();
            throw new NetWorkException(response.code() + "", response.code() + " " + response.message());
        }

        return response;
    }



    //公共参数
    private Map<String, String> addCommonParams() {
        // A new map is built for every request; access_id is sent only while a stored user has
        // one.
        Map<String, String> options = new HashMap<>();
        options.put("app_id", AppSession.appKey);
        // Local epoch milliseconds plus the stored offset, e.g. 1000 with an offset of -200 gives
        // "800".
        options.put("timestamp", "" + (new Date().getTime() + AppSession.serverTimeOffset));
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        if(userInfo != null && userInfo.access_id != null) {
            options.put("access_id", userInfo.access_id);
        }
        options.put("source", "android");
        options.put("client_id", AppSession.getInstance().getClientId());

        return options;
    }

    private Request addGetParams(Request request) {
        //添加参数
        Request.Builder requestBuilder = request.newBuilder();
        // The names signed below are read back from the URL this builder produces, so whatever
        // injectParamsIntoUrl added is included.
        injectParamsIntoUrl(request, requestBuilder, addCommonParams());

        //获取url
        String url = request.url().encodedPath();


        HttpUrl httpUrl = requestBuilder.build().url().newBuilder().build();

        //获得全部参数
        Set<String> paramsSet = httpUrl.queryParameterNames();
        List<String> keyList = new ArrayList<String>();
        keyList.addAll(paramsSet);

        keyList.add("url");
        keyList.add("secret");
        //如果有用户，把授权码加入进去
        UserInfo userInfo = AppSession.getInstance().getUserInfo();
        if(userInfo != null && userInfo.access_secret != null) {
            keyList.add("access_secret");
        }

        //把键从小到大排序
        Collections.sort(keyList);

        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < keyList.size(); i ++) {
            if(keyList.get(i).equals("url")) {
                sb.append("&").append("url").append("=").append(url);
            }else if(keyList.get(i).equals("secret")) {
                sb.append("&").append("secret").append("=").append(AppSession.appSecret);
            }else if(keyList.get(i).equals("access_secret")) {
                sb.append("&").append("access_secret").append("=").append(userInfo.access_secret);
            }else {
                // queryParameterValues returns decoded values, and a name with no value is signed
                // as "".
                if(i == 0) {
                    sb.append(keyList.get(i)).append("=").append(httpUrl.queryParameterValues(keyList.get(i)) != null && httpUrl.queryParameterValues(keyList.get(i)).size() > 0 ?  httpUrl.queryParameterValues(keyList.get(i)).get(0) : "");
                }else {
                    sb.append("&").append(keyList.get(i)).append("=").append(httpUrl.queryParameterValues(keyList.get(i)) != null && httpUrl.queryParameterValues(keyList.get(i)).size() > 0 ? httpUrl.queryParameterValues(keyList.get(i)).get(0) : "");
                }
            }
        }

        //生成签名
        request = requestBuilder.header("Authentication", DigestUtil.digest(sb.toString())).url(httpUrl).build();

        return request;
    }

    private Request addPostParams(Request request) throws UnsupportedEncodingException {
        // Only form bodies are rebuilt and signed; multipart uploads such as uploadData pass
        // through unchanged.
        if(request.body() instanceof FormBody) {
            FormBody.Builder builder = new FormBody.Builder();

            FormBody formBody = (FormBody) request.body();

            Map<String, String> options = addCommonParams();

            //添加公共参数
            if(options.size() > 0) {
                for(Map.Entry<String, String> entry : options.entrySet()) {
                    // add() percent-encodes the common values, while the original fields are
                    // copied with addEncoded so they are not encoded twice.
                    builder.add(entry.getKey(), entry.getValue());
                }
            }

            //把已有参数添加进去
            for (int i = 0; i < formBody.size(); i++) {
                builder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
            }
            FormBody bodyWithEncode = builder.build();

            //获取url
            String url = request.url().encodedPath();

            Map<String, String> parameters = new HashMap<>();
            List<String> keyList = new ArrayList<String>();

            for(int i = 0; i < bodyWithEncode.size(); i ++) {
                // Encoded names and values are collected; a repeated name appears twice in keyList
                // but maps to its last value.
                keyList.add(bodyWithEncode.encodedName(i));
                parameters.put(bodyWithEncode.encodedName(i), bodyWithEncode.encodedValue(i));
            }

            keyList.add("url");
            keyList.add("secret");
            //如果有用户，把授权码加入进去
            UserInfo userInfo = AppSession.getInstance().getUserInfo();
            if(userInfo != null && userInfo.access_secret != null) {
                keyList.add("access_secret");
                parameters.put("access_secret", userInfo.access_secret);
            }

            parameters.put("url", url);
            parameters.put("secret", AppSession.appSecret);

            Collections.sort(keyList);

            StringBuilder stringBuilder = new StringBuilder();

            for(int i = 0; i < keyList.size(); i ++) {
                if(i == 0) {
                    // Values are URL-decoded before signing, so a field sent as "a%20b" is signed
                    // as "a b", in line with the decoded values on the GET path.
                    stringBuilder.append(keyList.get(i)).append("=").append(URLDecoder.decode(parameters.get(keyList.get(i)), "UTF-8"));
                }else {
                    stringBuilder.append("&").append(keyList.get(i)).append("=").append(URLDecoder.decode(parameters.get(keyList.get(i)), "UTF-8"));
                }
            }

            //重新生成一个请求
            request = request.newBuilder().header("Authentication", DigestUtil.digest(stringBuilder.toString())).post(bodyWithEncode).build();
        }


        return request;
    }
}
