/*
 * Receives WeChat's replies. onCreate hands the launch intent to the WeChat API with this activity
 * as the handler and then closes. onResp passes a successful authorization code to the callback
 * held by ChatInterfaceManager, as a map with the single key "code". A cancelled or denied
 * sign-in, any other kind of reply, or the lack of a registered callback leaves the reply unused.
 */
package com.selmevia.xianlaizhuan.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selmevia.xianlaizhuan.callback.WxCallBack;
import com.selmevia.xianlaizhuan.utils.ChatInterfaceManager;

import java.util.HashMap;

/**
 * Where WeChat answers: an authorization code goes to the screen registered with
 * ChatInterfaceManager as {"code": ...}.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WxLoginTool.APP_ID, true).handleIntent(getIntent(), this);
        // Finishing straight away keeps this empty screen from staying in front of the app once
        // WeChat has answered.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WxCallBack callBack = ChatInterfaceManager.getWxCallBack();
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ERR_OK && callBack != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("code", ((SendAuth.Resp) resp).code);
            callBack.callback(params);
        }
    }
}
