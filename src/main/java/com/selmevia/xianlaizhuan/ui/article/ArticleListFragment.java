/*
 * Shows a paged list of article and video tasks for one category. newInstance puts classId and
 * newMember into the arguments, and initData copies them to fields before refreshing. request asks
 * for page pagerIndex of 20 items for this category and user, and onSuccess replaces the rows on
 * page 1 and appends them on later pages, then advances pagerIndex. Load-more calls request again,
 * so pagerIndex, shared with the base class, is what moves through the pages. Tapping a row opens
 * the article or the video detail screen by its taskType.
 */
package com.selmevia.xianlaizhuan.ui.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.base.BaseListFragment;
import com.selmevia.xianlaizhuan.bean.article.ArticleListBean;
import com.selmevia.xianlaizhuan.net.ApiCallBack;
import com.selmevia.xianlaizhuan.net.NetPresenter;
import com.selmevia.xianlaizhuan.ui.video.VideoDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章阅读任务列表
 */
public class ArticleListFragment extends BaseListFragment {

    private String classId = "";
    private String newMember = "";
    /**
     * The adapter receives this list when it is created; later responses reassign the field, and
     * the adapter gets them through onSuccess instead.
     */
    private List<ArticleListBean.ListBean> articleList = new ArrayList<>();

    /**
     * Without a classId no arguments are set, and initData keeps the empty classId.
     */
    static ArticleListFragment newInstance(String classId, String newMember) {
        ArticleListFragment articleListFragment = new ArticleListFragment();
        if (classId != null) {
            Bundle args = new Bundle();
            args.putString("classId", classId);
            // A null or empty newMember is not stored, so initData then reads null for it.
            if (!TextUtils.isEmpty(newMember)) {
                args.putString("newMember", newMember);
            }
            articleListFragment.setArguments(args);
        }
        return articleListFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.temp_recycle_view;
    }

    @Override
    protected void initData() throws Exception {
        super.initData();
        if (getArguments() != null) {
            // When arguments exist, both fields are overwritten, so a missing newMember becomes
            // null rather than the empty default.
            classId = getArguments().getString("classId");
            newMember = getArguments().getString("newMember");
        }
        // classId and newMember are set before onRefresh, because request sends both.
        onRefresh();
    }

    @Override
    protected BaseQuickAdapter createAdapter() throws Exception {
        adapter = new ArticleListAdapter(articleList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleListBean.ListBean listBean = (ArticleListBean.ListBean) adapter.getItem(position);
                if (listBean != null) {
                    Class entity = null;
                    // taskType 1 opens the article detail screen and 2 opens the video detail
                    // screen; any other value opens nothing.
                    int taskType = listBean.getTaskType();
                    if (taskType == 1) { //文章
                        entity = ArticleDetailActivity.class;
                    } else if (taskType == 2) { //视频
                        entity = VideoDetailActivity.class;
                    }

                    if (entity != null) {
                        Intent intent = new Intent(getActivity(), entity);
                        intent.putExtra("id", listBean.getId());
                        intent.putExtra("classId", classId);
                        // The bean's type is passed on as well, in addition to the id and this
                        // fragment's classId.
                        intent.putExtra("type", listBean.getType());
                        startActivity(intent);
                    }
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Loads the page that pagerIndex points to, which onSuccess moves forward after
                // each non-empty page.
                request();
            }
        }, recycler_view);
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void request() {
        // Page size is fixed at 20; the uid comes from the stored preferences.
        NetPresenter.ArticleList(classId, pagerIndex, 20, preferenceUtil.getUid(),
                newMember, new ApiCallBack<ArticleListBean>() {
                    @Override
                    protected void onSuccess(ArticleListBean t) {
                        articleList = t.getList();
                        ArticleListFragment.this.onSuccess(articleList);
                    }

                    @Override
                    protected void onFailure(String message) {
                        ArticleListFragment.this.onFailure(message);
                    }
                });
    }

    @Override
    public <T> void onSuccess(List<T> lists) {
        if (lists != null && lists.size() > 0) {
            // On the first load pagerIndex is 1, so the rows are replaced and it becomes 2; the
            // next load-more then fetches page 2 and appends it.
            if (pagerIndex == 1) {
                adapter.setNewData(lists);
            } else {
                adapter.addData(lists);
            }
            pagerIndex++;
            adapter.notifyDataSetChanged();
            adapter.loadMoreComplete();
        } else {
            // An empty first page shows an error view whose click refreshes the list again; an
            // empty later page calls loadMoreEnd so no further pages are requested.
            if (pagerIndex == 1) {
                showErrorView(-1, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });
            } else {
                adapter.loadMoreEnd();
            }
        }
    }
}
