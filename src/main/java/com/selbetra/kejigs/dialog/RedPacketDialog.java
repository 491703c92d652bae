/*
 * Takes a value typed into et_qq and posts it, with the caller-supplied uid, to a server endpoint,
 * then reports the outcome. Callers fill the profile name and avatar through setMessage. The uid
 * is read only when the request is built, so setUid must come before the tap for it to be sent.
 * The click handler dismisses and sends the POST. mRPCallback then either shows an error toast or
 * shows an OpenRedPacketDialog filled from the response, and in both cases calls the optional
 * refresh listener.
 */
package com.selbetra.kejigs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbetra.kejigs.R;
import com.selbetra.kejigs.bean.RPEntity;
import com.selbetra.kejigs.callback.RPCallback;
import com.selbetra.kejigs.utils.ToastUtils;
import com.selbetra.kejigs.utils.WeChatLoginUtils;
import com.selbetra.kejigs.widget.CircleSmartImageView;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class RedPacketDialog extends Dialog {
    private CircleSmartImageView smartImageView;
    private TextView textName;
    private EditText et_qq;
    private String uid;
    private OnOpenRedPacketResultListener mOnOpenRedPacketResultListener;

    public RedPacketDialog(Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_redpacket);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        initView();
    }

    public void setMessage(String name, String url) {
        // The name arrives Base64-encoded and is decoded using the platform default charset. A
        // null name throws NullPointerException at getBytes.
        textName.setText(new String(Base64.decode(name.getBytes(), Base64.DEFAULT)));
        smartImageView.setImageUrl(url);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private void initView() {
        //关闭
        ImageView image_close = findViewById(R.id.image_close);
        image_close.setOnClickListener(mOnClickListener);
        //头像
        smartImageView = findViewById(R.id.smartImageView);
        //昵称
        textName = findViewById(R.id.textName);
        //qq
        et_qq = findViewById(R.id.et_qq);
        //拆开按钮
        Button open_redpacket = findViewById(R.id.open_redpacket);
        open_redpacket.setOnClickListener(mOnClickListener);
    }

    /**
     * Runs after this dialog has already been dismissed, so feedback appears only as a toast or as
     * a new dialog built from getContext().
     */
    private RPCallback mRPCallback = new RPCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            ToastUtils.showToast(getContext(), "拆红包失败！");
            if (mOnOpenRedPacketResultListener != null) {
                mOnOpenRedPacketResultListener.refresh();
            }
        }

        @Override
        public void onResponse(RPEntity response, int id) {
            // A null response shows nothing and skips refresh. Otherwise the success dialog gets
            // npc_invate_gift as its bonus text and r_invate_gift for its remaining-amount line.
            if (response != null) {
                OpenRedPacketDialog openRedPacketDialog = new OpenRedPacketDialog(getContext());
                openRedPacketDialog.setBonusString(String.valueOf(response.getData().getNpc_invate_gift()));
                openRedPacketDialog.setMoney(response.getData().getR_invate_gift());
                openRedPacketDialog.show();
                if (mOnOpenRedPacketResultListener != null) {
                    mOnOpenRedPacketResultListener.refresh();
                }

            }
        }
    };

    /**
     * 点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.image_close) {
                dismiss();
            } else if (v.getId() == R.id.open_redpacket) {
                // An empty entry only shows a toast and keeps the dialog open; the dialog closes
                // once the request goes out.
                String qq = et_qq.getText().toString();
                if (TextUtils.isEmpty(qq)) {
                    ToastUtils.showToast(getContext(), "QQ号码不为空！");
                } else {
                    dismiss();
                    String redPacketUrl = "http://server.example/index/index_npc_invate_gift";
                    // The entered text is sent as typed, without trimming, so an entry of only
                    // spaces passes the emptiness check and is posted.
                    OkHttpUtils.post().url(redPacketUrl)
                            .addParams("uid", uid)
                            .addParams("qq", qq)
                            .addHeader("User-Agent", WeChatLoginUtils.getUserAgentString(getContext()))
                            .build().execute(mRPCallback);
                }
            }
        }
    };

    /**
     * Optional: when it is unset, both callback outcomes skip the refresh step.
     */
    public void setOnOpenRedPacketResultListener(OnOpenRedPacketResultListener onOpenRedPacketResultListener) {
        mOnOpenRedPacketResultListener = onOpenRedPacketResultListener;
    }

    public interface OnOpenRedPacketResultListener {
        void refresh();
    }
}
