// Stand-in for the Umeng share SDK's ShareAction (stubs/): hands title, text and URL to the
// WeChat app as a plain-text ACTION_SEND intent: WEIXIN_CIRCLE to the Moments screen, else the chat share.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private String mText;
    private String mTitle;
    private String mTargetUrl;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        mTargetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        // Only text is sent, so the image is not used.
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Unlike Umeng, which shares through the WeChat SDK, this starts a plain ACTION_SEND intent
     * and calls onResult as soon as the activity starts; onCancel is never called.
     */
    public void share() {
        StringBuilder text = new StringBuilder();
        if (mText != null) {
            text.append(mText);
        }
        if (mTargetUrl != null) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(mTargetUrl);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        intent.putExtra(Intent.EXTRA_TITLE, mTitle);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (mPlatform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        } else {
            intent.setPackage("com.tencent.mm");
        }
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (mListener != null) {
                mListener.onError(mPlatform, e);
            }
            return;
        }
        if (mListener != null) {
            mListener.onResult(mPlatform);
        }
    }
}
