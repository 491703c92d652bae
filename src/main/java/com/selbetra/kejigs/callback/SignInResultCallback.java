/*
 * Parses the sign-in reply body into a SignInResultEntity with Gson, leaving the response and
 * error handlers to subclasses. An empty body yields null, and malformed JSON throws out of
 * parseNetworkResponse.
 */
package com.selbetra.kejigs.callback;

import com.selbetra.kejigs.bean.SignInResultEntity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/*
 * 签到结果
 */
public abstract class SignInResultCallback extends Callback<SignInResultEntity> {

    @Override
    public SignInResultEntity parseNetworkResponse(Response response, int id) throws Exception {
        // The body can be read only once, so the whole string is taken here and parsed with Gson.
        String string = response.body().string();

        Gson gson = new Gson();
        return gson.fromJson(string, SignInResultEntity.class);
    }
}
