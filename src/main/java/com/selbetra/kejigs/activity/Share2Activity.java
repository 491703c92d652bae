/*
 * Shares one item to WeChat through the UMeng share SDK and then closes itself. The text, title,
 * link and picture come from a ShareInviteData.WeixinBean passed in the "data" extra. The screen
 * finishes when the share is cancelled, fails or returns a result, and again on every resume.
 */
package com.selbetra.kejigs.activity;

import android.os.Bundle;

import com.selbetra.kejigs.base.MyBaseActivity;
import com.selbetra.kejigs.bean.ShareInviteData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 分享到微信后自动关闭
 */
public class Share2Activity extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reads the "data" extra here, which the share below needs.
        ShareInviteData.WeixinBean weixinBean = (ShareInviteData.WeixinBean) getIntent().getSerializableExtra("data");
        UMImage umImage = new UMImage(this, weixinBean.getPic());

        // The share starts in onStart, so it runs again each time the activity is started.
        ShareAction shareAction = new ShareAction(this);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        shareAction.withText(weixinBean.getText());
        shareAction.withTitle(weixinBean.getTitle());
        shareAction.withTargetUrl(weixinBean.getUrl());
        shareAction.withMedia(umImage);
        // Every outcome of the share closes the screen.
        shareAction.setCallback(new UMShareListener() {

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                finish();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                finish();
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                finish();
            }
        });
        shareAction.share();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishes whenever the activity returns to the foreground, including the first resume
        // right after onStart.
        finish();
    }
}
