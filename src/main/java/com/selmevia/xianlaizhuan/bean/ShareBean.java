/*
 * Plain mutable holder, not a server reply, so it has no success flag or message. WxShareUtils
 * puts the share title and description into the WeChat message, and it loads shareImage as the
 * thumbnail.
 */
package com.selmevia.xianlaizhuan.bean;

/**
 * What a detail screen shares to WeChat.
 */
public class ShareBean {
    private String shareId;
    private String shareTitle;
    /**
     * Loaded by WxShareUtils as a 150-pixel thumbnail; if it can't be loaded, the share goes out
     * without one.
     */
    private String shareImage;
    private String shareDescribe;

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareDescribe() {
        return shareDescribe;
    }

    public void setShareDescribe(String shareDescribe) {
        this.shareDescribe = shareDescribe;
    }
}
