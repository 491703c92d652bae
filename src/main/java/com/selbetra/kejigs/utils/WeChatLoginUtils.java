/*
 * Turns a WeChat authorisation code left in WXEntryActivity.RESP into a login request and reports
 * the server's verdict through one OnLoginListener. A caller registers the listener, then calls
 * getWXAccessToken; the POST carries the app's User-Agent, device id and code, and the shared
 * mLoginCallback parses the reply. On success, cookies held by the default java.net.CookieManager
 * are copied into the WebView cookie store so web pages see the same session.
 */
package com.selbetra.kejigs.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.selbetra.kejigs.base.MyApplication;
import com.selbetra.kejigs.bean.BaseLoginResult;
import com.selbetra.kejigs.bean.LoginResult01;
import com.selbetra.kejigs.bean.LoginResult02;
import com.selbetra.kejigs.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.CookieHandler;
import java.net.HttpCookie;

import okhttp3.Call;

/**
 * 微信登录：把 WXEntryActivity 收到的授权 code 交给服务器换取登录
 */
public class WeChatLoginUtils {

    private static WeChatLoginUtils instance;
    private Context mContext;
    private OnLoginListener mOnLoginListener;
    private Gson gson = new Gson();

    public interface OnLoginListener {
        void onSuccess();

        void onFailed(String message);

        /**
         * 账号被禁止登录
         */
        void onIllegality(String message);
    }

    private WeChatLoginUtils(Context context) {
        // The application context is kept so the long-lived singleton never holds on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    public static WeChatLoginUtils getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatLoginUtils(context);
        }
        return instance;
    }

    /**
     * There is a single listener slot: a new listener replaces the previous one, and replies that
     * arrive with none set are dropped.
     */
    public void setOnLoginListener(OnLoginListener onLoginListener) {
        mOnLoginListener = onLoginListener;
    }

    /**
     * 程序的 UA：系统 WebView 的 UA 加上应用名和版本
     */
    public static String getUserAgentString(Context context) {
        return WebSettings.getDefaultUserAgent(context) + " kejigs/" + SystemUtils.getVersionName(context);
    }

    /**
     * 把登录 cookie 同步给 WebView
     */
    public static void synchronizationCookie(Context context) {
        // Nothing is copied unless the process-wide CookieHandler is a java.net.CookieManager,
        // since only that type exposes a cookie store.
        if (!(CookieHandler.getDefault() instanceof java.net.CookieManager)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (HttpCookie cookie : ((java.net.CookieManager) CookieHandler.getDefault())
                .getCookieStore().getCookies()) {
            cookieManager.setCookie("http://" + cookie.getDomain().replaceFirst("^\\.", ""),
                    cookie.getName() + "=" + cookie.getValue() + "; path=/");
        }
        cookieManager.flush();
    }

    /**
     * 有微信授权结果时请求登录，结果交给 OnLoginListener
     */
    public void getWXAccessToken() {
        if (WXEntryActivity.RESP == null) {
            return;
        }
        // The code is read and RESP cleared before sending, so each authorisation code is posted
        // once and a later call without a new WeChat response does nothing.
        String code = WXEntryActivity.RESP.code;
        WXEntryActivity.RESP = null;
        OkHttpUtils.post()
                .url("http://app.example/login/android_wx_login")
                .addHeader("User-Agent", getUserAgentString(mContext))
                .addParams("device_id", MyApplication.sDeviceID)
                .addParams("code", code)
                .build()
                .execute(mLoginCallback);
    }

    private StringCallback mLoginCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            if (mOnLoginListener != null) {
                mOnLoginListener.onFailed(e.getMessage());
            }
        }

        @Override
        public void onResponse(String response, int id) {
            if (mOnLoginListener == null) {
                return;
            }
            BaseLoginResult result;
            try {
                // A reply that LoginResult01 cannot parse, such as one whose data is a plain
                // string instead of an object, falls back to LoginResult02; that path always
                // reports onIllegality, whatever its status.
                result = gson.fromJson(response, LoginResult01.class);
            } catch (Exception e) {
                result = gson.fromJson(response, LoginResult02.class);
            }
            if (result instanceof LoginResult01) {
                LoginResult01 loginResult01 = (LoginResult01) result;
                // Only status 1 counts as success, and the cookie copy runs before onSuccess so
                // the listener's WebViews already share the session.
                if (loginResult01.getStatus() == 1) {
                    synchronizationCookie(mContext);
                    mOnLoginListener.onSuccess();
                } else {
                    mOnLoginListener.onFailed(loginResult01.getInfo());
                }
            } else if (result != null) {
                mOnLoginListener.onIllegality(((LoginResult02) result).getInfo());
            }
        }
    };
}
