/*
 * Drives the phone, registration, password-reset and WeChat login flows end to end through
 * MainActivity's dialogs, with server replies set per path. Helpers open the login chooser, fill
 * in fields and click, then settle and read back toasts, failure dialogs and the isLogin
 * preference. WeChat is simulated by building WXEntryActivity from a response intent while
 * MainActivity is paused, then resuming MainActivity so the stored code is posted.
 */
package com.selbetra.kejigs;

import static com.selbetra.kejigs.MainActivityTest.json;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.*;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.selbetra.kejigs.activity.*;
import com.selbetra.kejigs.base.MyApplication;
import com.selbetra.kejigs.utils.PreferencesUtils;
import com.selbetra.kejigs.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

public class LoginTest extends AppTest {
    /**
     * OK has data as an object, while BANNED has data as a string and status 1; the app still
     * treats BANNED as banned. SENT is the exact form body expected for a phone login with NUM and
     * secret1.
     */
    static final String PHONE = "/login/android_phone_login", WX = "/login/android_wx_login", NUM = "16600000000",
            CODE = "/login/app_send_verifycode", REG = "/login/android_phone_register", RESET = "/login/app_reset_passwd", OK = "{\"status\":1,\"info\":\"ok\",\"data\":{\"uid\":\"1\"}}",
            BANNED = "{\"status\":1,\"info\":\"banned\",\"data\":\"1001\"}", SENT = "device_id=dev1&phone_num=" + NUM + "&passwd=secret1";
    ActivityController<MainActivity> mc;

    @Before
    public void init() throws Exception {
        // A fixed device id keeps request bodies predictable, and RESP is cleared because it is
        // static and would otherwise carry a code over from an earlier test.
        MyApplication.sDeviceID = "dev1";
        WXEntryActivity.RESP = null;
        reply("/", json("home.json"));
        mc = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void type(View v, int id, String s) {
        ((TextView) v.findViewById(id)).setText(s);
    }

    /**
     * While logged out, clicking the notice shows the login chooser; clicking choice on it opens
     * the next dialog, which is returned.
     */
    private Dialog loginDialog(int choice) {
        mc.get().findViewById(R.id.notice).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private Dialog loginDialog() {
        return loginDialog(R.id.mobile_login);
    }

    /**
     * Validation messages and the info of a successful login both surface as the latest toast,
     * which is returned.
     */
    private String login(Dialog d, String mobile, String pwd) throws Exception {
        View v = d.getWindow().getDecorView();
        type(v, R.id.et_mobile, mobile);
        type(v, R.id.et_password, pwd);
        v.findViewById(R.id.btn_login).performClick();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private void assertFailed(String title, String info) {
        View v = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(title + info, text(v, R.id.textTitle) + text(v, R.id.tvDescription));
    }

    private boolean loggedIn() {
        return PreferencesUtils.getBoolean(mc.get(), "isLogin", false);
    }

    @Test
    public void phoneLogin() throws Exception {
        List<String> cookies = new ArrayList<>();
        // Robolectric's CookieManager is replaced with one that records each URL passed to
        // setCookie, so the cookie copy after login can be checked.
        ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", new android.webkit.RoboCookieManager() {
            @Override
            public void setCookie(String url, String value) {
                cookies.add(url);
            }
        });
        replies.put(PHONE, new MockResponse().setHeader("Set-Cookie", "sid=abc; Domain=" + server.getHostName()).setBody(OK));
        Dialog d = loginDialog();
        String bad = "您输入的手机账号为空或格式不正确！";
        assertEquals(bad, login(d, "", "secret1"));
        // 12800000000 has eleven digits yet is rejected, so the check is on number format and not
        // just length.
        assertEquals(bad, login(d, "12800000000", "secret1"));
        // A single space counts as no password, while 12345 fails only on its five-character
        // length.
        assertEquals("请输入密码", login(d, NUM, " "));
        assertEquals("密码长度最小为6位", login(d, NUM, "12345"));
        assertTrue(d.isShowing());

        assertEquals("ok", login(d, NUM, "secret1"));
        assertFalse(d.isShowing());
        assertEquals(SENT, sent(PHONE).get(0).getBody().readUtf8());
        assertTrue(loggedIn());
        // The home data at / is loaded twice: once at startup and again after the login succeeds.
        assertEquals(2, sent("/").size());
        assertEquals("[http://" + server.getHostName() + "]", cookies.toString());
        // The app addressed the https URL; only the interceptor turned it into a request to the
        // server.
        assertTrue(urls.contains(HttpUrl.get("https://app.example" + PHONE)));
    }

    @Test
    public void phoneLoginRefusedBannedOrUnreachable() throws Exception {
        reply(PHONE, "{\"status\":0,\"info\":\"wrong\"}");
        login(loginDialog(), NUM, "secret1");
        assertFailed("登录失败", "wrong");

        reply(PHONE, BANNED);
        // isLogin is set beforehand so the assertion below shows that a banned reply clears it.
        PreferencesUtils.putBoolean(mc.get(), "isLogin", true);
        login(loginDialog(), NUM, "secret1");
        assertFailed("禁止登录", "banned");
        assertFalse(loggedIn());

        // With no reply registered the dispatcher answers 404, and OkHttpUtils' error message
        // becomes the failure info.
        replies.remove(PHONE);
        login(loginDialog(), NUM, "secret1");
        assertFailed("登录失败", "request failed, response code is 404");
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(x -> x instanceof android.app.ProgressDialog && x.isShowing()));
    }

    private RegisterOrFindPwdActivity openForm(int button) {
        loginDialog().findViewById(button).performClick();
        // The intent that the form button started is used to build RegisterOrFindPwdActivity, so
        // the form opens in the mode the button asked for.
        return Robolectric.buildActivity(RegisterOrFindPwdActivity.class, shadowOf(mc.get()).getNextStartedActivity()).setup().get();
    }

    private void alertOk(String message) throws Exception {
        AlertDialog a = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, text(a.getWindow().getDecorView(), android.R.id.message));
        a.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private void submit(RegisterOrFindPwdActivity r, String path, String body) throws Exception {
        reply(path, body);
        r.findViewById(R.id.btn_ok).performClick();
        settle();
    }

    @Test
    public void registerThenLogIn() throws Exception {
        RegisterOrFindPwdActivity r = openForm(R.id.btn_register);
        TextView code = r.findViewById(R.id.btn_verification_code), f[] = {r.findViewById(R.id.mobile),
                r.findViewById(R.id.et_verification_code), r.findViewById(R.id.password)};
        // A ten-digit number makes the code button send nothing, which is why the first request
        // recorded for CODE comes from NUM.
        f[0].setText("1380000000");
        code.performClick();
        f[0].setText(NUM);
        reply(CODE, "{\"status\":1,\"info\":\"sent\"}");
        code.performClick();
        // The button is disabled during the countdown; after two seconds its text reads 5, then
        // one more digit, then 秒后重试.
        assertFalse(code.isEnabled());
        ShadowLooper.idleMainLooper(2000);
        assertTrue(code.getText().toString().matches("5\\d秒后重试"));
        settle();
        // sign: md5(NUM + "SIGN_SALT_PLACEHOLDER")
        assertEquals(new TreeSet<>(Arrays.asList("phone_num=" + NUM, "type=register", "sign=fa1d1412ea52a952efd71c764fe88196")),
                new TreeSet<>(Arrays.asList(sent(CODE).get(0).getBody().readUtf8().split("&"))));
        ShadowLooper.idleMainLooper(60000);
        assertTrue(code.isEnabled());

        // A refused code request shows the server's info in an alert and immediately restores the
        // button's text and enabled state.
        reply(CODE, "{\"status\":0,\"info\":\"busy\"}");
        code.performClick();
        settle();
        alertOk("busy");
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());

        View ok = r.findViewById(R.id.btn_ok);
        // Clicking OK checks the fields in order (mobile, code, empty password, password length)
        // and shows each problem as a field error.
        f[0].setText("");
        ok.performClick();
        assertNotNull(f[0].getError());
        f[0].setText(NUM);
        ok.performClick();
        assertNotNull(f[1].getError());
        f[1].setText("1234");
        ok.performClick();
        assertEquals("请输入密码", "" + f[2].getError());
        f[2].setText("12345");
        ok.performClick();
        assertEquals("密码长度最小为6位", "" + f[2].getError());

        // PHONE is answered first because a successful registration closes the form and hands
        // MainActivity an intent that logs in with the same number and password.
        reply(PHONE, OK);
        f[2].setText("secret1");
        submit(r, REG, "{\"status\":1}");
        assertEquals(1, sent(REG).size());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(r.isFinishing());
        mc.newIntent(shadowOf(r).getNextStartedActivity());
        settle();
        assertEquals(SENT, sent(PHONE).get(0).getBody().readUtf8());
        assertTrue(urls.contains(HttpUrl.get("https://app.example" + PHONE)));
        assertTrue(loggedIn());
    }

    @Test
    public void resetPassword() throws Exception {
        RegisterOrFindPwdActivity r = openForm(R.id.resetpwd);
        View v = r.getWindow().getDecorView();
        // In reset mode the form's title, password hint and button label change.
        assertEquals("重置密码", text(v, R.id.title));
        assertEquals("请输入新密码", ((TextView) r.findViewById(R.id.password)).getHint().toString());
        assertEquals("重置", text(v, R.id.btn_ok));
        type(v, R.id.mobile, NUM);
        type(v, R.id.et_verification_code, "1234");
        type(v, R.id.password, "secret1");
        submit(r, RESET, "{\"status\":0,\"info\":\"bad code\"}");
        alertOk("bad code");
        // A refused reset keeps the form open; the home menu item closes it.
        assertFalse(r.isFinishing());
        shadowOf(r).clickMenuItem(android.R.id.home);
        assertTrue(r.isFinishing());

        submit(r, RESET, "{\"status\":1}");
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        // After a successful reset, MainActivity shows a login dialog again, this time with the
        // register button hidden.
        mc.newIntent(shadowOf(r).getNextStartedActivity());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(View.GONE, d.findViewById(R.id.btn_register).getVisibility());
    }

    private void fromWeChat(String code, int err) throws Exception {
        mc.pause();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = err;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String wx = "com.tencent.mm";
        // The extras mimic an intent from the WeChat package; the checksum comes from the SDK's
        // own a.a.a over the same content, version and package, so handleIntent accepts it.
        Intent i = new Intent().putExtras(b).putExtra("_wxapi_command_type", 1).putExtra("wx_token_key", wx + ".openapi.token")
                .putExtra("_mmessage_content", "c").putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", wx)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("c", 1, wx));
        // WXEntryActivity must always close, and RESP must be set only when err is 0.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, i).setup().get().isFinishing());
        assertEquals(err == 0, WXEntryActivity.RESP != null);
        mc.resume();
        settle();
    }

    @Test
    public void weChatLogin() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm makes WeChat appear installed, so the
        // chooser's WeChat button starts an auth request to it.
        shadowOf(mc.get().getPackageManager()).installPackage(wx);
        loginDialog(R.id.wechat_login);
        Intent req = shadowOf(mc.get().getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm snsapi_userinfo", req.getComponent().getPackageName() + " " + new SendAuth.Req(req.getExtras()).scope);
        reply(WX, OK);
        fromWeChat("c1", 0);
        // The code reaches the server together with the device id, and RESP is cleared once it has
        // been used.
        assertEquals("device_id=dev1&code=c1", sent(WX).get(0).getBody().readUtf8());
        assertNull(WXEntryActivity.RESP);
        assertTrue(loggedIn());
    }

    @Test
    public void weChatLoginRefusedBannedOrCancelled() throws Exception {
        reply(WX, "{\"status\":0,\"info\":\"no\"}");
        fromWeChat("c1", 0);
        assertFailed("登录失败", "no");
        reply(WX, BANNED);
        PreferencesUtils.putBoolean(mc.get(), "isLogin", true);
        fromWeChat("c2", 0);
        assertFailed("禁止登录", "banned");
        assertFalse(loggedIn());
        // -2 is a non-OK errCode, so no request follows and the count stays at two.
        fromWeChat("c3", -2);
        assertEquals(2, sent(WX).size());
    }
}
