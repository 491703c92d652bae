/*
 * Sends a sign-in request from a dialog and reports the awarded amount to a listener. The action
 * button sends a GET carrying the User-Agent set through setUa, and mSignInResultCallback reads
 * the reply. Status 1 closes the dialog, and if the signined flag is also 1, the amount is passed
 * as a string to OnSignInSuccessListener. Any other status, or a network error, only shows a toast
 * and leaves the dialog open for another try.
 */
package com.selbetra.kejigs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.selbetra.kejigs.R;
import com.selbetra.kejigs.bean.SignInResultEntity;
import com.selbetra.kejigs.callback.SignInResultCallback;
import com.selbetra.kejigs.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 签到Dialog
 */
public class SignInDialog extends Dialog {
    private Context mContext;

    private SignInResultCallback mSignInResultCallback = new SignInResultCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showToast(mContext, "签到失败！");
        }

        @Override
        public void onResponse(SignInResultEntity response, int id) {
            // Status 1 with signined other than 1 closes the dialog silently, without calling the
            // listener.
            if (response.getStatus() == 1) {
                dismiss();
                int signined = response.getData().getSignined();
                if (signined == 1) {
                    if (mOnSignInSuccessListener != null) {
                        mOnSignInSuccessListener.onSuccess(String.valueOf(response.getData().getAmount()));
                    }
                }
            } else {
                ToastUtils.showToast(mContext, "签到失败！");
            }

        }
    };
    private String ua;

    public SignInDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_sign_in);
        mContext = context;
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * The header value is read when the button is tapped, so setUa must come before that tap.
     */
    public void setUa(String ua) {
        this.ua = ua;
    }

    private void initView() {
        ImageView image_close = findViewById(R.id.image_close);
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button btn_action = findViewById(R.id.btn_action);
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String signUrl = "http://server.example/signin/index";
                // Each tap sends a new request, and the button stays enabled while one is pending,
                // so repeated taps send repeated requests.
                OkHttpUtils.get().url(signUrl).addHeader("User-Agent", ua).build().execute(mSignInResultCallback);
            }
        });
    }

    public void setOnSignInSuccessListener(OnSignInSuccessListener onSignInSuccessListener) {
        mOnSignInSuccessListener = onSignInSuccessListener;
    }

    private OnSignInSuccessListener mOnSignInSuccessListener;

    public interface OnSignInSuccessListener {
        void onSuccess(String amount);
    }
}
