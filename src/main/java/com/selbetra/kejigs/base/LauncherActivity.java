/*
 * Shows a full-screen splash layout and then opens MainActivity. onCreate first runs
 * SignCheck.check(); when it returns false the activity finishes with nothing else done. Otherwise
 * it asks for READ_PHONE_STATE, or skips the prompt if a refusal was stored under "isRefused".
 * Both paths end in initData, which fills MyApplication.sRoot and sDeviceID, registers a push
 * alias and tag, and posts the jump. onResume separately creates a home-screen shortcut once per
 * new version code.
 */
package com.selbetra.kejigs.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.selbetra.kejigs.R;
import com.selbetra.kejigs.activity.MainActivity;
import com.selbetra.kejigs.utils.PreferencesUtils;
import com.selbetra.kejigs.utils.RootUtils;
import com.selbetra.kejigs.utils.SignCheck;
import com.selbetra.kejigs.utils.SystemUtils;

import java.util.HashSet;
import java.util.Set;

public class LauncherActivity extends MyBaseActivity {

    /**
     * This activity, kept for the helper calls and for the delayed Runnable in jumpDelay.
     */
    private Activity mContext;
    /**
     * Mirrors the "isRefused" preference; once it is stored as true, onCreate never shows the
     * permission prompt again.
     */
    private boolean isRefused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_launcher);
        mContext = LauncherActivity.this;

        isRefused = PreferencesUtils.getBoolean(mContext, "isRefused", false);

        SignCheck signCheck = new SignCheck(this, "8C:07:23:12:6A:9D:6A:1B:C7:6C:11:61:06:DF:71:7B:78:76:13:4C");
        if (signCheck.check()) {
            if (isRefused) {
                initData();
            } else {
                doReadPhonePermission();
            }
        } else {
            finish();
        }
    }

    private void initData() {
        // The jump is posted before the device checks below, so its 1000 ms starts counting now
        // and the calls below run on this thread before it fires.
        jumpDelay(1000);

        // True when either the virtual-machine check or the root check reports true.
        MyApplication.sRoot = SystemUtils.isVirtualMachine(mContext)
                || RootUtils.isDeviceRooted();

        // Must be set before the push call below, which uses it as the alias.
        MyApplication.sDeviceID = SystemUtils.getIMEI(mContext);

        // The tag set holds a single element: the current version name.
        Set<String> strings = new HashSet<>();
        strings.add(SystemUtils.getVersionName(mContext));
        JPushInterface.setAliasAndTags(mContext, MyApplication.sDeviceID, strings,
                mTagAliasCallback);
    }

    private void jumpDelay(long time) {
        // A no-argument Handler binds to the calling thread's Looper, so the Runnable runs on that
        // thread; finish() after startActivity takes the splash out of the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mIntent = new Intent(mContext, MainActivity.class);
                startActivity(mIntent);
                finish();
            }
        }, time);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stores the last version code that got a shortcut, defaulting to -1 so the first launch
        // always passes; e.g. stored 3, current 4 saves 4 and creates one, and the next resume
        // compares 4 < 4 and skips.
        int cacheVersion = PreferencesUtils.getInt(mContext, "first_install", -1);
        int currentVersion = SystemUtils.getVersionCode(mContext);
        if (cacheVersion < currentVersion) {
            PreferencesUtils.putInt(mContext, "first_install", currentVersion);
            SystemUtils.createShortCut(mContext);
        }
    }

    /**
     * Push registration results are received and ignored.
     */
    private TagAliasCallback mTagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {

        }
    };

    private void doReadPhonePermission() {
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        // Request code 1, the same value onActivityResult checks for.
        int RP_STORAGE = 0x01;
        performCodeWithPermission(getString(R.string.permission_rp_storage),
                RP_STORAGE, perms, new PermissionCallback() {
                    @Override
                    public void hasPermission() {
                        initData();
                    }

                    @Override
                    public void noPermission(Boolean hasPermanentlyDenied) {
                        // A denial is persisted and startup still continues through initData;
                        // hasPermanentlyDenied is not consulted.
                        isRefused = true;
                        PreferencesUtils.putBoolean(mContext, "isRefused", true);
                        initData();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the same value 1 as the permission request code, so a result for that code restarts
        // the permission flow.
        final int REQUEST_APPSET = 0x01;
        switch (requestCode) {
            case REQUEST_APPSET:
                doReadPhonePermission();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the superclass back-key handling while the
        // splash is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
