package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat OpenSDK (a sharing service, not rebuilt): what is shared.
 */
public class WXMediaMessage {
    public String title;
    public String description;
    /** the thumbnail picture's bytes */
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject object) {
        mediaObject = object;
    }
}
