/*
 * Both login reply shapes extend BaseLoginResult, so one result type can hold either reading; this
 * shape exposes status and info.
 */
package com.selbetra.kejigs.bean;

/**
 * Normal login reply, whose data is an object. A reply whose data is a string makes Gson throw
 * here, and is then read as LoginResult02.
 */
public class LoginResult01 extends BaseLoginResult {

    /**
     * status : 1
     * info : 登录成功
     * data : {"uid":"1"}
     */

    private int status;
    private String info;
    // Not read; its object type is what tells this shape apart from LoginResult02.
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public static class DataBean {
        private String uid;
    }
}
