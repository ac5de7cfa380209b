package com.selmevia.xianlaizhuan.bean;

import java.util.List;

/**
 * The WeChat channels to share through, and the link to share.
 */
public class ShareParamBean extends BaseBean {
    private String url;
    private List<ListBean> list;

    public String getUrl() {
        return url;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String appId;
        private String packageName;

        public String getAppId() {
            return appId;
        }

        public String getPackageName() {
            return packageName;
        }

        /** by value: MainActivity stores the list's text and compares it with the next one */
        @Override
        public String toString() {
            return "{appId=" + appId + ", packageName=" + packageName + "}";
        }
    }
}
