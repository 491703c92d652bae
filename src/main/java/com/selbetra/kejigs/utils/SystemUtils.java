/*
 * Device and app helpers: emulator detection from Build strings, a device id that falls back from
 * the telephony id to ANDROID_ID, this package's version name and code, a channel from manifest
 * meta-data, an MD5 hex digest, a pinned launcher shortcut and a QQ chat link. None of them keep
 * state; each call queries the system afresh.
 */
package com.selbetra.kejigs.utils;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selbetra.kejigs.R;
import com.selbetra.kejigs.base.LauncherActivity;

import java.security.MessageDigest;

public class SystemUtils {

    /**
     * 客服QQ
     */
    private static final String KEFU_QQ = "YOUR_KEFU_QQ";

    /**
     * 是否运行在模拟器上
     */
    public static boolean isVirtualMachine(Context context) {
        // Any single match decides the result, and every check is a plain substring or equality
        // test on Build fields.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || "google_sdk".equals(Build.PRODUCT);
    }

    /**
     * 设备ID：有电话权限时取 IMEI，取不到时用 ANDROID_ID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException without the phone permission, and on recent
            // Android versions; the catch leaves id null so the fallback runs.
            id = tm.getDeviceId();
        } catch (Exception e) {
            // 没有权限
        }
        // Also covers an empty id from a device without telephony.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The own package is normally found; a null here makes the callers return "" or 0.
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 创建桌面快捷方式，点击打开启动页
     */
    public static void createShortCut(Context context) {
        Intent launch = new Intent(context, LauncherActivity.class);
        // ACTION_MAIN with the LAUNCHER category makes the shortcut start the app the same way its
        // launcher icon does.
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "launcher")
                .setShortLabel(context.getString(R.string.app_name))
                .setIcon(IconCompat.createWithResource(context, R.mipmap.ic_launcher))
                .setIntent(launch)
                .build();
        // Returns false without pinning on launchers that do not support pinned shortcuts; the
        // result is ignored, and the null callback means no notice of success.
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }

    public static String md5(String string) {
        try {
            // Hashes the UTF-8 bytes and gives 32 lower-case hex digits; a null input throws
            // inside the try, so it also returns "".
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 渠道号：清单 meta-data CHANNEL，没有时用默认值
     */
    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // Numeric meta-data is stored as an Integer, so String.valueOf turns a value such
                // as 1001 back into "1001" instead of requiring a string.
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 用默认值
        }
        return defaultChannel;
    }

    /**
     * 打开QQ客服会话
     */
    public static void openQQ(Context context) {
        // If no installed app handles the mqqwpa scheme, the catch below shows a toast instead.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + KEFU_QQ;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, "请先安装QQ");
        }
    }
}
