/*
 * Shared by several endpoints because each replies with just a status number and an info message.
 */
package com.selbetra.kejigs.bean;

/**
 * Gson model of the SMS code, register and reset password replies.
 */
public class SmsBean {

    /**
     * status : 1
     * info : 验证码已发送
     */

    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
