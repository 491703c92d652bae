/*
 * Gson fills these fields from one platform's JSON object, and absent keys stay null. Because the
 * class is Serializable, an instance can go into an Intent extra, and the subclass WeixinBean
 * inherits this.
 */
package com.selbetra.kejigs.bean;

import java.io.Serializable;

/**
 * Gson model of one platform entry (weixin, timeline, qzone, qq, copy) of the share data.
 */
public class ShareData implements Serializable {

    private String title;
    private String url;
    private String text;
    private String pic;
    // Only the WeChat entries carry the app config.
    private String appid;
    private String appkey;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public String getPic() {
        return pic;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }
}
