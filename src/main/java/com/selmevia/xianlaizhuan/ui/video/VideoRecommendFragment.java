/*
 * Recommendation list shown inside VideoDetailActivity's scroll view. Each refresh replaces the
 * whole list with one page from the recommend request. Tapping an item starts VideoDetailActivity
 * with that item's id. The host is then told through ScrollToTopCallBack to scroll back to the
 * top, so the new video's player is in view when it loads.
 */
package com.selmevia.xianlaizhuan.ui.video;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.base.BaseListFragment;
import com.selmevia.xianlaizhuan.bean.article.ArticleListBean;
import com.selmevia.xianlaizhuan.callback.ScrollToTopCallBack;
import com.selmevia.xianlaizhuan.net.ApiCallBack;
import com.selmevia.xianlaizhuan.net.NetPresenter;
import com.selmevia.xianlaizhuan.utils.app.AppUtils;

import java.util.List;

public class VideoRecommendFragment extends BaseListFragment {


    private ScrollToTopCallBack scrollToTopCallBack;

    @Override
    protected void initView() throws Exception {
        super.initView();

        AppUtils.setRecycleScroll(recycler_view);
        // The list lives inside the activity's NestedScrollView, so it neither takes focus nor
        // scrolls on its own. Otherwise the parent could jump to it, or the two would compete for
        // scroll gestures.
        recycler_view.setFocusable(false);
        recycler_view.setNestedScrollingEnabled(false);
    }

    @Override
    protected BaseQuickAdapter createAdapter() throws Exception {
        adapter = new VideoRecommendAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                ArticleListBean.ListBean listBean = (ArticleListBean.ListBean) baseQuickAdapter.getItem(i);
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                intent.putExtra("id", listBean.getId());
                // Starts the detail screen for the tapped item; the host then scrolls to the top
                // through the callback captured in onAttach.
                getActivity().startActivity(intent);

                if (scrollToTopCallBack != null) {
                    scrollToTopCallBack.onScrollToTop();
                }
            }
        });

        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void request() {
        // The recommend call takes no id, so it doesn't depend on the video being shown. A null
        // body is turned into a busy failure.
        NetPresenter.video_recommend(new ApiCallBack<ArticleListBean>() {
            @Override
            protected void onSuccess(ArticleListBean t) {
                if (t != null) {
                    VideoRecommendFragment.this.onSuccess(t.getList());
                } else {
                    VideoRecommendFragment.this.onFailure("服务器繁忙");
                }
            }

            @Override
            protected void onFailure(String message) {
                VideoRecommendFragment.this.onFailure(message);
            }
        });
    }

    @Override
    public <T> void onSuccess(List<T> list) {
        if (list != null && list.size() > 0) {
            // No load-more listener is set, so each success replaces the list and jumps to its
            // first row. A null or empty list leaves the current rows in place.
            adapter.setNewData(list);
            recycler_view.scrollToPosition(0);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Keeps the host only when it implements ScrollToTopCallBack, as VideoDetailActivity does;
        // under any other host, taps open the video without scrolling.
        if (context instanceof ScrollToTopCallBack) {
            scrollToTopCallBack = (ScrollToTopCallBack) context;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.temp_recycle_view;
    }
}
