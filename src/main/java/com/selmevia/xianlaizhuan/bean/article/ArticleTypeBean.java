/*
 * One tab's category: the id the server knows it by and the name shown on the tab.
 */
package com.selmevia.xianlaizhuan.bean.article;

/**
 * One category (a tab).
 */
public class ArticleTypeBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
