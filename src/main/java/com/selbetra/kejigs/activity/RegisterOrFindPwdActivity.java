/*
 * Drives one screen that either registers a new account or resets a password, chosen by the
 * boolean extra "c" read in onCreate. The code button checks the phone number, posts a signed code
 * request, disables itself and starts a 60-second countdown that enables it again. A failure reply
 * from the server ends the countdown early. The submit button checks phone, code and password,
 * posts to the register or reset endpoint, and shows a progress dialog that submitCallback closes.
 * On success it opens MainActivity with the phone number and password and finishes; otherwise the
 * server's info text appears in a dialog.
 */
package com.selbetra.kejigs.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selbetra.kejigs.R;
import com.selbetra.kejigs.base.MyApplication;
import com.selbetra.kejigs.bean.SmsBean;
import com.selbetra.kejigs.utils.SystemUtils;
import com.selbetra.kejigs.utils.ToastUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 注册或找回密码
 */
public class RegisterOrFindPwdActivity extends AppCompatActivity {

    private Gson mGson = new Gson();
    private TextInputEditText mEtMobile, mEtVerifyCode, mEtPassword;
    private TextView tv_password_des;
    private Button btn_send_verification, btn_register;
    /**
     * Filled at each submit click, before validation, and read again by submitCallback on success
     * so MainActivity gets the values of the latest submit.
     */
    private String mobileStr, pwdStr;
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private final String send_verification_url = "https://api.app-host.example/login/app_send_verifycode";
    private final String register_url = "https://api.app-host.example/login/android_phone_register";
    private final String reset_pwd_url = "https://api.app-host.example/login/app_reset_passwd";
    /**
     * Set once in onCreate. Every label, request "type", parameter set and endpoint branches on
     * it.
     */
    private boolean isResetPwd;//true重置密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_or_find_pwd);
        mContext = this;

        // A missing extra means register mode.
        isResetPwd = getIntent().getBooleanExtra("c", false);

        // Must run after setContentView and after isResetPwd is set, because every label it writes
        // depends on the mode.
        initView();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar's own title is blanked; the mode text goes into the separate title view
        // instead.
        toolbar.setTitle("");
        TextView title = findViewById(R.id.title);
        title.setText(isResetPwd ? "重置密码" : "注册");
        setSupportActionBar(toolbar);
        // The up arrow this shows is handled in onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv_password_des = findViewById(R.id.tv_password_des);
        tv_password_des.setText(isResetPwd ? "新密码" : "密    码");

        mEtMobile = findViewById(R.id.mobile);
        mEtVerifyCode = findViewById(R.id.et_verification_code);
        mEtPassword = findViewById(R.id.password);
        mEtPassword.setHint(isResetPwd ? "请输入新密码" : "请输入密码");
        btn_send_verification = findViewById(R.id.btn_verification_code);
        btn_send_verification.setOnClickListener(mOnClickListener);
        btn_register = findViewById(R.id.btn_ok);
        btn_register.setText(isResetPwd ? "重置" : "注册");
        btn_register.setOnClickListener(mOnClickListener);
    }

    /**
     * One listener serves both buttons and dispatches on the clicked view's id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Map<String, String> map;
            switch (v.getId()) {
                case R.id.btn_verification_code:
                    String phone_num = mEtMobile.getText().toString().trim();
                    // If the check fails, the error appears on the field and no request is sent.
                    if (TextUtils.isEmpty(phone_num) || !isPhoneNumber(phone_num)) {
                        mEtMobile.setError("您输入的手机账号为空或格式不正确！");
                        break;
                    }
                    map = new HashMap<>();
                    map.put("phone_num", phone_num);
                    // Tells the server which flow the code is for: "reset_passwd" or "register".
                    map.put("type", isResetPwd ? "reset_passwd" : "register");
                    // The sign is the MD5 of the phone number followed by a fixed suffix. The same
                    // formula is used in both submit branches.
                    map.put("sign", SystemUtils.md5(phone_num.concat("SIGN_SALT_PLACEHOLDER")));
                    OkHttpUtils.post().url(send_verification_url)
                            .params(map)
                            .build()
                            .execute(mSmsCallback);
                    // Disabled as soon as the request is queued, not when the reply arrives. On a
                    // network error (mSmsCallback.onError) the button stays disabled until the
                    // countdown ends.
                    btn_send_verification.setEnabled(false);
                    mCountDownTimer.start();
                    break;
                case R.id.btn_ok:
                    mobileStr = mEtMobile.getText().toString().trim();
                    pwdStr = mEtPassword.getText().toString().trim();

                    // The code is only checked for being non-empty, not for its format.
                    String verifyStr = mEtVerifyCode.getText().toString().trim();

                    if (TextUtils.isEmpty(mobileStr) || !isPhoneNumber(mobileStr)) {
                        mEtMobile.setError("手机号为空或格式不正确！");
                        break;
                    }
                    if (TextUtils.isEmpty(verifyStr)) {
                        mEtVerifyCode.setError("验证码不为空！");
                        break;
                    }
                    if (TextUtils.isEmpty(pwdStr)) {
                        mEtPassword.setError(isResetPwd ? "请输入新密码" : "请输入密码");
                        break;
                    }
                    // Length is measured after trimming, so "  abc12 " counts as 5 characters and
                    // is rejected.
                    if (pwdStr.length() < 6) {
                        mEtPassword.setError("密码长度最小为6位");
                        break;
                    }

                    // Both branches send phone, code, password and sign. Register also adds
                    // device_id and r_id.
                    String url;
                    Map<String, String> params = new HashMap<>();
                    if (isResetPwd) {
                        params.put("phone_num", mobileStr);
                        params.put("verify_code", verifyStr);
                        params.put("passwd", pwdStr);
                        params.put("sign", SystemUtils.md5(mobileStr.concat("SIGN_SALT_PLACEHOLDER")));
                        url = reset_pwd_url;
                    } else {
                        params.put("verify_code", verifyStr);
                        params.put("phone_num", mobileStr);
                        params.put("passwd", pwdStr);
                        params.put("device_id", MyApplication.sDeviceID);
                        params.put("r_id", SystemUtils.getChannel(mContext, "selbetra"));
                        params.put("sign", SystemUtils.md5(mobileStr.concat("SIGN_SALT_PLACEHOLDER")));
                        url = register_url;
                    }
                    OkHttpUtils.post().url(url).params(params).build().execute(submitCallback);
                    // Shown after the request is enqueued and kept in mProgressDialog so either
                    // submitCallback method can cancel it. Touching outside does not close it, but
                    // the back key still can.
                    mProgressDialog = ProgressDialog.show(mContext, null, "正在提交…");
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    break;
            }
        }
    };

    private StringCallback submitCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            if (mProgressDialog != null)
                mProgressDialog.cancel();
            if (e != null) {
                ToastUtils.showToast(mContext, isResetPwd ? "重置失败" : "注册失败：" + e.getMessage());
            }
        }

        @Override
        public void onResponse(String response, int id) {
            if (mProgressDialog != null)
                mProgressDialog.cancel();
            // Status 1 means success. Any other status shows the server's info text in a dialog
            // and leaves the form as it is.
            SmsBean smsBean = mGson.fromJson(response, SmsBean.class);
            if (smsBean.getStatus() == 1) {
                //注册或重置成功
                ToastUtils.showToast(mContext, isResetPwd ? "重置成功" : "注册成功");
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Tells MainActivity which flow finished, alongside the submitted phone number and
                // password.
                intent.putExtra("message", isResetPwd ? "reset_passwd" : "register");
                intent.putExtra("phone_num", mobileStr);
                intent.putExtra("passwd", pwdStr);
                startActivity(intent);
                // Finishing removes this screen, so back from MainActivity does not return to the
                // form.
                finish();
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                alertDialog.setTitle("温馨提示");
                alertDialog.setMessage(smsBean.getInfo());
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
    };

    /**
     * A network error only shows a toast. On success the server's info text is toasted while the
     * countdown keeps running.
     */
    private StringCallback mSmsCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showToast(mContext, "验证码发送失败！");
        }

        @Override
        public void onResponse(String response, int id) {
            SmsBean smsBean = mGson.fromJson(response, SmsBean.class);
            if (smsBean.getStatus() == 1) {
                ToastUtils.showToast(mContext, smsBean.getInfo());
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
                alertDialog.setTitle("温馨提示");
                alertDialog.setMessage(smsBean.getInfo());
                alertDialog.setCanceledOnTouchOutside(false);
                // The dialog can only be closed through its button, so the countdown reset below
                // always runs.
                alertDialog.setCancelable(false);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // cancel() does not call onFinish, so the button is enabled again and
                        // relabelled here by hand.
                        mCountDownTimer.cancel();
                        btn_send_verification.setEnabled(true);
                        btn_send_verification.setText("获取验证码");
                    }
                });
                alertDialog.show();
            }
        }
    };

    /**
     * Runs 60000 ms in total with a tick every 1000 ms. Each tick shows the whole seconds left,
     * e.g. 59500 ms gives "59秒后重试" through integer division.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btn_send_verification.setText(millisUntilFinished / 1000 + "秒后重试");
        }

        @Override
        public void onFinish() {
            btn_send_verification.setEnabled(true);
            btn_send_verification.setText("获取验证码");
        }
    };

    //校验手机号
    public boolean isPhoneNumber(String inputText) {
        // The number must be exactly 11 digits, starting with 13, 14, 15, 16, 17, 18 or 19. For
        // example, 13 or 16 followed by nine digits matches.
        Pattern pattern = Pattern.compile("^((14[0-9])|(13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(16[0-9])|(19[0-9]))\\d{8}$");
        // matches() needs the whole string to fit the pattern, so extra characters at either end
        // fail.
        Matcher matcher = pattern.matcher(inputText);
        return matcher.matches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running countdown so its ticks no longer write to the button after the screen
        // is gone.
        mCountDownTimer.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
