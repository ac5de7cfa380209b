/*
 * Shows recommended tasks for a category in a list that does not scroll on its own.
 * onRefresh(String) stores the classId, and request then asks for page pagerIndex of 20 items with
 * the user id. onSuccess replaces the whole list each time and there is no load-more. Tapping a
 * row opens the article or the video detail screen by taskType, then tells the host activity to
 * scroll to the top if it implements ScrollToTopCallBack.
 */
package com.selmevia.xianlaizhuan.ui.article;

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
import com.selmevia.xianlaizhuan.ui.video.VideoDetailActivity;
import com.selmevia.xianlaizhuan.utils.app.AppUtils;

import java.util.List;

public class ArticleRecommendFragment extends BaseListFragment {

    private String classId = "";
    /**
     * Set in onAttach only when the host activity implements the interface; otherwise it stays
     * null and taps only open the detail screen.
     */
    private ScrollToTopCallBack scrollToTopCallBack;

    @Override
    protected int getLayoutId() {
        return R.layout.article_recommend_fragment;
    }

    @Override
    protected BaseQuickAdapter createAdapter() throws Exception {
        adapter = new ArticleRecommendAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleListBean.ListBean listBean = (ArticleListBean.ListBean) adapter.getItem(position);
                if (listBean != null) {
                    Class entity = null;
                    int taskType = listBean.getTaskType();
                    // taskType 1 opens the article screen and 2 the video screen; other values do
                    // nothing, not even the scroll callback.
                    if (taskType == 1) { //文章
                        entity = ArticleDetailActivity.class;
                    } else if (taskType == 2) { //视频
                        entity = VideoDetailActivity.class;
                    }

                    if (entity != null) {
                        Intent intent = new Intent(getActivity(), entity);
                        intent.putExtra("id", listBean.getId());
                        intent.putExtra("classId", classId);
                        // Unlike ArticleListFragment, only id and classId are passed, with no type
                        // extra.
                        getActivity().startActivity(intent);
                        if (scrollToTopCallBack != null) {
                            scrollToTopCallBack.onScrollToTop();
                        }
                    }
                }
            }
        });
        return adapter;
    }

    @Override
    protected void initView() throws Exception {
        super.initView();
        AppUtils.setRecycleScroll(recycler_view);
        // Turning off focus and nested scrolling stops this list from taking focus or scrolling
        // inside its parent, so the parent does the scrolling.
        recycler_view.setFocusable(false);
        recycler_view.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() throws Exception {
        super.initData();
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void request() {
        NetPresenter.article_recommend(classId, pagerIndex, 20, preferenceUtil.getUid(), new ApiCallBack<ArticleListBean>() {
            @Override
            protected void onSuccess(ArticleListBean articleListBean) {
                // A null body ends in onFailure with a fixed message, and an unsuccessful one with
                // the server's message.
                if (articleListBean != null) {
                    if (articleListBean.isSuccess()) {
                        ArticleRecommendFragment.this.onSuccess(articleListBean.getList());
                    } else {
                        onFailure(articleListBean.getMessage());
                    }
                } else {
                    onFailure("服务器繁忙");
                }
            }

            @Override
            protected void onFailure(String message) {
                ArticleRecommendFragment.this.onFailure(message);
            }
        });
    }

    @Override
    public <T> void onSuccess(List<T> lists) {
        // Each non-empty result replaces all rows; an empty or null result leaves the old rows and
        // pagerIndex untouched.
        if (lists != null && lists.size() > 0) {
            adapter.setNewData(lists);
        }
    }

    public void onRefresh(String classId) {
        // classId must be set before super.onRefresh, because request reads this field.
        this.classId = classId;
        super.onRefresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ScrollToTopCallBack) {
            scrollToTopCallBack = (ScrollToTopCallBack) context;
        }
    }
}
