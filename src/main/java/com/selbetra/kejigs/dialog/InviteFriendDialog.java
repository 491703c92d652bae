/*
 * Centered share dialog with a close icon and five share buttons that send invite content to
 * WeChat timeline, a Share2Activity screen, QQ, Qzone or the clipboard. Content comes from a
 * ShareInviteData given to the constructor or through setShareContent; until then every click only
 * dismisses. A static helper copies the bundled icon0.png asset to external storage and returns
 * its path.
 */
package com.selbetra.kejigs.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.selbetra.kejigs.R;
import com.selbetra.kejigs.activity.Share2Activity;
import com.selbetra.kejigs.bean.ShareInviteData;
import com.selbetra.kejigs.utils.ShareUtils;
import com.selbetra.kejigs.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * 一键分享
 */
public class InviteFriendDialog extends Dialog {
    private Activity mContext;
    /**
     * May stay null with the one-argument constructor until setShareContent is called; it is read
     * at click time.
     */
    private ShareInviteData shareContent;

    /**
     * Leaves shareContent null, so the buttons only dismiss until setShareContent supplies data.
     */
    public InviteFriendDialog(Activity context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_invite_friend);
        mContext = context;
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
        initView();
    }

    public InviteFriendDialog(Activity context, ShareInviteData shareContent) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.layout_invite_friend);
        this.mContext = context;
        this.shareContent = shareContent;
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
        initView();
    }


    /**
     * 拷贝数据到指定路径
     */
    public static String copydata(Context mContext) {
        // Fixed path at the root of external storage; the copy below runs only when no file exists
        // there.
        String savepath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "icon0.png";

        File file = new File(savepath);
        if (!file.exists()) {
            FileOutputStream out = null;
            InputStream is = null;
            try {
                is = mContext.getAssets().open("icon0.png");
                out = new FileOutputStream(file);
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.flush();
            } catch (Exception e) {
                // Failures are only printed, and the path is still returned.
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Returned whether or not the copy succeeded.
        return savepath;
    }

    private void initView() {
        ImageView image_close = findViewById(R.id.image_close);
        Button share1 = findViewById(R.id.share1);
        Button share2 = findViewById(R.id.share2);
        Button share4 = findViewById(R.id.share4);
        Button share5 = findViewById(R.id.share5);
        Button share6 = findViewById(R.id.share6);

        image_close.setOnClickListener(mOnClickListener);
        share1.setOnClickListener(mOnClickListener);
        share2.setOnClickListener(mOnClickListener);
        share4.setOnClickListener(mOnClickListener);
        share5.setOnClickListener(mOnClickListener);
        share6.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (shareContent == null) {
                InviteFriendDialog.this.dismiss();

            } else {
                // Built before the id checks, so getWeixin() is read on every click, close
                // included; e.g. text "A" and url "B" give "A B".
                String shareContents = shareContent.getWeixin().getText()
                        + " " + shareContent.getWeixin().getUrl();

                if (v.getId() == R.id.image_close) {
                    InviteFriendDialog.this.dismiss();

                } else if (v.getId() == R.id.share1) {
                    ToastUtils.showToastCenter(mContext, R.string.wait_text);
                    ShareUtils.shareTextToTimeline(mContext, shareContents);
                    InviteFriendDialog.this.dismiss();

                } else if (v.getId() == R.id.share2) {
                    ToastUtils.showToastCenter(mContext, R.string.wait_text);
                    Intent intent = new Intent(mContext, Share2Activity.class);
                    // Passes the weixin part as the "data" extra, so its type must be one that
                    // Intent.putExtra accepts.
                    intent.putExtra("data", shareContent.getWeixin());
                    mContext.startActivity(intent);
                    InviteFriendDialog.this.dismiss();

                } else if (v.getId() == R.id.share4) {
                    // QQ and Qzone use their own title, url, text and picture fields rather than
                    // the weixin text.
                    ShareUtils.shareToQQFriend(mContext, "YOUR_QQ_APP_ID",
                            shareContent.getQq().getTitle(),
                            shareContent.getQq().getUrl(),
                            shareContent.getQq().getText(),
                            shareContent.getQq().getPic());
                    InviteFriendDialog.this.dismiss();

                } else if (v.getId() == R.id.share5) {
                    ShareUtils.shareToQzone(mContext, "YOUR_QQ_APP_ID",
                            shareContent.getQzone().getTitle(),
                            shareContent.getQzone().getUrl(),
                            shareContent.getQzone().getText(),
                            shareContent.getQzone().getPic());
                    InviteFriendDialog.this.dismiss();

                } else if (v.getId() == R.id.share6) {
                    // Only the url of the copy section goes to the clipboard.
                    ShareUtils.copy(mContext, shareContent.getCopy().getUrl());
                    InviteFriendDialog.this.dismiss();
                }
            }
        }
    };

    /**
     * Replaces the content that later clicks read; the dialog's views are not changed.
     */
    public void setShareContent(ShareInviteData shareContent) {
        this.shareContent = shareContent;
    }
}
