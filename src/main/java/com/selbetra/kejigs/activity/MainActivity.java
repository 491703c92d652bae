/*
 * Home screen of the app. On creation it shows any cached home data, then fetches fresh home data
 * and share material and asks for storage permission. On every resume it re-reads the login flag,
 * refreshes the balance and checks for updates. Taps on banners, avatar, income, invite and grid
 * items need isLogin; when logged out they open the login-choice dialog, which leads to WeChat
 * authorization or phone login. Login replies flow through loginCallback into mOnLoginListener,
 * which writes the "isLogin" preference and asks for home data again. mHomeDataCallback replaces
 * dataModel, redraws the widgets through setWidgetData and stores the "cache" preference.
 */
package com.selbetra.kejigs.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbetra.kejigs.R;
import com.selbetra.kejigs.adapter.MainAdapter;
import com.selbetra.kejigs.base.MyApplication;
import com.selbetra.kejigs.base.MyBaseActivity;
import com.selbetra.kejigs.bean.AppUpdateEntity;
import com.selbetra.kejigs.bean.ArticleData;
import com.selbetra.kejigs.bean.BalanceData;
import com.selbetra.kejigs.bean.BaseLoginResult;
import com.selbetra.kejigs.bean.HomeDataModel;
import com.selbetra.kejigs.bean.LoginResult01;
import com.selbetra.kejigs.bean.LoginResult02;
import com.selbetra.kejigs.bean.SignInEntity;
import com.selbetra.kejigs.callback.AppUpdateCallback;
import com.selbetra.kejigs.callback.SignInCallback;
import com.selbetra.kejigs.dialog.AlreadySignInDialog;
import com.selbetra.kejigs.dialog.AppUpdateDialog;
import com.selbetra.kejigs.dialog.LoginFailedDialog;
import com.selbetra.kejigs.dialog.AppLoginDialog;
import com.selbetra.kejigs.dialog.MobileLoginDialog;
import com.selbetra.kejigs.dialog.RedPacketDialog;
import com.selbetra.kejigs.dialog.SignInDialog;
import com.selbetra.kejigs.dialog.SignInSuccessDialog;
import com.selbetra.kejigs.utils.FileUtils;
import com.selbetra.kejigs.utils.PreferencesUtils;
import com.selbetra.kejigs.utils.SystemUtils;
import com.selbetra.kejigs.utils.ToastUtils;
import com.selbetra.kejigs.utils.WeChatLoginUtils;
import com.selbetra.kejigs.widget.CircleSmartImageView;
import com.selbetra.kejigs.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.utils.Log;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import okhttp3.Call;

public class MainActivity extends MyBaseActivity {

    private GridView mGridView;
    private TextView tvNotice;
    private TextView tvKefu;
    private TextView tvUserId;
    private TextView tvBalanceNum;
    private Context mContext;
    /**
     * Home-data endpoint, reused by every refresh path: onCreate, the red packet, sign-in success,
     * login success, and taps made while no home data is loaded.
     */
    private String requestUrl = "http://app.example/?cur_plat=android";

    /**
     * In-memory copy of the "isLogin" preference. It is re-read in onResume and rewritten by the
     * login listener and by a home-data status of -1.
     */
    private boolean isLogin;
    /**
     * Computed once in initData and sent as the User-Agent on most requests, so it must be set
     * before onCreate issues them.
     */
    private String ua;
    private Button paimingsai;
    private CircleImageView dots;
    private TextView total;
    private TextView invite;
    /**
     * Last parsed home data. It is null until the cache or the first response fills it, which is
     * why the click handlers check it first.
     */
    private HomeDataModel dataModel;
    private MainAdapter mMainAdapter;
    private CircleSmartImageView mImageView;
    /**
     * Raw JSON of the last home-data response, turned back into dataModel in initView so the
     * screen can draw before the network answers.
     */
    private String cache;
    private ProgressBar progress;
    private Gson mGson;
    private WeChatLoginUtils mLoginUtils;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only "register" and "reset_passwd" are handled; any other message, or none, does
        // nothing. Both branches rely on objects built in onCreate.
        String msg = intent.getStringExtra("message");
        if ("register".equals(msg)) {
            // Kept in fields; the login request below sends them with the same endpoint and
            // callback as the phone-login dialog.
            mobileStr = intent.getStringExtra("phone_num");
            pwdStr = intent.getStringExtra("passwd");
            // Shared with loginCallback, which cancels it on both error and response.
            mProgressDialog = ProgressDialog.show(mContext, null, "正在登录，请稍候...");
            String requestLoginUrl = "https://app.example/login/android_phone_login";
            OkHttpUtils
                    .post()
                    .url(requestLoginUrl)
                    .addHeader("User-Agent", WeChatLoginUtils.getUserAgentString(mContext))
                    .addParams("device_id", MyApplication.sDeviceID)
                    .addParams("phone_num", mobileStr)
                    .addParams("passwd", pwdStr)
                    .build()
                    .execute(loginCallback);
        } else if ("reset_passwd".equals(msg)) {
            // Reopens the phone-login dialog with its register button hidden.
            mobileLoginDialog.getBtn_register().setVisibility(View.GONE);
            mobileLoginDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the layout is inflated so anything built from it can read the width.
        MyApplication.SCREEN_WIDTH = getDisplayInformation();
        setContentView(R.layout.activity_main);
        // initData must run before initView, because initView uses mGson and the cache string that
        // initData prepares.
        initData();
        initView();

        /*获取主页数据*/
        OkHttpUtils
                .post()
                .url(requestUrl)
                .addHeader("User-Agent", ua)
                .build()
                .execute(mHomeDataCallback);

        /*获取分享功能所需的素材*/
        String article_data_url = "http://app.example/share_article/data";
        // The parsed list ends up in MyApplication.sArticleDatas, where it is shared with other
        // screens.
        OkHttpUtils.get()
                .url(article_data_url)
                .addHeader("User-Agent", ua)
                .build()
                .execute(mArticleDataCallback);

        /*请求存储权限*/
        requestPermission();

    }

    private void initData() {
        mContext = this;
        mGson = new Gson();

        /*获取UA*/
        ua = WeChatLoginUtils.getUserAgentString(mContext);

        // Registering the listener here routes the helper's login results into mOnLoginListener,
        // the same listener the phone login reports to.
        mLoginUtils = WeChatLoginUtils.getInstance(mContext);
        mLoginUtils.setOnLoginListener(mOnLoginListener);

        /*获取本地存储的登录标识*/
        isLogin = PreferencesUtils.getBoolean(mContext, "isLogin", false);

        // Null on first launch. Gson returns null for null input, so the check in initView then
        // skips the cached render.
        cache = PreferencesUtils.getString(mContext, "cache", null);

        /*记录是否允许本地转发*/
        PreferencesUtils.putBoolean(mContext, "localShare", false);
    }

    private void initView() {
        tvNotice = findViewById(R.id.tvNotice);
        tvUserId = findViewById(R.id.tvUserId);
        tvBalanceNum = findViewById(R.id.tvBalanceNum);
        dots = findViewById(R.id.dots);
        tvKefu = findViewById(R.id.tvKefu);
        total = findViewById(R.id.total);
        total.setOnClickListener(mOnClickListener);
        invite = findViewById(R.id.invite);
        invite.setOnClickListener(mOnClickListener);

        mImageView = findViewById(R.id.smartImageView);
        mImageView.setOnClickListener(mOnClickListener);

        RelativeLayout notice = findViewById(R.id.notice);
        notice.setOnClickListener(mOnClickListener);

        LinearLayout kefu = findViewById(R.id.kefu);
        kefu.setOnClickListener(mOnClickListener);

        paimingsai = findViewById(R.id.paimingsai);
        paimingsai.setOnClickListener(mOnClickListener);

        progress = findViewById(R.id.progress);

        mGridView = findViewById(R.id.gridview);
        mGridView.setOnItemClickListener(mOnItemClickListener);

        // Cached data is drawn only when it has a non-empty grid list; otherwise the progress bar
        // stays until the first response.
        dataModel = mGson.fromJson(cache, HomeDataModel.class);
        if (dataModel != null && dataModel.getList() != null && dataModel.getList().size() > 0) {
            setWidgetData(dataModel);
        }

        // Both dialogs are built once and reused by the click handlers, the grid listener and
        // onNewIntent.
        mobileLoginDialog = new MobileLoginDialog(mContext);
        mobileLoginDialog.setOnMobileLoginListener(mOnMobileLoginListener);

        appLoginDialog = new AppLoginDialog(mContext);
        appLoginDialog.setOnLoginListener(mOnAppLoginListener);
    }

    /**
     * Copies one HomeDataModel into every widget on the page. Callers pass either the cache or a
     * fresh response, so each step runs again on every refresh.
     */
    private void setWidgetData(HomeDataModel homeDataModel) {
        if (homeDataModel != null) {
            // 0 hides the notice dot and any other value shows it. INVISIBLE keeps its space in
            // the layout.
            if (homeDataModel.getNotice_red_point() == 0) {
                dots.setVisibility(View.INVISIBLE);
            } else {
                dots.setVisibility(View.VISIBLE);
            }
            // A new red-packet dialog is built on every call where has_gift is 1, including calls
            // made from the cache and from each refresh.
            if (homeDataModel.getNpc_gift().getHas_gift() == 1) {
                RedPacketDialog redPacketDialog = new RedPacketDialog(this);
                redPacketDialog.setOnOpenRedPacketResultListener(mOnOpenRedPacketResultListener);
                redPacketDialog.setMessage(homeDataModel.getNpc_gift().getSender_nickname(),
                        homeDataModel.getNpc_gift().getSender_avatar());
                redPacketDialog.setUid(homeDataModel.getUid());
                redPacketDialog.show();
            }
            // Banner buttons 1, 2 and 3 label the notice, ranking and support views; the click
            // listener opens the matching button URLs.
            tvNotice.setText(homeDataModel.getBanner_btns().getBtn_1().getTitle());
            paimingsai.setText(homeDataModel.getBanner_btns().getBtn_2().getTitle());
            tvKefu.setText(homeDataModel.getBanner_btns().getBtn_3().getTitle());
            mImageView.setImageUrl(homeDataModel.getAvatar());
            // A uid of "1024" shows as "ID:1024".
            tvUserId.setText("ID:".concat(homeDataModel.getUid()));
            tvBalanceNum.setText(String.valueOf(homeDataModel.getBalance()));
            total.setText("总收入" + homeDataModel.getHistory_income() + "元");
            invite.setText("共邀请" + homeDataModel.getInvate_nums() + "人");
            // The grid adapter is rebuilt from the list, so positions in onItemClick index the
            // same list.
            mMainAdapter = new MainAdapter(homeDataModel.getList());
            mGridView.setAdapter(mMainAdapter);
            // Hidden only once real data has been drawn.
            progress.setVisibility(View.GONE);
        }
    }

    /*领取红包回调*/
    private RedPacketDialog.OnOpenRedPacketResultListener mOnOpenRedPacketResultListener = new RedPacketDialog.OnOpenRedPacketResultListener() {
        @Override
        public void refresh() {
            OkHttpUtils
                    .post()
                    .url(requestUrl)
                    .addHeader("User-Agent", ua)
                    .build()
                    .execute(mHomeDataCallback);
        }
    };
    private ProgressDialog mProgressDialog;

    @Override
    protected void onResume() {
        super.onResume();

        // Picks up any change to the "isLogin" preference made while this screen was not in front.
        isLogin = PreferencesUtils.getBoolean(mContext, "isLogin", false);

        // Runs on every resume, including the return from the WeChat authorization screen.
        mLoginUtils.getWXAccessToken();

        /*更新余额*/
        String requestBalanceUrl = "http://app.example/index/get_index_flash_data";
        // Lighter than the home request: the response only rewrites the balance, income and invite
        // texts.
        OkHttpUtils
                .post()
                .url(requestBalanceUrl)
                .addHeader("User-Agent", ua)
                .build()
                .execute(mBalanceCallback);

        // The update check is sent without the User-Agent header; its result reaches
        // mAppUpdateCallback.
        OkHttpUtils.get()
                .url("http://update.example/android/update.json")
                .build()
                .execute(mAppUpdateCallback);
    }

    /*主页数据回调，包括消息、网格布局、余额等*/
    private StringCallback mHomeDataCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            // A failed request leaves dataModel and the widgets as they were.
            ToastUtils.showToast(mContext, "你进入了没有网络的二次元~");
        }

        @Override
        public void onResponse(String response, int id) {
            dataModel = mGson.fromJson(response, HomeDataModel.class);

            // A status of -1 clears the login flag both in preferences and in memory, so the next
            // tap opens the login dialog; the widgets are still drawn.
            if (dataModel.getStatus() == -1) {
                PreferencesUtils.putBoolean(mContext, "isLogin", false);
                isLogin = false;
            }

            // This adapter is replaced right away, because setWidgetData builds its own from the
            // same list.
            mMainAdapter = new MainAdapter(dataModel.getList());
            setWidgetData(dataModel);
            // Saved only after the widgets are drawn; it becomes the cached screen on the next
            // onCreate.
            PreferencesUtils.putString(mContext, "cache", response);
        }
    };
    private String pwdStr;
    private String mobileStr;
    private MobileLoginDialog mobileLoginDialog;
    private AppLoginDialog appLoginDialog;

    /*登录方式选择：微信登录或手机号登录*/
    private AppLoginDialog.OnLoginListener mOnAppLoginListener = new AppLoginDialog.OnLoginListener() {
        @Override
        public void onWxLogin() {
            // The app is registered with the SDK before the authorization request is sent. The
            // WeChat reply goes to WXEntryActivity, not back here.
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, WXEntryActivity.APP_ID, false);
            api.registerApp(WXEntryActivity.APP_ID);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "kejigs_wx_login";
            api.sendReq(req);
        }

        @Override
        public void onMobileLogin() {
            // The phone dialog reports its input through mOnMobileLoginListener.
            mobileLoginDialog.show();
        }
    };
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This branch does not check the login state; every other view needs isLogin.
            if (v.getId() == R.id.status_tips) {
                SystemUtils.openQQ(mContext);
            } else {
                if (isLogin) {
                    // While logged in with no data yet, the tap only asks for home data and
                    // returns, so nothing opens until the user taps again after the response.
                    if (dataModel == null) {
                        OkHttpUtils
                                .post()
                                .url(requestUrl)
                                .addHeader("User-Agent", ua)
                                .build()
                                .execute(mHomeDataCallback);
                        return;
                    }
                    if (v.getId() == R.id.notice) {
                        /*通告*/
                        openNewWindow(dataModel.getBanner_btns().getBtn_1().getUrl());
                    } else if (v.getId() == R.id.kefu) {
                        /*在线客服*/
                        openNewWindow(dataModel.getBanner_btns().getBtn_3().getUrl());
                    } else if (v.getId() == R.id.paimingsai) {
                        /*排名赛*/
                        openNewWindow(dataModel.getBanner_btns().getBtn_2().getUrl());
                    } else if (v.getId() == R.id.smartImageView) {
                        /*个人信息*/
                        openNewWindow(dataModel.getProfile_url());
                    } else if (v.getId() == R.id.total) {
                        /*总收入*/
                        openNewWindow(dataModel.getIncome_url());
                    } else if (v.getId() == R.id.invite) {
                        /*邀请页*/
                        openNewWindow(dataModel.getInvite_url());
                    }
                } else {
                    // Any tap while logged out goes to the login-choice dialog.
                    appLoginDialog.show();
                }
            }
        }
    };

    /*手机号登录监听*/
    private MobileLoginDialog.OnMobileLoginListener mOnMobileLoginListener = new MobileLoginDialog.OnMobileLoginListener() {
        @Override
        public void onResult(String phone_num, String passwd) {
            // Same request as the "register" branch of onNewIntent, with the values typed in the
            // dialog.
            mProgressDialog = ProgressDialog.show(mContext, null, "正在登录，请稍候...");

            String requestLoginUrl = "https://app.example/login/android_phone_login";
            OkHttpUtils
                    .post()
                    .url(requestLoginUrl)
                    .addHeader("User-Agent", WeChatLoginUtils.getUserAgentString(mContext))
                    .addParams("device_id", MyApplication.sDeviceID)
                    .addParams("phone_num", phone_num)
                    .addParams("passwd", passwd)
                    .build()
                    .execute(loginCallback);
        }
    };

    /*登录回调*/
    private StringCallback loginCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            // On a network failure the progress dialog is closed and the exception message goes to
            // onFailed, which shows the failure dialog.
            Log.e(e.getMessage());
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            if (mOnLoginListener != null) {
                mOnLoginListener.onFailed(e.getMessage());
            }
        }

        @Override
        public void onResponse(String response, int id) {
            BaseLoginResult baseLoginResult;
            // The reply is parsed as LoginResult01 first. If Gson throws because the JSON does not
            // fit that shape, it is parsed as LoginResult02.
            try {
                baseLoginResult = mGson.fromJson(response, LoginResult01.class);
            } catch (Exception e) {
                baseLoginResult = mGson.fromJson(response, LoginResult02.class);
            }
            if (baseLoginResult instanceof LoginResult01) {
                LoginResult01 loginResult01 = (LoginResult01) baseLoginResult;
                // Status 1 syncs the cookie before onSuccess, which fetches home data again.
                // Status 0 reports failure. Any other status only closes the progress dialog.
                if (loginResult01.getStatus() == 1) {
                    /*同步cookie*/
                    WeChatLoginUtils.synchronizationCookie(mContext);
                    if (mOnLoginListener != null) {
                        mOnLoginListener.onSuccess();
                    }
                    ToastUtils.showToastCenter(mContext, loginResult01.getInfo());
                } else if (loginResult01.getStatus() == 0) {
                    if (mOnLoginListener != null) {
                        mOnLoginListener.onFailed(loginResult01.getInfo());
                    }
                }
            } else if (baseLoginResult != null) {
                if (mOnLoginListener != null) {
                    mOnLoginListener.onIllegality(((LoginResult02) baseLoginResult).getInfo());
                }
            }
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            // The static WeChat response is cleared after every parsed reply, whatever its
            // outcome.
            WXEntryActivity.RESP = null;
        }
    };

    /*签到监听*/
    private SignInDialog.OnSignInSuccessListener mOnSignInSuccessListener = new SignInDialog.OnSignInSuccessListener() {
        @Override
        public void onSuccess(String num) {
            // Home data is fetched again so the new balance shows; num is the value the success
            // dialog displays.
            OkHttpUtils
                    .post()
                    .url(requestUrl)
                    .addHeader("User-Agent", ua)
                    .build()
                    .execute(mHomeDataCallback);
            SignInSuccessDialog signInSuccessDialog = new SignInSuccessDialog(mContext);
            signInSuccessDialog.setTextNum(num);
            signInSuccessDialog.show();
        }
    };

    private SignInCallback mSignInCallback = new SignInCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showToast(mContext, "签到失败！");
        }

        @Override
        public void onResponse(SignInEntity response, int id) {
            // A signin_status of 0 opens the sign-in dialog, which gets the User-Agent and this
            // success listener. Any other value shows the already-signed-in dialog.
            if (response.getData().getSignin_status() == 0) {
                SignInDialog signInDialog = new SignInDialog(mContext);
                signInDialog.setUa(ua);
                signInDialog.setOnSignInSuccessListener(mOnSignInSuccessListener);
                signInDialog.show();
            } else {
                AlreadySignInDialog alreadySignInDialog = new AlreadySignInDialog(mContext);
                alreadySignInDialog.show();
            }
        }
    };

    private AppUpdateCallback mAppUpdateCallback = new AppUpdateCallback() {
        @Override
        public void onShowUpdateDialog(AppUpdateEntity response) {
            // The dialog is built from the first response only; later checks reuse it with that
            // same entity.
            if (appUpdateDialog == null) {
                appUpdateDialog = new AppUpdateDialog(mContext, response);
                appUpdateDialog.setOwnerActivity(MainActivity.this);
            }
            // onResume checks for updates each time, so this guard keeps the dialog from being
            // shown again while it is already visible.
            if (!appUpdateDialog.isShowing()) {
                appUpdateDialog.show();
            }
        }
    };
    private AppUpdateDialog appUpdateDialog;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (isLogin) {
                // As in the click listener, a missing list only starts a refresh and the tap is
                // dropped.
                if (dataModel == null || dataModel.getList() == null) {
                    OkHttpUtils
                            .post()
                            .url(requestUrl)
                            .addHeader("User-Agent", ua)
                            .build()
                            .execute(mHomeDataCallback);
                    return;
                }

                // Each grid item carries an action string. An action not listed below does
                // nothing.
                switch (dataModel.getList().get(position).getAction()) {
                    case "open_window":
                        openNewWindow(dataModel.getList().get(position).getUrl());
                        break;
                    case "open_zfzq":
                        Intent intent = new Intent(mContext, ForwardActivity.class);
                        startActivity(intent);
                        break;
                    case "open_qdlq":
                        // Sign-in status is checked first; mSignInCallback decides which dialog to
                        // show.
                        String signInUrl = "http://app.example/signin/check?cur_plat=android";
                        OkHttpUtils
                                .get()
                                .url(signInUrl)
                                .addHeader("User-Agent", ua)
                                .build()
                                .execute(mSignInCallback);
                        break;
                }
            } else {
                appLoginDialog.show();
            }
        }
    };

    /*微信登录监听*/
    private WeChatLoginUtils.OnLoginListener mOnLoginListener = new WeChatLoginUtils.OnLoginListener() {
        @Override
        public void onSuccess() {
            // The flag is written and then read back, so memory matches what was stored.
            PreferencesUtils.putBoolean(mContext, "isLogin", true);
            isLogin = PreferencesUtils.getBoolean(mContext, "isLogin", false);
            OkHttpUtils
                    .post()
                    .url(requestUrl)
                    .addHeader("User-Agent", ua)
                    .build()
                    .execute(mHomeDataCallback);
        }

        @Override
        public void onFailed(String message) {
            // Mode 0 is used for plain failures; onIllegality uses mode 1.
            LoginFailedDialog loginFailedDialog = new LoginFailedDialog(mContext, 0);
            loginFailedDialog.setDescription(message);
            loginFailedDialog.show();
        }

        @Override
        public void onIllegality(String message) {
            // Clears the stored and in-memory login flag, so the next tap asks for login again.
            PreferencesUtils.putBoolean(mContext, "isLogin", false);
            isLogin = PreferencesUtils.getBoolean(mContext, "isLogin", false);
            LoginFailedDialog loginFailedDialog = new LoginFailedDialog(mContext, 1);
            loginFailedDialog.setDescription(message);
            loginFailedDialog.show();
        }
    };

    /**
     * All web destinations open in NewWindow with the address passed as the "url" extra.
     */
    private void openNewWindow(String url) {
        Intent intent = new Intent(mContext, NewWindow.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private int getDisplayInformation() {
        Point point = new Point();
        // From API 17 the real size is used, which includes system bars; older versions use
        // getSize. Only the width in pixels is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindowManager().getDefaultDisplay().getRealSize(point);
        } else {
            getWindowManager().getDefaultDisplay().getSize(point);
        }
        return point.x;
    }

    private StringCallback mArticleDataCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(String response, int id) {
            MyApplication.sArticleDatas = mGson.fromJson(response, new TypeToken<List<ArticleData>>() {
            }.getType());
        }
    };

    private StringCallback mBalanceCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {

        }

        @Override
        public void onResponse(String response, int id) {

            BalanceData data = mGson.fromJson(response, BalanceData.class);

            // Only the three texts change; the grid and avatar are left as they were.
            if (data != null && data.getData() != null) {
                tvBalanceNum.setText(String.valueOf(data.getData().getBalance()));
                total.setText("总收入" + data.getData().getHistory_income() + "元");
                invite.setText("共邀请" + data.getData().getInvite_num() + "人");
            }
        }
    };

    private void requestPermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // performCodeWithPermission comes from MyBaseActivity. When granted, the app folder is
        // created. When denied, a settings prompt is shown whether or not the denial is permanent.
        performCodeWithPermission(getString(R.string.permission_rc_storage), 0, perms, new PermissionCallback() {
            @Override
            public void hasPermission() {
                FileUtils.createFolder();
            }

            @Override
            public void noPermission(Boolean hasPermanentlyDenied) {
                alertAppSetPermission(getString(R.string.permission_storage_deny_again));
            }
        });
    }

//    快速点击退出标志
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // With the hint shown at 10000 ms, a press at 11500 (1500 ms later) finishes the
            // screen, while a press at 12500 (2500 ms later) shows the hint again and resets
            // exitTime.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default back behaviour never runs for
            // this key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
