/*
 * Collects a phone number and password in a centred dialog that neither back nor an outside touch
 * can cancel, and passes valid input to a registered listener. One listener serves every clickable
 * view and branches on view id. The login branch validates locally, then calls
 * OnMobileLoginListener.onResult and closes. The register and reset-password branches close and
 * start RegisterOrFindPwdActivity, and the boolean extra "c" is the only difference between them.
 * A listener set after the user taps login misses that input.
 */
package com.selbetra.kejigs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetra.kejigs.R;
import com.selbetra.kejigs.activity.RegisterOrFindPwdActivity;
import com.selbetra.kejigs.utils.SystemUtils;
import com.selbetra.kejigs.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileLoginDialog extends Dialog {
    private Button btn_register, btn_login;
    private EditText et_mobile, et_password;
    private TextView resetpwd;
    private Context mContext;

    public MobileLoginDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_mobile_login);
        mContext = context;
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        // With both cancel flags off, the only ways out are the close icon, the contact link, and
        // the login, register and reset actions.
        setCancelable(false);
        initView();
    }

    /**
     * Returns the button found in initView, so callers can change it after construction.
     */
    public Button getBtn_register() {
        return btn_register;
    }

    /**
     * 点击事件
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (v.getId() == R.id.connect_service) {
                dismiss();
                SystemUtils.openQQ(getContext());
            } else if (v.getId() == R.id.image_close) {
                dismiss();
            } else if (v.getId() == R.id.btn_login) {

                final String mobileStr = et_mobile.getText().toString().trim();
                String pwdStr = et_password.getText().toString().trim();

                // Checks run in order: phone, then empty password, then password length, and only
                // the first failing rule shows its toast. Example: mobile "13812345678" with
                // password "12345" passes the phone check and stops at the length toast.
                if (!TextUtils.isEmpty(mobileStr) && isPhoneNumber(mobileStr)) {
                    if (TextUtils.isEmpty(pwdStr)) {
                        ToastUtils.showToast(mContext, "请输入密码");
                    } else if (pwdStr.length() < 6) {
                        ToastUtils.showToast(mContext, "密码长度最小为6位");
                    } else {
                        if (onMobileLoginListener != null) {
                            onMobileLoginListener.onResult(mobileStr, et_password.getText().toString());
                        }
                        // Dismissal comes after the callback, so the listener runs while the
                        // dialog is still showing.
                        dismiss();
                    }
                } else {
                    ToastUtils.showToast(mContext, "您输入的手机账号为空或格式不正确！");
                }

            } else if (v.getId() == R.id.btn_register) {
                dismiss();
                Intent intent = new Intent(getContext(), RegisterOrFindPwdActivity.class);
                intent.putExtra("c", false);//false 注册，
                getContext().startActivity(intent);
            } else if (v.getId() == R.id.resetpwd) {
                dismiss();
                Intent i = new Intent(getContext(), RegisterOrFindPwdActivity.class);
                // Passing true here, against false in the register branch, is the only thing that
                // separates the two launches of the same activity.
                i.putExtra("c", true);
                getContext().startActivity(i);
            }
        }
    };

    private void initView() {
        //联系客服
        TextView connect_service = findViewById(R.id.connect_service);
        connect_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        connect_service.getPaint().setAntiAlias(true);//抗锯齿
        connect_service.setOnClickListener(mOnClickListener);
        //关闭
        ImageView image_close = findViewById(R.id.image_close);
        image_close.setOnClickListener(mOnClickListener);
        //注册
        btn_register = findViewById(R.id.btn_register);
        //登录
        btn_login = findViewById(R.id.btn_login);
        //手机号
        et_mobile = findViewById(R.id.et_mobile);
        //密码
        et_password = findViewById(R.id.et_password);

        btn_login.setOnClickListener(mOnClickListener);
        btn_register.setOnClickListener(mOnClickListener);

        resetpwd = findViewById(R.id.resetpwd);
        resetpwd.setOnClickListener(mOnClickListener);
    }

    /**
     * 判断手机格式
     */
    public boolean isPhoneNumber(String inputText) {

        // Accepts exactly 11 digits: a leading 1, a second digit from 3 to 9, then eight more. For
        // example "13812345678" matches, while "12812345678" and "1381234567" do not. The pattern
        // is compiled again on every call.
        Pattern p = Pattern
                .compile("^((14[0-9])|(13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(16[0-9])|(19[0-9]))\\d{8}$");

        Matcher m = p.matcher(inputText);
        return m.matches();
    }

    public interface OnMobileLoginListener {
        void onResult(String mobile, String password);
    }

    /**
     * Null until setOnMobileLoginListener is called. While it is null, a valid login still closes
     * the dialog but reports nothing.
     */
    private OnMobileLoginListener onMobileLoginListener;

    public void setOnMobileLoginListener(OnMobileLoginListener onMobileLoginListener) {
        this.onMobileLoginListener = onMobileLoginListener;
    }
}
