package com.selmevia.xianlaizhuan.bean;

/**
 * The member's next unread system message, or none (empty id).
 */
public class MessageBean extends BaseBean {
    private String sysNotifyId;
    private String content;

    public String getSysNotifyId() {
        return sysNotifyId;
    }

    public String getContent() {
        return content;
    }
}
