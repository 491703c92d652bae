/*
 * Shows the result of opening a red packet: a bonus text, and a line saying how much more is
 * needed to reach the 1-yuan withdrawal threshold. The class is package-private. RedPacketDialog
 * builds it and calls setBonusString and setMoney before show. The close icon only dismisses;
 * doing_task dismisses and then starts ForwardActivity from the stored context.
 */
package com.selbetra.kejigs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetra.kejigs.R;
import com.selbetra.kejigs.activity.ForwardActivity;

import java.text.DecimalFormat;

/**
 * 开通红包成功界面
 */
class OpenRedPacketDialog extends Dialog {
    /**
     * The context passed to the constructor, used to start ForwardActivity after dismissal.
     */
    private Context mContext;
    private TextView bonus;
    private String bonusString;
    private TextView tvDescription;

    /**
     * 点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.image_close) {
                dismiss();
            } else if (v.getId() == R.id.doing_task) {
                dismiss();
                //任务中心

                Intent intent = new Intent(mContext, ForwardActivity.class);
                mContext.startActivity(intent);

            }
        }
    };

    public OpenRedPacketDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_open_redpacket);
        mContext = context;
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {

        ImageView image_close = findViewById(R.id.image_close);
        image_close.setOnClickListener(mOnClickListener);

        bonus = findViewById(R.id.bonus);

        tvDescription = findViewById(R.id.tvDescription);

        Button doing_task = findViewById(R.id.doing_task);
        doing_task.setOnClickListener(mOnClickListener);
    }


    /**
     * Replaces the bonus text; RedPacketDialog passes the server's npc_invate_gift value converted
     * to a string.
     */
    public void setBonusString(String bonusString) {
        this.bonus.setText(bonusString);
    }

    /**
     * Shows 1 minus the given amount with two decimals. For example 0.3 gives "0.70" and 0.25
     * gives "0.75".
     */
    public void setMoney(double r_invate_gift) {
        DecimalFormat myformat= new DecimalFormat("0.00");
        tvDescription.setText("1元起提现(秒到)，您还差" + myformat.format(1 - r_invate_gift) + "元");
    }
}
