package net.base;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Base of the app's interceptors.
 */
public abstract class BaseInterceptor implements Interceptor {

    /**
     * Adds the entries as query parameters to the request's URL, set on the builder.
     */
    protected void injectParamsIntoUrl(Request request, Request.Builder requestBuilder, Map<String, String> params) {
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        requestBuilder.url(urlBuilder.build());
    }
}
