/*
 * Exercises the share screens under Robolectric: ShareActivity's grid of targets, the
 * ForwardActivity article list that feeds it, the invite, login and login-failed dialogs, and
 * Share2Activity. The test data is a single JSON text, ALL, whose entry for each target is built
 * by e, so every field carries that target's key and each check can compare one joined string.
 * Launched intents are taken from Robolectric's next-started-activity record. sdk checks WeChat
 * sends, qq checks mqqapi links and local checks the helper-app route; reset clears the shared
 * article list and the cached picture before every test.
 */
package com.selbetra.kejigs;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.*;
import com.google.gson.*;
import com.selbetra.kejigs.activity.*;
import com.selbetra.kejigs.base.MyApplication;
import com.selbetra.kejigs.bean.ShareInviteData;
import com.selbetra.kejigs.dialog.*;
import com.selbetra.kejigs.utils.*;
import org.junit.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import java.io.File;

public class ShareTest extends AppTest {
    /**
     * CHAT is the exact data URI that every customer-service button must open.
     */
    static final String PIC = "http://p/pic.png", CHAT = "mqqwpa://im/chat?chat_type=wpa&uin=YOUR_KEFU_QQ";
    final Application app = org.robolectric.RuntimeEnvironment.getApplication();
    /**
     * This is where the downloaded share picture is cached; reset deletes it so a download always
     * starts from nothing.
     */
    final File pic = new File(FileUtils.APP_FOLDER_PATH, "pic.png");

    /**
     * For a key k this gives title "T"+k, text "X"+k and appid "A"+k, e.g. e("w") gives Tw, Xw and
     * Aw. Single quotes work because Gson and JsonParser read leniently.
     */
    static String e(String k) {
        return "{'title':'T" + k + "','url':'http://u/" + k + "','text':'X" + k + "','pic':'" + PIC + "','appid':'A" + k + "'}";
    }

    /**
     * The keys in ALL run weixin, timeline, qzone, qq, copy, which is the grid order checked in
     * gridFollowsKeysAndEmptyDataCloses. The qq key "q?" holds a '?' so the checks show it comes
     * through the Base64 link parameters unchanged.
     */
    static final String QQ = "'qq':" + e("q?"), ALL = "{'weixin':" + e("w") + ",'timeline':" + e("t") + ",'qzone':" + e("z") + "," + QQ + ",'copy':" + e("c") + "}";

    @Before
    public void reset() {
        MyApplication.sArticleDatas = null;
        pic.delete();
    }

    ActivityController<ShareActivity> share(String data) {
        return buildActivity(ShareActivity.class, new Intent().putExtra("data", data)).setup();
    }

    static Intent next(Activity a) { return shadowOf(a).getNextStartedActivity(); }

    /**
     * Used for ForwardActivity, whose first content child is a ListView.
     */
    static ListView list(Activity a) { return (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0); }

    /**
     * A ForwardActivity built with no articles, used only as a host for dialogs.
     */
    static Activity host() { return buildActivity(ForwardActivity.class).setup().get(); }

    static ShareInviteData inv() { return new Gson().fromJson(ALL, ShareInviteData.class); }

    /**
     * Link parameters are Base64 without line wrapping, so they are decoded the same way.
     */
    static String dec(Uri u, String p) { return new String(Base64.decode(u.getQueryParameter(p), Base64.NO_WRAP)); }

    String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Clicks the grid when there is one and the list otherwise, then returns the intent that was
     * started, or null if nothing was launched.
     */
    static Intent tap(Activity a, int pos) {
        AdapterView<?> g = a.findViewById(R.id.gridview);
        (g == null ? list(a) : g).performItemClick(null, pos, pos);
        return next(a);
    }

    static String labels(Activity a) {
        GridView g = a.findViewById(R.id.gridview);
        String l = "";
        // Each row's view is built from the adapter to read its share_type label, and each label
        // is followed by a comma.
        for (int i = 0; i < g.getCount(); i++) l += ((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.share_type)).getText() + ",";
        return l;
    }

    static Dialog dlg() { return ShadowDialog.getLatestDialog(); }

    /**
     * The main looper is idled after the click so that dialogs or launches posted by the span
     * happen before the test checks them. In these tests span 0 opens the FAQ and span 1 opens the
     * local-share switch.
     */
    static void link(Activity a, int n) {
        TextView t = a.findViewById(R.id.text);
        ((Spanned) t.getText()).getSpans(0, t.length(), ClickableSpan.class)[n].onClick(t);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sdk(Intent i, String k) {
        // Timeline sends name the Moments screen as an explicit component; other targets only set
        // the package. So for "w" the expected value is com.tencent.mm, ACTION_SEND, Tw, then Xw,
        // a newline and the url.
        String to = k.equals("t") ? "com.tencent.mm/.ui.tools.ShareToTimeLineUI" : "com.tencent.mm";
        assertEquals(to + Intent.ACTION_SEND + "T" + k + "X" + k + "\nhttp://u/" + k, (i.getComponent() == null ? i.getPackage() : i.getComponent().flattenToShortString()) + i.getAction() + i.getStringExtra(Intent.EXTRA_TITLE) + i.getStringExtra(Intent.EXTRA_TEXT));
    }

    static void qq(Intent i, String to, String id, String k) {
        var u = i.getData();
        assertEquals("mqqapi://share/" + to + id + "T" + k + "http://u/" + k, u.getScheme() + "://" + u.getHost() + u.getPath() + u.getQueryParameter("share_id") + dec(u, "title") + dec(u, "url"));
    }

    static void local(Intent i, Activity a, int type, String k) {
        // Expects the helper app's MainActivity with the type extra (0 for the weixin entry and 1
        // for timeline in these tests) plus the entry's fields, and the share screen must finish.
        assertEquals("com.app.yyz1/com.app.yyz1.MainActivity" + type + "T" + k + "http://u/" + k + "X" + k + PIC, i.getComponent().flattenToString()
                + i.getIntExtra("type", -1) + i.getStringExtra("title") + i.getStringExtra("url") + i.getStringExtra("text") + i.getStringExtra("image_url"));
        assertTrue(a.isFinishing());
    }

    static Intent click(Activity a, Dialog d, int id) {
        // The dialog is shown before each click so the helper can assert that every button
        // dismisses it, and so one dialog object can serve several clicks in a row.
        d.show();
        d.findViewById(id).performClick();
        assertFalse(d.isShowing());
        return next(a);
    }

    @Test
    public void forwardOpensShareOfTappedArticle() throws Exception {
        reply("/", MainActivityTest.json("home.json"));
        reply("/share_article/data", "[{'title':'A1'},{'title':'A2','share':{" + QQ + "}}]");
        PreferencesUtils.putBoolean(app, "isLogin", true);
        var m = buildActivity(MainActivity.class).setup().get();
        settle();
        // Grid item 1 on the home screen starts ForwardActivity. Row 1 of its list is A2, whose
        // share object is passed on as "data". Row 0 has no share, so ShareActivity finishes at
        // once.
        var f = buildActivity(ForwardActivity.class, tap(m, 1)).setup().get();
        assertEquals("A2", list(f).getItemAtPosition(1));
        assertEquals(JsonParser.parseString("{" + QQ + "}"), JsonParser.parseString(tap(f, 1).getStringExtra("data")));
        assertTrue(buildActivity(ShareActivity.class, tap(f, 0)).setup().get().isFinishing());
        // The list is read from MyApplication.sArticleDatas, so clearing it leaves a newly built
        // ForwardActivity empty.
        MyApplication.sArticleDatas = null;
        assertEquals(0, list(host()).getCount());
    }

    @Test
    public void weChatSharesThroughSdk() {
        var a = share(ALL).get();
        // With localShare unset nothing is launched at startup. A WeChat tap then goes through the
        // SDK and leaves the screen open.
        assertNull(next(a));
        sdk(tap(a, 0), "w");
        assertFalse(a.isFinishing());
    }

    @Test
    public void gridFollowsKeysAndEmptyDataCloses() {
        assertEquals("微信,朋友圈,QQ空间,QQ,复制链接,", labels(share(ALL).get()));
        assertEquals("朋友圈,QQ,复制链接,", labels(share("{'copy':" + e("c") + "," + QQ + ",'timeline':" + e("t") + "}").get()));
        // Empty data finishes ShareActivity at once.
        assertTrue(share("").get().isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureIsDownloadedOnceAndReused() throws Exception {
        // There is no reply for the picture yet, so no file is written. The second share downloads
        // 70 bytes, and the third reuses the cached file, so the picture is requested twice in
        // total.
        share(ALL);
        settle();
        assertFalse(pic.exists());
        replies.put("/pic.png", new okhttp3.mockwebserver.MockResponse().setBody(new okio.Buffer().write(Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0))));
        share(ALL);
        settle();
        assertEquals(70, pic.length());
        share(ALL);
        settle();
        assertEquals(2, sent("/pic.png").size());
    }

    @Test
    public void confirmedSwitchSendsToLocalApp() {
        var a = share(ALL).get();
        link(a, 1);
        ((AlertDialog) dlg()).getButton(BUTTON_POSITIVE).performClick();
        sdk(tap(a, 1), "t");
        link(a, 1);
        ((AlertDialog) dlg()).getButton(BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferencesUtils.getBoolean(app, "localShare", false));
        var done = dlg();
        local(tap(a, 1), a, 1, "t");

        a = share(ALL).get();
        link(a, 1);
        // With localShare already set, span 1 opens no new dialog, so the latest dialog is still
        // done.
        assertSame(done, dlg());
        local(tap(a, 0), a, 0, "w");
    }

    @Test
    public void backWithin2sRetriesLocally() throws Exception {
        var c = share(ALL);
        // The tap starts the SDK send and next consumes it, so the next intent after resume is the
        // local retry.
        tap(c.get(), 0);
        c.pause().resume();
        local(next(c.get()), c.get(), 0, "w");

        c = share(ALL);
        tap(c.get(), 1);
        // Waiting past two seconds means resume starts nothing and the screen stays open.
        Thread.sleep(2100);
        c.pause().resume();
        assertNull(next(c.get()));
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void qqQzoneCopyFaqAndCancel() {
        var a = share(ALL).get();
        qq(tap(a, 2), "to_qzone", "Az", "z");
        qq(tap(a, 3), "to_fri", "Aq?", "q?");
        // Copy launches nothing. It puts the title, a space and the url on the clipboard and shows
        // a toast.
        assertNull(tap(a, 4));
        assertEquals("Tc http://u/c", clip());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        link(a, 0);
        var i = next(a);
        assertEquals(NewWindow.class.getName() + "http://app.example/faq/3.html", i.getComponent().getClassName() + i.getStringExtra("url"));
        a.findViewById(R.id.mCancel).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void inviteWeChatSharesThroughShare2() {
        var f = host();
        var i = click(f, new InviteFriendDialog(f, inv()), R.id.share2);
        assertEquals(Share2Activity.class.getName(), i.getComponent().getClassName());
        // Share2Activity sends the weixin entry through the SDK on start and then finishes.
        var s = buildActivity(Share2Activity.class, i).create().start().get();
        sdk(next(s), "w");
        assertTrue(s.isFinishing());
    }

    @Test
    public void inviteOtherButtonsAndNoData() {
        var f = host();
        var d = new InviteFriendDialog(f, inv());
        var i = click(f, d, R.id.share1);
        // share1 sends the weixin entry's text and url to the Moments component.
        assertEquals("com.tencent.mm/com.tencent.mm.ui.tools.ShareToTimeLineUIXw http://u/w", i.getComponent().flattenToString() + i.getStringExtra(Intent.EXTRA_TEXT));
        // The QQ and Qzone buttons use a fixed app id instead of the entry's appid.
        qq(click(f, d, R.id.share4), "to_fri", "YOUR_QQ_APP_ID", "q?");
        qq(click(f, d, R.id.share5), "to_qzone", "YOUR_QQ_APP_ID", "z");
        assertNull(click(f, d, R.id.share6));
        assertEquals("http://u/c", clip());
        assertNull(click(f, d, R.id.image_close));

        ShadowToast.reset();
        d = new InviteFriendDialog(f);
        // Without share data every button only dismisses the dialog: nothing is launched and no
        // toast is shown.
        for (int id : new int[]{R.id.image_close, R.id.share1, R.id.share2, R.id.share4, R.id.share5, R.id.share6}) assertNull(click(f, d, id));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void loginChoicesGoToListener() {
        var f = host();
        var got = new StringBuilder();
        var d = new AppLoginDialog(f);
        // With no listener set, the button only dismisses the dialog. With a listener, calls
        // arrive in click order, giving "wm".
        assertNull(click(f, d, R.id.wechat_login));
        d.setOnLoginListener(new AppLoginDialog.OnLoginListener() {
            public void onWxLogin() { got.append("w"); }
            public void onMobileLogin() { got.append("m"); }
        });
        click(f, d, R.id.wechat_login);
        click(f, d, R.id.mobile_login);
        assertNull(click(f, d, R.id.image_close));
        assertEquals("wm", got.toString());
        assertEquals(CHAT, click(f, d, R.id.connect_service).getDataString());
    }

    @Test
    public void serviceOpensQqFromLoginDialogs() throws Exception {
        reply("/", MainActivityTest.json("home.json"));
        var m = buildActivity(MainActivity.class).setup().get();
        settle();
        // isLogin is not set here, so the first grid item opens a login dialog, which dlg returns.
        tap(m, 0);
        assertEquals(CHAT, click(m, dlg(), R.id.connect_service).getDataString());
        assertEquals(CHAT, click(m, new LoginFailedDialog(m, 0), R.id.talkingWithQQ).getDataString());
    }

    @Test
    public void missingAppsToastAndShare2Closes() {
        var f = host();
        // Robolectric now throws ActivityNotFoundException for intents that no activity resolves,
        // which brings out the missing-app toasts.
        shadowOf(app).checkActivities(true);
        click(f, new AppLoginDialog(f), R.id.connect_service);
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
        click(f, new InviteFriendDialog(f, inv()), R.id.share1);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        PreferencesUtils.putBoolean(app, "localShare", true);
        var a = share(ALL).get();
        tap(a, 0);
        assertEquals("请先安装分享助手", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        var i = new Intent(f, Share2Activity.class).putExtra("data", inv().getWeixin());
        // If the WeChat send fails, Share2Activity still finishes.
        assertTrue(buildActivity(Share2Activity.class, i).create().start().get().isFinishing());
    }
}
