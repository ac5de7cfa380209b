/*
 * Binds article and video task rows, choosing the layout by each bean's item type as
 * BaseMultiItemQuickAdapter does. Type 1 rows show the title, with an icon for bean types 2 and 3,
 * and a capped view count. Type 2 rows show a "浏览N次" text with the full count. Both then load the
 * image from its URL and show the formatted price.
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

public class ArticleListAdapter extends BaseMultiItemQuickAdapter<ArticleListBean.ListBean, BaseViewHolder> {

    public ArticleListAdapter(List<ArticleListBean.ListBean> data) {
        super(data);
        // Both layouts need tv_reading_volume, tv_article_title, iv_article_image and tv_price,
        // because convert looks them all up whatever the row type.
        addItemType(1, R.layout.article_list_adapter);
        addItemType(2, R.layout.video_list_adapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleListBean.ListBean item) {
        TextView tv_count = helper.getView(R.id.tv_reading_volume);
        TextView tv_article_title = helper.getView(R.id.tv_article_title);

        switch (helper.getItemViewType()) {
            case 1:
                String title = item.getTaskTitle();
                // Bean type 1 shows the plain title, while 2 and 3 put a type icon in front; any
                // other value leaves the text as it was, which on a recycled row is the previous
                // item's title.
                if (item.getType() == 1) {
                    tv_article_title.setText(title);
                } else if (item.getType() == 2) {
                    tv_article_title.setText(AppUtils.ImageTextSpan(mContext, R.drawable.ic_article_type_2, title));
                } else if (item.getType() == 3) {
                    tv_article_title.setText(AppUtils.ImageTextSpan(mContext, R.drawable.ic_article_type_3, title));
                }
                int exposureCount = item.getExposureCount();
                // The count is capped for display: 12345 shows "10000+", and 9999 shows "9999".
                if (exposureCount >= 10000) {
                    tv_count.setText("10000+");
                } else {
                    tv_count.setText(exposureCount + "");
                }
                break;

            case 2:
                // Video rows show the full count without the 10000 cap.
                tv_count.setText("浏览" + item.getExposureCount() + "次");
                tv_article_title.setText(item.getTaskTitle());
                break;

            default:
                // Any other row type returns before the image and price are set, so those views
                // keep whatever they showed before.
                return;
        }

        ImageManager.loadUrlImage(mContext, item.getImgLink(), helper.getView(R.id.iv_article_image));
        // The price is formatted by NumberUtils.getDecimal and then shown after "¥ ".
        String readingPrice = NumberUtils.getDecimal(item.getReadingPrice());
        ((TextView) helper.getView(R.id.tv_price)).setText("¥ " + readingPrice);
    }
}
