package com.tc.shuicheng.network;

import java.io.IOException;

/**
 * A reply whose code is not 200: the message is the server's msg.
 */
public class NetWorkException extends IOException {

    public final String code;

    public NetWorkException(String code, String msg) {
        super(msg);
        this.code = code;
    }
}
