/*
 * Binds each recommended task to a single-layout row, loading its image from the URL and showing
 * its task title.
 */
package com.selmevia.xianlaizhuan.ui.article;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.bean.article.ArticleListBean;
import com.selmevia.xianlaizhuan.utils.glide.ImageManager;

public class ArticleRecommendAdapter extends BaseQuickAdapter<ArticleListBean.ListBean, BaseViewHolder> {

    public ArticleRecommendAdapter() {
        super(R.layout.atricle_recommend_adapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleListBean.ListBean item) {
        ImageManager.loadUrlImage(mContext, item.getImgLink(),
                helper.getView(R.id.iv_article_image));
        ((TextView) helper.getView(R.id.tv_article_title))
                .setText(item.getTaskTitle());
    }
}
