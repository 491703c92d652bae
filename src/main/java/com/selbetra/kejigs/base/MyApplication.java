/*
 * Sets up process-wide state when the app starts: a static instance handle, static fields that
 * other screens read and write, and a single cookie store. The default CookieHandler and the
 * OkHttp client used by OkHttpUtils both use that store, so cookies set on HTTP replies can be
 * read through CookieHandler.getDefault().
 */
package com.selbetra.kejigs.base;

import android.app.Application;

import com.selbetra.kejigs.bean.ArticleData;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

public class MyApplication extends Application {

    /**
     * 是否模拟器或已 root
     */
    public static boolean sRoot;
    public static String sDeviceID;
    public static int SCREEN_WIDTH;
    /**
     * 转发赚钱的文章素材
     */
    public static List<ArticleData> sArticleDatas;

    /**
     * Set in onCreate, so getInstance returns null only before the application object has been
     * created.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // 登录 cookie 保存在默认 CookieHandler 里，WeChatLoginUtils 从这里同步给 WebView
        CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
        // Both timeouts are 10 seconds; initClient makes this the client that OkHttpUtils requests
        // go through.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new JavaNetCookieJar(cookieManager))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }
}
