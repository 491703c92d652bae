/*
 * Shows a centred login-failure dialog that cannot be closed by touching outside it. The title is
 * picked by an error index. An ID line and a description can be set after construction. The
 * constructor inflates the layout and runs initView before it writes textTitle, so the setters
 * work on any instance once it is built. One shared click listener dismisses the dialog for both
 * icons, and for the talkingWithQQ view it also calls SystemUtils.openQQ.
 */
package com.selbetra.kejigs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetra.kejigs.R;
import com.selbetra.kejigs.utils.SystemUtils;

public class LoginFailedDialog extends Dialog {
    private TextView tvDescription, tvId, textTitle;

    /**
     * 点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (v.getId() == R.id.talkingWithQQ) {
                SystemUtils.openQQ(getContext());
            }
        }
    };

    public LoginFailedDialog(Context context, int errorType) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_loginfailed);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        initView();
        // errorType indexes this array: 0 gives the login-failed title and 1 the login-forbidden
        // title. Any other value throws ArrayIndexOutOfBoundsException inside the constructor.
        String[] titles = {"登录失败", "禁止登录"};
        textTitle.setText(titles[errorType]);
    }

    private void initView() {
        ImageView image_close = findViewById(R.id.image_close);
        textTitle = findViewById(R.id.textTitle);
        tvDescription = findViewById(R.id.tvDescription);
        tvId = findViewById(R.id.tvId);
        ImageView talkingWithQQ = findViewById(R.id.talkingWithQQ);
        talkingWithQQ.setOnClickListener(mOnClickListener);
        image_close.setOnClickListener(mOnClickListener);
    }

    public void setID(String id) {
        // Reveals the ID row the first time an ID is set. A null id is shown as "ID:null", because
        // string concatenation accepts null.
        if (tvId.getVisibility() == View.GONE) {
            tvId.setVisibility(View.VISIBLE);
        }
        tvId.setText("ID:" + id);
    }

    public void setDescription(String description) {
        // Null or empty text leaves the layout's default description in place.
        if (!TextUtils.isEmpty(description)) {
            tvDescription.setText(description);
        }

    }
}
