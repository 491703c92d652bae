/*
 * Public fields, with no getters or Gson names, set directly by the code that builds a share.
 */
package com.selbetra.kejigs.bean;

/**
 * What one share grid entry sends, filled from a ShareData.
 */
public class ShareContent {
    public String title;
    public String url;
    public String text;
    public String image_url;
    public String app_id;
    public String app_key;
}
