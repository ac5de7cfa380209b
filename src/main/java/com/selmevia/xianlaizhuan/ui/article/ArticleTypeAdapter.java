/*
 * Binds the category tabs used by ArticleListActivity, sizing each tab from the window width and
 * the item count. The tab at selectedPosition gets a visible indicator and an 18sp title in
 * title_color; every other tab gets a hidden indicator and a 16sp title. setSelectedPosition only
 * stores the index, so the caller must redraw, as ArticleListActivity does with
 * notifyDataSetChanged.
 */
package com.selmevia.xianlaizhuan.ui.article;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.bean.article.ArticleTypeBean;
import com.selmevia.xianlaizhuan.utils.DensityUtil;

public class ArticleTypeAdapter extends BaseQuickAdapter<ArticleTypeBean, BaseViewHolder> {

    /**
     * Starts at 0, which matches the first fragment that ArticleListActivity shows after loading.
     */
    private int selectedPosition = 0;

    public ArticleTypeAdapter() {
        super(R.layout.article_type_adapter);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleTypeBean item) {
        LinearLayout.LayoutParams layoutParams;
        // Tabs split the window width. Six or more items get a sixth each (1080px gives 180px, and
        // the strip scrolls); fewer split it evenly (3 items give 360px).
        if (getItemCount() >= 6) {
            layoutParams = new LinearLayout.LayoutParams(DensityUtil.getWindowWidth(mContext) / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new LinearLayout.LayoutParams(DensityUtil.getWindowWidth(mContext) / getItemCount(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        helper.getView(R.id.ll_title).setLayoutParams(layoutParams);
        TextView titleView = helper.getView(R.id.tv_title);
        titleView.setText(item.getName());
        // The position is compared at bind time, so a redraw after setSelectedPosition is what
        // moves the highlight.
        if (helper.getAdapterPosition() == getSelectedPosition()) {
            helper.getView(R.id.iv_choose).setVisibility(View.VISIBLE);
            titleView.setTextSize(18);
            titleView.setTextColor(ContextCompat.getColor(mContext, R.color.title_color));
        } else {
            // INVISIBLE keeps the indicator's space, so selected and unselected tabs keep the same
            // height.
            helper.getView(R.id.iv_choose).setVisibility(View.INVISIBLE);
            titleView.setTextSize(16);
            titleView.setTextColor(ContextCompat.getColor(mContext, R.color.txt_title_font));
        }
    }
}
