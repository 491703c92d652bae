/*
 * Wraps the runtime permission flow for subclasses. performCodeWithPermission checks the
 * permissions, may explain them, and then requests them. onRequestPermissionsResult passes the
 * answer to the stored callback once. Only one request is tracked at a time: a second call made
 * before the answer replaces the stored code and callback, so the first call's result is dropped.
 * alertAppSetPermission opens this app's system settings page after the user confirms.
 */
package com.selbetra.kejigs.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * 运行时权限
 */
public class MyBaseActivity extends AppCompatActivity {

    /**
     * Request code for the settings page, so that onActivityResult can tell when it returns.
     */
    private static final int REQUEST_APPSET = 0x01;

    /**
     * Code of the pending request; answers carrying any other code are ignored.
     */
    private int mRequestCode;
    /**
     * Cleared when the answer arrives, so each callback fires at most once.
     */
    private PermissionCallback mPermissionCallback;

    public interface PermissionCallback {
        void hasPermission();

        /**
         * @param hasPermanentlyDenied true when the user chose "don't ask again"
         */
        void noPermission(Boolean hasPermanentlyDenied);
    }

    /**
     * Runs hasPermission at once when every permission is granted; otherwise asks for them,
     * first explaining why with rationale when the system says so.
     */
    public void performCodeWithPermission(String rationale, final int requestCode,
                                          final String[] perms, PermissionCallback callback) {
        // When everything is already granted, the callback runs synchronously and nothing is
        // stored.
        if (hasPermissions(perms)) {
            callback.hasPermission();
            return;
        }
        // Stored before any request is made, so the later result can be matched to it.
        mRequestCode = requestCode;
        mPermissionCallback = callback;
        // The system returns true here only after an earlier denial without "don't ask again", so
        // the message is shown before the request is repeated.
        if (shouldShowRationale(perms)) {
            new AlertDialog.Builder(this)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog cannot be cancelled and has only this button, so the
                            // request always follows it.
                            ActivityCompat.requestPermissions(MyBaseActivity.this, perms, requestCode);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, perms, requestCode);
        }
    }

    private boolean hasPermissions(String[] perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private boolean shouldShowRationale(String[] perms) {
        for (String perm : perms) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != mRequestCode || mPermissionCallback == null) {
            return;
        }
        PermissionCallback callback = mPermissionCallback;
        mPermissionCallback = null;
        // An empty result array, as from an interrupted request, counts as denied; otherwise every
        // entry must be granted, so {GRANTED, DENIED} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.hasPermission();
        } else {
            // After a denial, a false rationale means further requests are blocked, so its
            // negation fills hasPermanentlyDenied.
            callback.noPermission(!shouldShowRationale(permissions));
        }
    }

    /**
     * 引导用户去设置页打开权限，返回时 onActivityResult 收到 0x01
     */
    public void alertAppSetPermission(String message) {
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI selects this app's details page rather than the general
                        // settings list.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(intent, REQUEST_APPSET);
                    }
                })
                .show();
    }
}
