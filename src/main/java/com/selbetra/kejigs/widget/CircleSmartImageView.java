/*
 * Circular image view that fetches a bitmap over HTTP and shows it, ignoring replies that are
 * stale or cannot be decoded. Each setImageUrl call records the URL in mUrl and starts a download.
 * The reply is applied only if mUrl still holds that same URL, so when the view is reused the
 * newest request wins.
 */
package com.selbetra.kejigs.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Round image view that loads its picture from a URL.
 */
public class CircleSmartImageView extends CircleImageView {

    // The last URL asked for, so a late reply for an earlier URL (recycled grid cell) is dropped.
    private String mUrl;

    public CircleSmartImageView(Context context) {
        super(context);
    }

    public CircleSmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleSmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An empty or null url does nothing; a failed or undecodable download keeps the current image.
     */
    public void setImageUrl(final String url) {
        // An empty url returns before mUrl is touched, so it does not cancel a download that is
        // still pending.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mUrl = url;
        OkHttpUtils.get().url(url).build().execute(new Callback<Bitmap>() {
            @Override
            public Bitmap parseNetworkResponse(Response response, int id) throws Exception {
                // decodeStream returns null for data it cannot decode, and onResponse treats that
                // as no image.
                return BitmapFactory.decodeStream(response.body().byteStream());
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Bitmap response, int id) {
                if (response != null && url.equals(mUrl)) {
                    setImageBitmap(response);
                }
            }
        });
    }
}
