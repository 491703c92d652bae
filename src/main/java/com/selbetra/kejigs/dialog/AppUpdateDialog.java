/*
 * Update dialog that shows the offered title, version and notes, and downloads and installs the
 * new APK when the action button is pressed. A cached file in FileUtils.APP_FOLDER_PATH is reused
 * when it passes the checks; otherwise the download callback disables the button, shows progress,
 * and after completion installs only a file whose signatures match the running app. When
 * getAutoup() is 1 the skip option is hidden and any dismissal finishes the owning activity.
 */
package com.selbetra.kejigs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbetra.kejigs.R;
import com.selbetra.kejigs.bean.AppUpdateEntity;
import com.selbetra.kejigs.utils.FileUtils;
import com.selbetra.kejigs.utils.PackageUtils;
import com.selbetra.kejigs.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Request;

/*
 * App 在线更新
 */
public class AppUpdateDialog extends Dialog {

    private Context mContext;
    /**
     * Fixed file name used both to look up a cached APK and as the download target, so a new
     * download overwrites the old one.
     */
    private String currentFileName = "yiyuanzhuan.apk";
    private ProgressBar progressBar;
    private Button btn_action;
    private TextView tvNoUpdate;
    private AppUpdateEntity appUpdateEntity;
    /**
     * Tag given to every download request built here.
     */
    private static final String DOWNLOAD_TARGET = "DOWNLOAD_TARGET";

    /**
     * Field initializers (the click listener and download callback) have run by the time this body
     * starts, so initView can attach them.
     */
    public AppUpdateDialog(final Context context, final AppUpdateEntity updateEntity) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_update);

        this.mContext = context;
        this.appUpdateEntity = updateEntity;

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);

        initView();

        // With autoup 1 the user has no way to skip the update from the dialog.
        if (updateEntity.getAutoup() == 1) {
            tvNoUpdate.setVisibility(View.GONE);
        }

        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Forced updates end the owning activity whenever the dialog closes, including
                // after a download error.
                if (updateEntity.getAutoup() == 1) {
                    try {
                        // If getOwnerActivity() returns null or finish() throws, the catch ends
                        // the whole process instead.
                        getOwnerActivity().finish();
                    } catch (Exception e) {
                        System.exit(0);
                    }
                }
            }
        });
    }

    private void initView() {
        TextView textTitle = findViewById(R.id.textTitle);
        TextView textVersion = findViewById(R.id.textVersion);
        TextView tvDescription = findViewById(R.id.tvDescription);
        btn_action = findViewById(R.id.btn_action);
        btn_action.setOnClickListener(mOnClickListener);
        progressBar = findViewById(R.id.progressBar);
        tvNoUpdate = findViewById(R.id.tvNoUpdate);
        tvNoUpdate.setOnClickListener(mOnClickListener);

        textTitle.setText(appUpdateEntity.getTitle());
        // e.g. version name "2.1" shows as "V2.1".
        textVersion.setText("V".concat(appUpdateEntity.getVersionName()));
        tvDescription.setText(appUpdateEntity.getMessage());
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_action) {
                // Resolves to the same folder and name that mFileCallBack writes to.
                File appFile = new File(FileUtils.APP_FOLDER_PATH
                        .concat(File.separator).concat(currentFileName));
                // An existing file is installed only if PackageUtils.isValidApk accepts
                // it, its version code is at least the offered one and its signature matches;
                // otherwise it is deleted and fetched again.
                if (appFile.exists()) {
                    //如果程序文件夹中存在同名文件
                    if (PackageUtils.isValidApk(mContext, appFile.getAbsolutePath())) {
                        //判断版本号是否大于当前，如果大于进行覆盖安装
                        if (PackageUtils.getApkVersionCode(mContext,
                                appFile.getAbsolutePath()) >= appUpdateEntity.getVersionCode()
                                && hasSameSignature(appFile)) {
                            // The button stays enabled on this path, since the download callback
                            // never runs.
                            PackageUtils.install(mContext, appFile);
                        } else {
                            //删除旧文件，重新下载
                            appFile.delete();
                            // The dialog is not dismissed here; onBefore disables the button so it
                            // cannot be pressed again during the download.
                            OkHttpUtils.get()
                                    .url(appUpdateEntity.getUrl())
                                    .tag(DOWNLOAD_TARGET)
                                    .build()
                                    .execute(mFileCallBack);
                        }
                    } else {
                        //删除旧文件，重新下载
                        appFile.delete();
                        OkHttpUtils.get()
                                .url(appUpdateEntity.getUrl())
                                .tag(DOWNLOAD_TARGET)
                                .build()
                                .execute(mFileCallBack);
                    }

                } else {
                    //下载安装包
                    OkHttpUtils.get()
                            .url(appUpdateEntity.getUrl())
                            .tag(DOWNLOAD_TARGET)
                            .build()
                            .execute(mFileCallBack);
                }
            } else if (v.getId() == R.id.tvNoUpdate) {
                // Only reachable when autoup is not 1, since the view is hidden otherwise.
                AppUpdateDialog.this.dismiss();
            }
        }
    };

    //文件下载回调
    private FileCallBack mFileCallBack = new FileCallBack(FileUtils.APP_FOLDER_PATH, currentFileName) {
        // Runs before the transfer starts and locks the button for the rest of the download.
        @Override
        public void onBefore(Request request, int id) {
            btn_action.setEnabled(false);
            btn_action.setBackgroundColor(Color.TRANSPARENT);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            // progress is a fraction; e.g. 0.374 becomes 37 by truncation, shown as the button
            // text and the bar value.
            int percent = (int) (progress * 100);
            btn_action.setText("正在下载" + percent + "%");
            progressBar.setProgress(percent);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Dismissing triggers the OnDismissListener, so a forced update also closes its
            // activity here.
            ToastUtils.showToast(getContext(), "下载失败！");
            AppUpdateDialog.this.dismiss();
        }

        @Override
        public void onResponse(File response, int id) {
            // Dismissed before installing, so the dismiss listener runs even when the signature
            // check then fails.
            AppUpdateDialog.this.dismiss();
            try {
                if (hasSameSignature(response)) {
                    PackageUtils.install(AppUpdateDialog.this.mContext, response);
                } else {
                    // A mismatched file is removed so the next attempt cannot reuse it from the
                    // cache.
                    response.delete();
                    ToastUtils.showToast(getContext(), "下载失败！");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns true only when the archive parses, carries at least one signature, and its signature
     * array equals the installed app's element by element in the same order.
     */
    private boolean hasSameSignature(File apkFile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null
                    || archiveInfo.signatures.length == 0 || installedInfo.signatures == null) {
                return false;
            }
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown when the running app's own package info cannot be found; treated as a
            // mismatch.
            return false;
        }
    }
}
