/*
 * Holds one article's title and its share block; ForwardActivity lists the titles and forwards the
 * share block as JSON text.
 */
package com.selbetra.kejigs.bean;

import com.google.gson.JsonObject;

/**
 * One article of the forward-to-earn list, read from a JSON array.
 */
public class ArticleData {

    private String title;
    /**
     * Kept as raw JSON with the keys weixin, timeline, qzone, qq and copy, each shaped like
     * ShareData.
     */
    private JsonObject share;

    public String getTitle() {
        return title;
    }

    public JsonObject getShare() {
        return share;
    }
}
