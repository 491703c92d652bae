/*
 * Holds the weixin, qq, qzone and copy entries of the invite share JSON, each with ShareData's six
 * fields. There is no timeline key here, and a key missing from the reply leaves its getter null.
 */
package com.selbetra.kejigs.bean;

/**
 * Gson model of the invite share data; every platform entry has the same shape.
 */
public class ShareInviteData {

    private WeixinBean weixin;
    private WeixinBean qq;
    private WeixinBean qzone;
    private WeixinBean copy;

    public WeixinBean getWeixin() {
        return weixin;
    }

    public WeixinBean getQq() {
        return qq;
    }

    public WeixinBean getQzone() {
        return qzone;
    }

    public WeixinBean getCopy() {
        return copy;
    }

    /**
     * Serializable (as a ShareData) because the weixin entry is passed to Share2Activity as an intent extra.
     */
    public static class WeixinBean extends ShareData {
    }
}
