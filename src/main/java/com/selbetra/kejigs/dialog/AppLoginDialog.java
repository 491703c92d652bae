/*
 * Centered login dialog with underlined contact text, a close icon, and mobile and WeChat login
 * rows. Every click dismisses the dialog first and then dispatches by view id: contact opens QQ
 * through SystemUtils, and the two login rows call the optional OnLoginListener. Close has no
 * branch of its own, so it only dismisses.
 */
package com.selbetra.kejigs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbetra.kejigs.R;
import com.selbetra.kejigs.utils.SystemUtils;

/*
 * APP 登录
 */
public class AppLoginDialog extends Dialog {
    /**
     * Optional; read only at click time, so it may be set any time before the user taps.
     */
    private OnLoginListener mOnLoginListener;


    /**
     * Receives the chosen login method after the dialog has already been dismissed.
     */
    public interface OnLoginListener {
        void onWxLogin();

        void onMobileLogin();
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        mOnLoginListener = onLoginListener;
    }

    public AppLoginDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_login);

        Window window = getWindow();
        assert window != null;
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        // Only the close icon or a login choice dismisses it, not a tap outside.
        setCanceledOnTouchOutside(false);

        // Field initializers run before this constructor body, so mOnClickListener is already set
        // when initView attaches it.
        initView();
    }

    private void initView() {
        TextView connect_service = findViewById(R.id.connect_service);
        // setFlags replaces every paint flag with the underline flag, so anti-aliasing is switched
        // back on in the next line.
        connect_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        connect_service.getPaint().setAntiAlias(true);

        ImageView image_close = findViewById(R.id.image_close);
        LinearLayout mobile_login = findViewById(R.id.mobile_login);
        LinearLayout wechat_login = findViewById(R.id.wechat_login);

        connect_service.setOnClickListener(mOnClickListener);
        image_close.setOnClickListener(mOnClickListener);
        mobile_login.setOnClickListener(mOnClickListener);
        wechat_login.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissal comes before dispatch, so listener code sees the dialog already closed.
            AppLoginDialog.this.dismiss();
            if (v.getId() == R.id.connect_service) {
                SystemUtils.openQQ(getContext());

            } else if (v.getId() == R.id.wechat_login) {
                if (mOnLoginListener != null) {
                    mOnLoginListener.onWxLogin();
                }

            } else if (v.getId() == R.id.mobile_login) {
                if (mOnLoginListener != null) {
                    mOnLoginListener.onMobileLogin();
                }
            }
        }
    };

}
