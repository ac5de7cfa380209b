package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WeChat OpenSDK (a sign-in and sharing service, not rebuilt). WeChat here is
 * signed in as the account named by the system property wechat.account (one of the stub backend's
 * WeChat accounts); an authorization request is answered with a code naming that account, which
 * the backend's wxlogin exchanges for the profile (unset: authorization is denied). A share is
 * recorded in sentRequests and answered as sent. Answers reach the app's wxapi.WXEntryActivity, as
 * WeChat's do.
 */
public class WXAPIFactory {
    public static final String ACCOUNT_SETTING = "wechat.account";
    /** every request WeChat received, oldest first */
    public static final List<BaseReq> sentRequests = new ArrayList<>();
    private static int codes;

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sentRequests.add(req);
                Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (req instanceof SendAuth.Req) {
                    String account = System.getProperty(ACCOUNT_SETTING);
                    answer.putExtra("wx_type", "auth");
                    answer.putExtra("wx_errcode", account == null ? BaseResp.ERR_AUTH_DENIED : BaseResp.ERR_OK);
                    answer.putExtra("wx_code", account == null ? null : "wxcode-" + account + "-" + (++codes));
                } else {
                    answer.putExtra("wx_type", "share");
                    answer.putExtra("wx_errcode", BaseResp.ERR_OK);
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp;
                if ("auth".equals(intent.getStringExtra("wx_type"))) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("wx_code");
                    resp = auth;
                } else if ("share".equals(intent.getStringExtra("wx_type"))) {
                    resp = new SendMessageToWX.Resp();
                } else {
                    return false;
                }
                resp.errCode = intent.getIntExtra("wx_errcode", BaseResp.ERR_OK);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
