/*
 * Paged list of items for one class id that opens a detail screen for the tapped item. newInstance
 * stores classId and newMember as arguments, and initData reads them back and starts the first
 * load. Each request asks for 20 items of page pagerIndex. onSuccess either replaces or appends
 * the items, then advances the page. The adapter's load-more callback calls request again for the
 * next page, until an empty page ends paging.
 */
package com.selmevia.xianlaizhuan.ui.video;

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
import com.selmevia.xianlaizhuan.ui.article.ArticleDetailActivity;
import com.selmevia.xianlaizhuan.ui.article.ArticleListAdapter2;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends BaseListFragment {


    private String classId = "";
    private String newMember = "";
    private List<ArticleListBean.ListBean> articleList = new ArrayList<>();

    /**
     * Arguments exist only when classId is non-null, and newMember is stored only when non-empty.
     * For example, newInstance(null, "1") sets no arguments, so initData keeps both fields as "".
     */
    public static VideoListFragment newInstance(String classId, String newMember) {
        VideoListFragment videoListFragment = new VideoListFragment();
        if (classId != null) {
            Bundle bundle = new Bundle();
            bundle.putString("classId", classId);
            if (!TextUtils.isEmpty(newMember)) {
                bundle.putString("newMember", newMember);
            }
            videoListFragment.setArguments(bundle);
        }
        return videoListFragment;
    }

    @Override
    protected void initData() throws Exception {
        super.initData();

        // With arguments present, a key that wasn't stored comes back null, so an empty newMember
        // ends up null here rather than "".
        if (getArguments() != null) {
            classId = getArguments().getString("classId");
            newMember = getArguments().getString("newMember");
        }

        onRefresh();
    }

    @Override
    protected BaseQuickAdapter createAdapter() throws Exception {
        adapter = new ArticleListAdapter2(articleList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Class<?> cls = null;
                ArticleListBean.ListBean listBean = (ArticleListBean.ListBean) baseQuickAdapter.getItem(i);
                if (listBean != null) {
                    int taskType = listBean.getTaskType();
                    // taskType 1 opens ArticleDetailActivity and 2 opens VideoDetailActivity; any
                    // other value leaves cls null and the tap does nothing.
                    if (taskType == 1) {
                        cls = ArticleDetailActivity.class;
                    } else if (taskType == 2) {
                        cls = VideoDetailActivity.class;
                    }
                    if (cls != null) {
                        Intent intent = new Intent(getActivity(), cls);
                        intent.putExtra("id", listBean.getId());
                        intent.putExtra("classId", classId);
                        intent.putExtra("type", listBean.getType());
                        startActivity(intent);
                    }
                }
            }
        });
        // Scrolling near the end calls request(), which asks for the current pagerIndex; onSuccess
        // has already moved it past the last page received.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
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
        // Fetches one page of 20 for classId and the current user's uid, with newMember passed as
        // read from the arguments.
        NetPresenter.ArticleList(classId, pagerIndex, 20, preferenceUtil.getUid(), newMember, new ApiCallBack<ArticleListBean>() {
            @Override
            protected void onSuccess(ArticleListBean articleListBean) {
                articleList = articleListBean.getList();
                VideoListFragment.this.onSuccess(articleList);
            }

            @Override
            protected void onFailure(String message) {
                VideoListFragment.this.onFailure(message);
            }
        });
    }

    @Override
    public <T> void onSuccess(List<T> list) {
        if (list != null && list.size() > 0) {
            // Page 1 replaces the adapter's data, so a refresh doesn't stack on old rows; later
            // pages append.
            if (pagerIndex == 1) {
                adapter.setNewData(list);
            } else {
                adapter.addData(list);
            }
            // Advanced only after a non-empty page. For example, the first load fills page 1 and
            // sets pagerIndex to 2, and the next load-more asks for page 2.
            pagerIndex++;
            adapter.notifyDataSetChanged();
            adapter.loadMoreComplete();
        } else {
            // An empty first page shows the error view, and tapping it calls onRefresh to retry.
            if (pagerIndex == 1) {
                showErrorView(-1, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });
            } else {
                // An empty later page means no more data, and loadMoreEnd stops further load-more
                // calls.
                adapter.loadMoreEnd();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.temp_recycle_view;
    }
}
