/*
 * Network callback for the version check: it turns the response body into an AppUpdateEntity with
 * Gson and calls the abstract onShowUpdateDialog only when the server offers a higher version code
 * than the installed one. Errors are ignored.
 */
package com.selbetra.kejigs.callback;

import com.selbetra.kejigs.base.MyApplication;
import com.selbetra.kejigs.bean.AppUpdateEntity;
import com.selbetra.kejigs.utils.SystemUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/*
 * 版本更新
 */
public abstract class AppUpdateCallback extends Callback<AppUpdateEntity> {

    @Override
    public AppUpdateEntity parseNetworkResponse(Response response, int id) throws Exception {

        // The body stream can be consumed only once, so it is read into a string first.
        String string = response.body().string();

        Gson gson = new Gson();
        return gson.fromJson(string, AppUpdateEntity.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {

    }

    /**
     * e.g. installed 5 and offered 6 shows the dialog; offered 5 or lower does nothing.
     */
    @Override
    public void onResponse(AppUpdateEntity response, int id) {

        int currentVersion = SystemUtils.getVersionCode(MyApplication.getInstance());
        if (currentVersion < response.getVersionCode()) {
            onShowUpdateDialog(response);
        }
    }

    public abstract void onShowUpdateDialog(AppUpdateEntity updateEntity);
}
