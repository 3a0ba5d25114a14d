/*
 * Static helpers for the network layer: splitting a URL into its lowercased path and query pairs,
 * building the Retrofit API proxy, and checking Wi-Fi state. URLRequest relies on TruncateUrlPage
 * for the text after the first '?', while UrlPage keeps the text before it. Both lowercase the
 * whole string, values included. getApi creates a new proxy from the shared Retrofit instance on
 * each call, and isWifiConnected reads the connectivity service through the application singleton.
 */
package com.tc.shuicheng.network;

import net.base.RetrofitProvider;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tc.shuicheng.SCApplication;

import java.util.HashMap;
import java.util.Map;

public class NetWorkHelper {


    /**
     * Returns the lowercased text between the first '?' and any second one, or null when there is
     * none; e.g. "A.jsp?X=1" gives "x=1", while "a.jsp" and "a.jsp?" give null because split drops
     * a trailing empty piece.
     */
    private static String TruncateUrlPage(final String strURL) {
        String strAllParam = null;
        String strURL2 = strURL.trim().toLowerCase();

        String[] arrSplit = strURL2.split("[?]");
        if (strURL2.length() > 1 && arrSplit.length > 1) {
            if (arrSplit[1] != null) {
                strAllParam = arrSplit[1];
            }
        }

        return strAllParam;
    }

    /**
     * 解析出url参数中的键值对（整个url先转为小写）
     * <p>
     * 如 "index.jsp?Action=del&id=123"
     * <p>
     * 解析出action:del,id:123存入map中
     *
     * @param URL url地址
     * @return url请求参数的键值对
     */
    public static Map<String, String> URLRequest(final String URL) {
        Map<String, String> mapRequest = new HashMap<String, String>();

        String[] arrSplit = null;

        String strUrlParam = TruncateUrlPage(URL);
        if (strUrlParam == null) {
            return mapRequest;
        }
        //每个键值为一组
        arrSplit = strUrlParam.split("[&]");
        // Later duplicates overwrite earlier ones, so "a=1&a=2" leaves a→2, and "a=1=2" keeps only
        // "1" because the third piece of the split is ignored.
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            arrSplitEqual = strSplit.split("[=]");

            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else {
                // An empty piece, as from "a=1&&b=2", is skipped; "a=" splits to just ["a"] and
                // lands here, so it maps to "".
                if (!arrSplitEqual[0].isEmpty()) {
                    //只有参数没有值，值记为空串
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    /**
     * 去掉url中的请求参数部分，留下路径部分（转为小写）
     *
     * @param strURL url地址
     * @return url路径部分，没有请求参数时为null
     */
    public static String UrlPage(final String strURL) {
        String strPage = null;

        String[] arrSplit = null;

        String strUrl = strURL.trim().toLowerCase();

        arrSplit = strUrl.split("[?]");
        if (strUrl.length() > 0) {
            // Null unless something follows a '?': "Page.jsp?x=1" gives "page.jsp", but "page.jsp"
            // and "page.jsp?" give null.
            if (arrSplit.length > 1) {
                if (arrSplit[0] != null) {
                    strPage = arrSplit[0];
                }
            }
        }

        return strPage;
    }

    public static ShuiChengAPI getApi() {
        return RetrofitProvider.getInstance().getRetrofit().create(ShuiChengAPI.class);
    }

    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager)SCApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // CONNECTING also counts, so this can be true before Wi-Fi traffic is possible.
        if (NetworkInfo.State.CONNECTED == wifiState || NetworkInfo.State.CONNECTING == wifiState) {
            return true;
        } else {
            return false;
        }
    }
}
