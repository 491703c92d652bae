/*
 * Shows a sign-in reward value in text_num, with a single button whose label is set in code and
 * which only dismisses the dialog. The caller constructs it, then calls setTextNum before showing
 * it.
 */
package com.selbetra.kejigs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selbetra.kejigs.R;

public class SignInSuccessDialog extends Dialog {
    private TextView text_num;

    /**
     * 点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is attached only to btn_action, so this check always passes. Outside
            // touch is disabled, which leaves this button or back as the only ways to close.
            if (v.getId() == R.id.btn_action) {
                dismiss();
            }
        }
    };

    public SignInSuccessDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_sign_in_success);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        text_num = findViewById(R.id.text_num);
        Button btn_action = findViewById(R.id.btn_action);
        btn_action.setOnClickListener(mOnClickListener);
        btn_action.setText("好的，明日再来");
    }

    public void setTextNum(String num) {
        text_num.setText(num);
    }
}
