/*
 * Holds the sign-in reply's status and a data block with the signed flag and the amount. Absent
 * keys leave the ints 0 and the strings null, so a missing data block must be checked before
 * calling getSignined or getAmount.
 */
package com.selbetra.kejigs.bean;

/**
 * Gson model of the sign-in reply.
 */
public class SignInResultEntity {

    /**
     * status : 1
     */

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * signined : 1
         * amount : 0.10
         */

        // 1 for a first-time successful sign-in.
        private int signined;
        // Kept as a string so it displays exactly as sent.
        private String amount;

        public int getSignined() {
            return signined;
        }

        public String getAmount() {
            return amount;
        }
    }
}
