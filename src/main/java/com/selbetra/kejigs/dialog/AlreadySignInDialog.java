/*
 * Builds the whole dialog in the constructor: the dialog_style theme, the already-signed layout
 * centred in the window, and a button that dismisses it. A caller only needs to construct the
 * dialog and call show.
 */
package com.selbetra.kejigs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.selbetra.kejigs.R;

/**
 * Shown when today's sign-in is already done. Only its button closes it, because outside touches
 * are disabled.
 */
public class AlreadySignInDialog extends Dialog {

    public AlreadySignInDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_already_sign_in);
        Window dialogWindow = this.getWindow();
        // The window's current attributes are edited and written back, so only the gravity changes
        // and the theme's other window settings stay.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        Button btn_action = findViewById(R.id.btn_action);
        btn_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
