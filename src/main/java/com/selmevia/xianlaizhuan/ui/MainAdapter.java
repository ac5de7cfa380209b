/*
 * Binds MainBean items to the main_adapter layout, showing each item's image resource and title.
 */
package com.selmevia.xianlaizhuan.ui;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.bean.MainBean;
import com.selmevia.xianlaizhuan.utils.DensityUtil;
import com.selmevia.xianlaizhuan.utils.glide.ImageManager;

public class MainAdapter extends BaseQuickAdapter<MainBean, BaseViewHolder> {
    public MainAdapter() {
        super(R.layout.main_adapter);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBean item) {
        // Each cell's title block is a quarter of the window width, so four fit across a row; a
        // 1080 px window gives 270 px cells.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.getWindowWidth(mContext) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        helper.getView(R.id.ll_main_title).setLayoutParams(params);
        ImageManager.loadResImage(mContext, item.getRedId(), helper.getView(R.id.iv_res));
        ((TextView)helper.getView(R.id.tv_title)).setText(item.getTitle());
    }
}
