/*
 * Parses the sign-in status reply body into a SignInEntity with Gson; subclasses supply the
 * response and error handlers. An empty body yields null, and malformed JSON makes
 * parseNetworkResponse throw.
 */
package com.selbetra.kejigs.callback;

import com.selbetra.kejigs.bean.SignInEntity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/*
 * 签到状态查询
 */
public abstract class SignInCallback extends Callback<SignInEntity> {

    @Override
    public SignInEntity parseNetworkResponse(Response response, int id) throws Exception {
        // The body can be read only once, so the whole string is taken here and parsed with Gson.
        String string = response.body().string();

        Gson gson = new Gson();
        return gson.fromJson(string, SignInEntity.class);
    }
}
