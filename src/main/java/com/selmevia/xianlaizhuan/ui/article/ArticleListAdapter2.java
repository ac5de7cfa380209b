/*
 * Binds task rows the same way as the article branch of ArticleListAdapter, except that item types
 * 1 and 2 both use the article layout. Every row therefore gets the icon rule for the title, the
 * capped count, the image and the price.
 */
package com.selmevia.xianlaizhuan.ui.article;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.bean.article.ArticleListBean;
import com.selmevia.xianlaizhuan.utils.NumberUtils;
import com.selmevia.xianlaizhuan.utils.app.AppUtils;
import com.selmevia.xianlaizhuan.utils.glide.ImageManager;

import java.util.List;

public class ArticleListAdapter2 extends BaseMultiItemQuickAdapter<ArticleListBean.ListBean, BaseViewHolder> {

    public ArticleListAdapter2(List<ArticleListBean.ListBean> data) {
        super(data);
        addItemType(1, R.layout.article_list_adapter);
        // Registering both types to one layout makes video-type items look exactly like article
        // items.
        addItemType(2, R.layout.article_list_adapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleListBean.ListBean item) {
        TextView tv_count = helper.getView(R.id.tv_reading_volume);
        TextView tv_article_title = helper.getView(R.id.tv_article_title);

        String title = item.getTaskTitle();
        // Bean types 2 and 3 get a leading icon; any type other than 1, 2 or 3 leaves the title
        // text unchanged.
        if (item.getType() == 1) {
            tv_article_title.setText(title);
        } else if (item.getType() == 2) {
            tv_article_title.setText(AppUtils.ImageTextSpan(mContext, R.drawable.ic_article_type_2, title));
        } else if (item.getType() == 3) {
            tv_article_title.setText(AppUtils.ImageTextSpan(mContext, R.drawable.ic_article_type_3, title));
        }
        int exposureCount = item.getExposureCount();
        // For example 15000 shows "10000+", and 350 shows "350".
        if (exposureCount >= 10000) {
            tv_count.setText("10000+");
        } else {
            tv_count.setText(exposureCount + "");
        }

        ImageManager.loadUrlImage(mContext, item.getImgLink(), helper.getView(R.id.iv_article_image));
        // The price goes through NumberUtils.getDecimal and is shown after "¥ ".
        String readingPrice = NumberUtils.getDecimal(item.getReadingPrice());
        ((TextView) helper.getView(R.id.tv_price)).setText("¥ " + readingPrice);
    }
}
