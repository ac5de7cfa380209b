/*
 * Shows a horizontal strip of category tabs with one list fragment per category in the container
 * below it. initData reads the type and isHot extras, and request sends them to fetch the
 * categories. onSuccess fills the tab adapter, rebuilds the fragment list in the same order and
 * shows the first one. Tapping a tab marks it selected and shows the fragment at the same index.
 * The tab adapter, the fragments list and fragmentManagerUtils all share that index, so their
 * order must stay aligned.
 */
package com.selmevia.xianlaizhuan.ui.article;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.base.BaseListActivity;
import com.selmevia.xianlaizhuan.bean.article.ArticleTypeBean;
import com.selmevia.xianlaizhuan.bean.article.ArticleTypeListBean;
import com.selmevia.xianlaizhuan.net.ApiCallBack;
import com.selmevia.xianlaizhuan.net.NetPresenter;
import com.selmevia.xianlaizhuan.ui.video.VideoListFragment;
import com.selmevia.xianlaizhuan.utils.FragmentManagerUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleListActivity extends BaseListActivity {
    private ArticleTypeAdapter adapter;
    /**
     * Entry i is the fragment for tab i; it is rebuilt on every successful load.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Built only in onSuccess, which is also what fills the tabs, so it exists before any tab can
     * be tapped.
     */
    FragmentManagerUtils fragmentManagerUtils;

    /**
     * Taken from the "type" extra with 1 as default; it is sent to the server as text and chooses
     * the fragment class.
     */
    private int type = 1; //1 视频 2 文章
    private String newMember = null;
    private String isHot = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_list_activity);
        setTitleBackgroundResource(R.color.title_color);
        setLeftButton(R.drawable.btn_back);
        setTitle(R.string.app_name);
        setTitleTextColor(R.color.white);
        isShowTitleLine(false);
    }

    // State is deliberately not saved, so fragments are not restored
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void initData() throws Exception {
        // The extras are read before super.initData runs, so type, isHot and newMember are already
        // set for whatever the base class does next.
        type = getIntent().getIntExtra("type", 1);
        isHot = getIntent().getStringExtra("isHot");
        // Only type 1 gets newMember "1"; for any other type it is null, and
        // ArticleListFragment.newInstance then stores no newMember argument.
        if (type == 1) {
            newMember = "1";
        } else {
            newMember = null;
        }
        super.initData();
    }

    @Override
    protected BaseQuickAdapter createAdapter() throws Exception {
        adapter = new ArticleTypeAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection is stored first and every tab redrawn so the highlight moves, then
                // the fragment with the same index is shown.
                ArticleListActivity.this.adapter.setSelectedPosition(position);
                ArticleListActivity.this.adapter.notifyDataSetChanged();
                fragmentManagerUtils.showFragment(position);
            }
        });
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public void request() {
        // type is sent as text, for example "1"; isHot is null when the extra was not given.
        NetPresenter.ArticleType(type + "", isHot, new ApiCallBack<ArticleTypeListBean>() {
            @Override
            protected void onSuccess(ArticleTypeListBean articleTypeListBean) {
                // Both a null body and an unsuccessful one end in onFailure: the first with a
                // fixed message, the second with the server's message.
                if (articleTypeListBean != null) {
                    if (articleTypeListBean.isSuccess()) {
                        ArticleListActivity.this.onSuccess(articleTypeListBean.getList());
                    } else {
                        onFailure(articleTypeListBean.getMessage());
                    }
                } else {
                    onFailure("服务器繁忙");
                }
            }

            @Override
            protected void onFailure(String message) {
                ArticleListActivity.this.onFailure(message);
            }
        });
    }


    @Override
    public <T> void onSuccess(List<T> lists) {
        if (lists != null && lists.size() > 0) {
            // The unchecked cast relies on request passing the category list from
            // ArticleTypeListBean.
            adapter.setNewData((List<ArticleTypeBean>) lists);
            adapter.notifyDataSetChanged();
            // The lists of an earlier load are dropped first.
            FragmentTransaction old = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                old.remove(fragment);
            }
            // commitAllowingStateLoss lets the removal go through even after the activity's state
            // has been saved; this activity keeps nothing in that state anyway.
            old.commitAllowingStateLoss();
            fragments.clear();
            // One fragment per category, in list order, so that tab position i maps to
            // fragments.get(i).
            for (int i = 0; i < lists.size(); i++) {
                ArticleTypeBean typeBean = (ArticleTypeBean) lists.get(i);
                if (type == 1) {
                    fragments.add(VideoListFragment.newInstance(typeBean.getId(), newMember));
                } else {
                    fragments.add(ArticleListFragment.newInstance(typeBean.getId(), newMember));
                }
            }
            // A new manager is made over the rebuilt list and the first category's fragment is
            // shown.
            fragmentManagerUtils = new FragmentManagerUtils(getSupportFragmentManager(), fragments, R.id.container);
            fragmentManagerUtils.showFragment(0);
        } else {
            onFailure("服务器繁忙");
        }
    }

}
