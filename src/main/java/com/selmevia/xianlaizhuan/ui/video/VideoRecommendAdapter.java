/*
 * Binds one recommended item's row: the image from its link, its title and its exposure count,
 * with large counts capped in the display.
 */
package com.selmevia.xianlaizhuan.ui.video;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.bean.article.ArticleListBean;
import com.selmevia.xianlaizhuan.utils.glide.ImageManager;

public class VideoRecommendAdapter extends BaseQuickAdapter<ArticleListBean.ListBean, BaseViewHolder> {


    public VideoRecommendAdapter() {
        super(R.layout.video_recommend_adapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleListBean.ListBean item) {
        ImageManager.loadUrlImage(mContext, item.getImgLink(), helper.getView(R.id.iv_video_image));
        ((TextView) helper.getView(R.id.tv_video_title)).setText(item.getTaskTitle());
        int exposureCount = item.getExposureCount();
        // Counts from 10000 up show as "10000+" (12345 shows "10000+"), and smaller ones show the
        // exact number, e.g. 9999.
        if (exposureCount >= 10000) {
            ((TextView) helper.getView(R.id.tv_reading_volume)).setText("10000+");
        } else {
            ((TextView) helper.getView(R.id.tv_reading_volume)).setText(exposureCount + "");
        }
    }
}
