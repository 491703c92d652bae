/*
 * Only info is exposed; status and data are filled by Gson but never read through this class.
 */
package com.selbetra.kejigs.bean;

/**
 * Login reply of a banned account, whose data is a string.
 */
public class LoginResult02 extends BaseLoginResult {

    /**
     * status : 1
     * info : banned
     * data : 1001
     */

    private int status;
    private String info;
    private String data;

    public String getInfo() {
        return info;
    }
}
