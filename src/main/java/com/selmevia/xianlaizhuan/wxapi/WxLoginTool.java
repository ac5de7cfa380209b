/*
 * Starts a WeChat sign-in. Each instance creates a WeChat API object for APP_ID and registers the
 * app, and openWxLogin sends an authorization request whose reply reaches WXEntryActivity.
 */
package com.selmevia.xianlaizhuan.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Asks WeChat for an authorization code; the answer arrives in WXEntryActivity.
 */
public class WxLoginTool {
    /** the app's id with WeChat */
    public static final String APP_ID = "wx_xianlaizhuan";
    private final IWXAPI api;

    private WxLoginTool(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static WxLoginTool getInstance(Context context) {
        return new WxLoginTool(context);
    }

    public void openWxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for access to the user's profile, and the state value comes back in
        // the reply.
        req.scope = "snsapi_userinfo";
        req.state = "xianlaizhuan";
        api.sendReq(req);
    }
}
