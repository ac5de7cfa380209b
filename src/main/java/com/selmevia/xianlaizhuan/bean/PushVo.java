/*
 * Parsed push notice holding a nested Body; getBody() is null when the JSON has no body object, so
 * callers check it before reading noticeType or taskId.
 */
package com.selmevia.xianlaizhuan.bean;

/**
 * A push notice: {"body":{"noticeType":..,"taskId":..}}.
 */
public class PushVo {
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        private String noticeType;
        private String taskId;

        public String getNoticeType() {
            return noticeType;
        }

        public String getTaskId() {
            return taskId;
        }
    }
}
