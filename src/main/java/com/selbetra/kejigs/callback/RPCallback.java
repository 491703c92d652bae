/*
 * Network callback that parses an RPEntity reply, yielding null for status 0 so that subclasses
 * get null in onResponse.
 */
package com.selbetra.kejigs.callback;

import com.selbetra.kejigs.bean.RPEntity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class RPCallback extends Callback<RPEntity> {

    @Override
    public RPEntity parseNetworkResponse(Response reponse, int id) throws Exception {
        // The body is read once and the same string is reused for both parsing passes below.
        String string = reponse.body().string();

        JSONObject object = new JSONObject(string);
        // getInt throws JSONException when "status" is missing, which ends parsing with an
        // exception.
        int status = object.getInt("status");
        if (status == 0) {
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(string, RPEntity.class);
    }

}
