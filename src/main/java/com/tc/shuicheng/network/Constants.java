/*
 * Holds one global switch: while it is false, SignatureInterceptor logs response bodies.
 */
package com.tc.shuicheng.network;

public class Constants {

    //为false时在日志中打印响应内容
    public static boolean RELEASE_CLIENT = false;
}
