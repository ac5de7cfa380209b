package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat OpenSDK (a sign-in and sharing service, not rebuilt): receives WeChat's
 * answers in the app's wxapi.WXEntryActivity.
 */
public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
