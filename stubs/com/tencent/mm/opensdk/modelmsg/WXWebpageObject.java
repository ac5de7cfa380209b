package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat OpenSDK (a sharing service, not rebuilt): a shared web page.
 */
public class WXWebpageObject {
    public String webpageUrl;
}
