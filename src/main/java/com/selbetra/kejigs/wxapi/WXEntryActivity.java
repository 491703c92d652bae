/*
 * Short-lived bridge for callbacks from the WeChat SDK: it hands the incoming intent to IWXAPI,
 * stores a successful SendAuth response in the static RESP and closes itself at once.
 */
package com.selbetra.kejigs.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调：保存授权结果，MainActivity 回到前台时由 WeChatLoginUtils 拿去登录
 */
public class WXEntryActivity extends Activity implements com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {

    public static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * Shared with WeChatLoginUtils, which reads it and clears it; it is written only for
     * successful auth responses.
     */
    public static SendAuth.Resp RESP;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // handleIntent returns false for an intent the SDK does not recognise, and the activity
        // then closes without any callback.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled or denied login (non-zero errCode) leaves RESP as it was.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            RESP = (SendAuth.Resp) resp;
        }
        finish();
    }
}
