/*
 * Common status fields of a parsed JSON reply.
 */
package com.rentavia.vwo.modle;

/**
 * Json数据的ResponseBody,用于从网络获取Json数据后赋值
 *
 */
public class ResponseBody {
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public int code;
    public boolean success;
    public String message;

    public ResponseBody() {
        // A new body starts with code 1, so code stays 1 unless the parsed data sets it.
        this.code = CODE_1;
    }
}
