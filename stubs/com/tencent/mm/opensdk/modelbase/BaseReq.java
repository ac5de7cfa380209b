package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat OpenSDK (a sign-in and sharing service, not rebuilt): a request to WeChat.
 */
public abstract class BaseReq {
    public String transaction;
}
