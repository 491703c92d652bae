/*
 * Gson target for a JSON reply holding a status code, an info message and a nested data object;
 * field names must match the JSON keys exactly, because Gson maps them by name.
 */
package com.selbetra.kejigs.bean;

public class RPEntity {

    /**
     * status : 1
     * info : 头像昵称获取成功
     */

    private int status;
    /**
     * Message text that sits next to the status code in the reply.
     */
    private String info;
    /**
     * Nested object; stays null when the JSON has no "data" key.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds nickname and avatar strings for two parties, prefixed r_ and npc_, plus a numeric gift
     * amount for each of them.
     */
    public static class DataBean {
        /**
         * r_invate_gift : 0.1
         * npc_invate_gift : 0.5
         */

        private String r_nickname;
        private String r_avatar;
        private String npc_nickname;
        private String npc_avatar;
        /**
         * Parsed as a double, so a JSON number such as the 0.1 shown above keeps its fraction.
         */
        private double r_invate_gift;
        private double npc_invate_gift;

        public String getR_nickname() {
            return r_nickname;
        }

        public void setR_nickname(String r_nickname) {
            this.r_nickname = r_nickname;
        }

        public String getR_avatar() {
            return r_avatar;
        }

        public void setR_avatar(String r_avatar) {
            this.r_avatar = r_avatar;
        }

        public double getR_invate_gift() {
            return r_invate_gift;
        }

        public void setR_invate_gift(double r_invate_gift) {
            this.r_invate_gift = r_invate_gift;
        }

        public String getNpc_nickname() {
            return npc_nickname;
        }

        public void setNpc_nickname(String npc_nickname) {
            this.npc_nickname = npc_nickname;
        }

        public String getNpc_avatar() {
            return npc_avatar;
        }

        public void setNpc_avatar(String npc_avatar) {
            this.npc_avatar = npc_avatar;
        }

        public double getNpc_invate_gift() {
            return npc_invate_gift;
        }

        public void setNpc_invate_gift(double npc_invate_gift) {
            this.npc_invate_gift = npc_invate_gift;
        }
    }
}
