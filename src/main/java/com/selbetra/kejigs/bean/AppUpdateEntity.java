/*
 * Holds the fields of the update check reply as Gson fills them. Keys missing from the JSON leave
 * the strings null and the ints 0, so an absent versionCode reads as 0 and an absent autoup reads
 * as not forced.
 */
package com.selbetra.kejigs.bean;

/**
 * Gson model of update.json.
 */
public class AppUpdateEntity {

    /**
     * versionCode : 2
     * autoup : 1
     */

    private String title;
    private String versionName;
    private String message;
    // Compared with the installed version code; only a greater one offers the update.
    private int versionCode;
    private String url;
    // 1 is a forced update: no skip link, and closing the dialog leaves the app.
    private int autoup;

    public String getTitle() {
        return title;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getMessage() {
        return message;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }

    public int getAutoup() {
        return autoup;
    }
}
