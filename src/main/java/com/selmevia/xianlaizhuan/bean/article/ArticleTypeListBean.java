/*
 * Reply listing the categories; getList() is null when the reply carries no list.
 */
package com.selmevia.xianlaizhuan.bean.article;

import com.selmevia.xianlaizhuan.bean.BaseBean;

import java.util.List;

public class ArticleTypeListBean extends BaseBean {
    private List<ArticleTypeBean> list;

    public List<ArticleTypeBean> getList() {
        return list;
    }
}
