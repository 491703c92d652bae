/*
 * Helpers for downloaded installer files: a file name taken from a download URL, checks that read
 * an archive through the package manager, and an install intent whose URI type depends on the API
 * level.
 */
package com.selbetra.kejigs.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

public class PackageUtils {

    /**
     * 从链接取文件名：最后一段路径，去掉查询参数
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    private static PackageInfo getArchiveInfo(Context context, String filePath) {
        return context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
    }

    /**
     * 文件是否是可以解析的安装包
     */
    public static boolean isValidApk(Context context, String filePath) {
        // getPackageArchiveInfo returns null for a file the package manager cannot parse, so null
        // means invalid.
        return getArchiveInfo(context, filePath) != null;
    }

    public static int getApkVersionCode(Context context, String filePath) {
        PackageInfo info = getArchiveInfo(context, filePath);
        // -1 marks an unreadable archive and is lower than any real version code.
        return info == null ? -1 : info.versionCode;
    }

    /**
     * 交给系统安装器
     */
    public static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
