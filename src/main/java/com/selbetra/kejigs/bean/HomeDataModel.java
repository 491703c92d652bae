/*
 * Mirrors the home page JSON for Gson. Field names match the JSON keys exactly as spelled,
 * including invate_nums, so renaming a field breaks the mapping. Nested types cover the gift
 * notice, the three banner buttons and the grid cells, which MainAdapter shows through getList.
 * Any key absent from the reply leaves its field null or 0.
 */
package com.selbetra.kejigs.bean;

import java.util.List;

/**
 * Gson model of the home page reply: user info, balance, banner buttons and the grid items.
 */
public class HomeDataModel {

    /**
     * status : 1
     * notice_red_point : 0
     * invate_nums : 3
     */

    // -1 means the login has expired.
    private int status;
    private int notice_red_point;
    private NpcGiftBean npc_gift;
    private BannerBtnsBean banner_btns;
    private String avatar;
    private String uid;
    /**
     * Money values are kept as strings so they display exactly as the server sent them.
     */
    private String balance;
    private String history_income;
    /**
     * Read as an int, unlike the money fields, so a non-numeric value in the reply makes Gson
     * throw.
     */
    private int invate_nums;
    /**
     * Null when the reply has no list; MainAdapter then shows an empty grid.
     */
    private List<ListBean> list;
    private String profile_url;
    private String income_url;
    private String invite_url;

    public int getStatus() {
        return status;
    }

    public int getNotice_red_point() {
        return notice_red_point;
    }

    public NpcGiftBean getNpc_gift() {
        return npc_gift;
    }

    public BannerBtnsBean getBanner_btns() {
        return banner_btns;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUid() {
        return uid;
    }

    public String getBalance() {
        return balance;
    }

    public String getHistory_income() {
        return history_income;
    }

    public int getInvate_nums() {
        return invate_nums;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getProfile_url() {
        return profile_url;
    }

    public String getIncome_url() {
        return income_url;
    }

    public String getInvite_url() {
        return invite_url;
    }

    /**
     * A pending red packet from the NPC sender; has_gift is 1 when there is one to open.
     */
    public static class NpcGiftBean {
        /**
         * Gson leaves 0 when the key is absent, which reads as no gift.
         */
        private int has_gift;
        private String sender_nickname;
        private String sender_avatar;

        public int getHas_gift() {
            return has_gift;
        }

        public String getSender_nickname() {
            return sender_nickname;
        }

        public String getSender_avatar() {
            return sender_avatar;
        }
    }

    /**
     * btn_1 is the notice, btn_2 the ranking contest and btn_3 the customer service entry.
     */
    public static class BannerBtnsBean {
        /**
         * Any of the three may be null when the reply leaves that button out.
         */
        private BtnBean btn_1;
        private BtnBean btn_2;
        private BtnBean btn_3;

        public BtnBean getBtn_1() {
            return btn_1;
        }

        public BtnBean getBtn_2() {
            return btn_2;
        }

        public BtnBean getBtn_3() {
            return btn_3;
        }
    }

    /**
     * Shared by all three banner buttons: a label and a link.
     */
    public static class BtnBean {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * One grid cell. action is open_window (opens url), open_zfzq or open_qdlq.
     */
    public static class ListBean {
        private String title;
        private String icon;
        private String action;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getAction() {
            return action;
        }

        public String getUrl() {
            return url;
        }
    }
}
