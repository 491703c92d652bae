// Stand-in for the okhttputils library's RequestCall (stubs/): sends the request with OkHttp's
// enqueue and delivers every callback method on the Android main thread.
package com.zhy.http.okhttp.builder;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final OkHttpRequestBuilder<?> mBuilder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    RequestCall(OkHttpRequestBuilder<?> builder) {
        mBuilder = builder;
    }

    /**
     * Every callback gets id 0 here, because this builder has no id; okhttputils passes the id set
     * with the builder's id(int).
     */
    public <T> void execute(final Callback<T> callback) {
        final Request request;
        try {
            request = mBuilder.createRequest();
        } catch (final Exception e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, e, 0);
                }
            });
            return;
        }

        Runnable before = new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, 0);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            before.run();
        } else {
            mHandler.post(before);
        }

        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendError(callback, call,
                                new IOException("request failed, response code is " + response.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, 0);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (Exception e) {
                    sendError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void sendError(final Callback<?> callback, final Call call, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }
}
