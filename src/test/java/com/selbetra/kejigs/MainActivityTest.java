/*
 * Checks MainActivity against scripted server replies. It covers home data and its offline cache,
 * the storage permission path, the back-to-exit rule, balance refresh on resume, the update dialog
 * and download check, and which clicks open web pages or login dialogs. Each test builds a fresh
 * activity with start, which also settles pending requests, then asserts on views, toasts,
 * preferences, dialogs and started intents.
 */
package com.selbetra.kejigs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.selbetra.kejigs.activity.MainActivity;
import com.selbetra.kejigs.activity.NewWindow;
import com.selbetra.kejigs.base.MyApplication;
import com.selbetra.kejigs.dialog.AppUpdateDialog;
import com.selbetra.kejigs.dialog.AppLoginDialog;
import com.selbetra.kejigs.dialog.MobileLoginDialog;
import com.selbetra.kejigs.utils.FileUtils;
import com.selbetra.kejigs.utils.PreferencesUtils;
import com.selbetra.kejigs.utils.WeChatLoginUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Scanner;

public class MainActivityTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static String json(String name) {
        // Reads a classpath resource whole: the \A delimiter matches only at the start of input,
        // so next returns everything.
        return new Scanner(MainActivityTest.class.getResourceAsStream("/" + name), "UTF-8").useDelimiter("\\A").next();
    }

    private static String text(Object v) {
        return ((TextView) v).getText().toString();
    }

    private MainActivity start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return a;
    }

    @Test
    public void showsHomeDataFromServer() throws Exception {
        // sArticleDatas is static, so it is cleared to prove that this run fills it from
        // /share_article/data.
        MyApplication.sArticleDatas = null;
        reply("/", json("home.json"));
        reply("/share_article/data", "[{\"title\":\"A1\",\"share\":{}}]");
        MainActivity a = start();

        assertEquals("ID:1001", text(a.findViewById(R.id.tvUserId)));
        assertEquals("12.50", text(a.findViewById(R.id.tvBalanceNum)));
        assertEquals("总收入88.8元", text(a.findViewById(R.id.total)));
        assertEquals("共邀请3人", text(a.findViewById(R.id.invite)));
        assertEquals("公告标题", text(a.findViewById(R.id.tvNotice)));
        assertEquals("排名赛标题", text(a.findViewById(R.id.paimingsai)));
        assertEquals("客服标题", text(a.findViewById(R.id.tvKefu)));
        GridView grid = a.findViewById(R.id.gridview);
        // Three grid items are built from the home data, and the second is titled 转发赚钱.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("转发赚钱", text(grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_title)));
        // The red dot follows notice_red_point: the value in home.json gives VISIBLE, while the
        // cached copy below, set to 0, gives INVISIBLE.
        assertEquals(View.VISIBLE, a.findViewById(R.id.dots).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
        assertEquals("A1", MyApplication.sArticleDatas.get(0).getTitle());
        // The first home request carries the same User-Agent string that the web views use.
        assertEquals(WeChatLoginUtils.getUserAgentString(a), sent("/").get(0).getHeader("User-Agent"));
    }

    @Test
    public void cachedHomeDataShownWhileOfflineAndStatusMinusOneLogsOut() throws Exception {
        // With no reply for /, the request gets a 404, and the copy saved in the cache preference
        // fills the screen along with an offline toast.
        PreferencesUtils.putString(app, "cache", json("home.json").replace("\"notice_red_point\":1", "\"notice_red_point\":0"));
        MainActivity a = start();
        assertEquals("ID:1001", text(a.findViewById(R.id.tvUserId)));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.dots).getVisibility());
        assertEquals("你进入了没有网络的二次元~", ShadowToast.getTextOfLatestToast());

        PreferencesUtils.putBoolean(app, "isLogin", true);
        // A status of -1 in the home data clears isLogin.
        reply("/", json("home.json").replace("\"status\":1", "\"status\":-1"));
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertFalse(PreferencesUtils.getBoolean(app, "isLogin", true));
    }

    @Test
    public void storagePermissionCreatesFolderOrPromptsForSettings() throws Exception {
        // The folder is removed first, so its existence afterwards proves that startup created it
        // once the permission was granted.
        new File(FileUtils.APP_FOLDER_PATH).delete();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        assertTrue(new File(FileUtils.APP_FOLDER_PATH).isDirectory());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity a = start();
        // A second denial leads to an alert whose positive button opens this app's details page in
        // system settings, started for result with request code 1.
        a.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        android.support.v7.app.AlertDialog prompt = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_storage_deny_again),
                text(prompt.findViewById(android.R.id.message)));
        prompt.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
        assertEquals(0x01, settings.requestCode);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity a = start();
        // The first back press only warns; a second press straight after finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void balanceRefreshedOnEveryResume() throws Exception {
        // Balance, total income and invite count come from /index/get_index_flash_data, which is
        // requested again on every resume.
        reply("/index/get_index_flash_data", "{\"data\":{\"balance\":\"3.20\",\"history_income\":\"9\",\"invite_num\":2}}");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertEquals("3.20", text(c.get().findViewById(R.id.tvBalanceNum)));
        assertEquals("总收入9元", text(c.get().findViewById(R.id.total)));
        assertEquals("共邀请2人", text(c.get().findViewById(R.id.invite)));

        reply("/index/get_index_flash_data", "{\"data\":{\"balance\":\"4.00\",\"history_income\":\"9\",\"invite_num\":2}}");
        c.pause().resume();
        settle();
        assertEquals(2, sent("/index/get_index_flash_data").size());
        assertEquals("4.00", text(c.get().findViewById(R.id.tvBalanceNum)));
    }

    /**
     * Builds an update reply; with autoup 1, dismissing the dialog closes MainActivity, as the
     * test below shows.
     */
    private static String update(int versionCode, int autoup) {
        return "{\"title\":\"新版本\",\"versionName\":\"2.0\",\"message\":\"修复问题\",\"versionCode\":" + versionCode
                + ",\"autoup\":" + autoup + ",\"url\":\"http://update.example/app.apk\"}";
    }

    @Test
    public void updateDialogOnlyForHigherVersionAndForcedUpdateClosesScreen() throws Exception {
        // A reply with versionCode 1 shows no dialog, while one with 2 does.
        reply("/android/update.json", update(1, 0));
        start();
        assertNull(ShadowDialog.getLatestDialog());

        reply("/android/update.json", update(2, 1));
        MainActivity a = start();
        AppUpdateDialog dialog = (AppUpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版本", text(dialog.findViewById(R.id.textTitle)));
        assertEquals("V2.0", text(dialog.findViewById(R.id.textVersion)));
        assertEquals("修复问题", text(dialog.findViewById(R.id.tvDescription)));
        // tvNoUpdate is hidden for this forced update.
        assertEquals(View.GONE, dialog.findViewById(R.id.tvNoUpdate).getVisibility());
        // Dismissing the dialog of a forced update finishes MainActivity.
        dialog.dismiss();
        settle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void downloadedPackageNotSignedLikeTheAppIsDeleted() throws Exception {
        // The package URL is served a plain text body, so the download completes but the file
        // cannot match the app's signature.
        reply("/android/update.json", update(2, 0));
        reply("/app.apk", "not a package");
        MainActivity a = start();
        AppUpdateDialog dialog = (AppUpdateDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_action).performClick();
        settle();
        assertEquals(1, sent("/app.apk").size());
        // Progress reaches 100%, then the dialog closes, the downloaded file is deleted and a
        // failure toast appears; with autoup 0 the activity keeps running.
        assertEquals("正在下载100%", text(dialog.findViewById(R.id.btn_action)));
        assertFalse(dialog.isShowing());
        assertFalse(new File(FileUtils.APP_FOLDER_PATH, "yiyuanzhuan.apk").exists());
        assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void webPagesOpenWhenLoggedInElseLoginDialog() throws Exception {
        reply("/", json("home.json"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity out = start();
        // While logged out, the notice leads to the mobile login dialog, a grid item opens
        // AppLoginDialog, and no page is started.
        out.findViewById(R.id.notice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mobile_login).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MobileLoginDialog);
        ((GridView) out.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppLoginDialog);
        assertNull(shadowOf(out).getNextStartedActivity());

        PreferencesUtils.putBoolean(app, "isLogin", true);
        MainActivity a = start();
        int[] ids = {R.id.notice, R.id.kefu, R.id.paimingsai, R.id.smartImageView, R.id.total, R.id.invite};
        String[] urls = {"notice", "kefu", "rank", "profile", "income", "invite"};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            assertEquals("http://app.example/" + urls[i], shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        }
        GridView grid = a.findViewById(R.id.gridview);
        // Grid item 2 opens NewWindow, which loads the tasks page in a WebView that uses the app's
        // User-Agent.
        grid.performItemClick(null, 2, 2);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(NewWindow.class.getName(), page.getComponent().getClassName());

        NewWindow window = Robolectric.buildActivity(NewWindow.class, page).setup().get();
        // The WebView is taken as the first child of the content frame.
        WebView web = (WebView) ((android.view.ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://app.example/tasks", shadowOf(web).getLastLoadedUrl());
        assertEquals(WeChatLoginUtils.getUserAgentString(window), web.getSettings().getUserAgentString());
    }
}
