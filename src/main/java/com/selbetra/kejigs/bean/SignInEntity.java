/*
 * Only the sign-in status is read. A reply without data leaves getData null, and a missing
 * signin_status reads 0, the same as not signed in.
 */
package com.selbetra.kejigs.bean;

/**
 * Gson model of the sign-in check reply.
 */
public class SignInEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * signin_status : 0 when not signed in today
         */
        private int signin_status;

        public int getSignin_status() {
            return signin_status;
        }
    }
}
