/*
 * Binds hot-article rows in the article_hot_adapter layout: each row loads the item's image link
 * into iv_article_image through ImageManager and shows the item's task title.
 */
package com.selmevia.xianlaizhuan.ui.article;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.bean.article.ArticleListBean;
import com.selmevia.xianlaizhuan.utils.glide.ImageManager;

public class ArticleHotAdapter extends BaseQuickAdapter<ArticleListBean.ListBean, BaseViewHolder>{
    public ArticleHotAdapter() {
        super(R.layout.article_hot_adapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleListBean.ListBean item) {
        // The image and the title both come from the same ListBean, so each row's picture and text
        // belong to one article.
        ImageManager.loadUrlImage(mContext,item.getImgLink(),helper.getView(R.id.iv_article_image));
        ((TextView)helper.getView(R.id.tv_article_title)).setText(item.getTaskTitle());
    }


}
