/*
 * Generic wrapper that pairs an int code and a message string with a payload of type T.
 */
package com.tc.shuicheng.network.model;

public class ResponseModel<T> {
    public int code;
    public String msg;
    public T data;
}
