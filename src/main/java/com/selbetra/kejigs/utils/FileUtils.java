/*
 * Names one folder on external storage and creates it on demand; createFolder returns true when
 * the folder already exists or mkdirs made it, and false otherwise.
 */
package com.selbetra.kejigs.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * 程序文件夹：下载的安装包和分享图片都放在这里
     */
    public static final String APP_FOLDER_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "kejigs";

    public static boolean createFolder() {
        File folder = new File(APP_FOLDER_PATH);
        return folder.exists() || folder.mkdirs();
    }
}
