package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat OpenSDK (a sign-in and sharing service, not rebuilt): WeChat's answer.
 */
public abstract class BaseResp {
    public static final int ERR_OK = 0;
    public static final int ERR_AUTH_DENIED = -4;

    public int errCode;
}
