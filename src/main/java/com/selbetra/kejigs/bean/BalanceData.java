/*
 * Holds the balance, lifetime income and invite count from a refresh reply; a reply without data
 * leaves getData null, so callers check it before reading.
 */
package com.selbetra.kejigs.bean;

/**
 * Gson model of the balance refresh reply; only the data object is read.
 */
public class BalanceData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Money values are kept as strings so they display exactly as sent.
         */
        private String balance;
        private String history_income;
        private int invite_num;

        public String getBalance() {
            return balance;
        }

        public String getHistory_income() {
            return history_income;
        }

        public int getInvite_num() {
            return invite_num;
        }
    }
}
