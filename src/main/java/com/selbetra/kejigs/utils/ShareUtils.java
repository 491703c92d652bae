/*
 * Builds intents that hand text or links to other apps: a text share sent directly to WeChat's
 * timeline screen, a QQ URI whose query carries Base64 fields, and a clipboard copy. Every launch
 * goes through start, which adds NEW_TASK so that a non-activity context works and which turns a
 * missing target app into a toast.
 */
package com.selbetra.kejigs.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

/**
 * 分享到朋友圈（文字）、QQ、QQ空间，复制链接
 */
public class ShareUtils {

    /**
     * 朋友圈文字分享
     */
    public static void shareTextToTimeline(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Because the component is explicit, no chooser appears; if WeChat or this screen is
        // missing, start shows the install toast instead.
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra("Kdescription", text);
        start(context, intent, "请先安装微信");
    }

    /**
     * 分享给QQ好友
     */
    public static void shareToQQFriend(Context context, String appId, String title, String url, String text, String imageUrl) {
        shareToQQ(context, "to_fri", appId, title, url, text, imageUrl);
    }

    /**
     * 分享到QQ空间
     */
    public static void shareToQzone(Context context, String appId, String title, String url, String text, String imageUrl) {
        shareToQQ(context, "to_qzone", appId, title, url, text, imageUrl);
    }

    private static void shareToQQ(Context context, String target, String appId, String title,
                                  String url, String text, String imageUrl) {
        // The title, url, description and image fields are sent as Base64 text rather than
        // URL-encoded, while share_id is appended as given.
        String uri = "mqqapi://share/" + target + "?src_type=app&version=1&file_type=news"
                + "&share_id=" + appId
                + "&title=" + base64(title)
                + "&url=" + base64(url)
                + "&description=" + base64(text)
                + "&image_url=" + base64(imageUrl);
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), "请先安装QQ");
    }

    private static String base64(String value) {
        // The bytes come from the platform default charset, which is UTF-8 on Android, and NO_WRAP
        // keeps the result on one line; a null field becomes an empty parameter.
        return value == null ? "" : Base64.encodeToString(value.getBytes(),
                Base64.NO_WRAP);
    }

    private static void start(Context context, Intent intent, String notInstalled) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, notInstalled);
        }
    }

    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtils.showToast(context, "复制成功");
    }
}
