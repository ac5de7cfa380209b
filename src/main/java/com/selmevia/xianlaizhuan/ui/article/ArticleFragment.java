/*
 * Shows a horizontal strip of article categories and, in R.id.container, one child fragment per
 * category. request asks NetPresenter for the categories of type 1. onSuccess fills the adapter,
 * removes the child fragments from the previous load, builds new ones and shows the first. Tapping
 * a category marks it selected and shows the fragment at the same position, so the adapter's items
 * and the fragment list must stay in the same order.
 */
package com.selmevia.xianlaizhuan.ui.article;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.base.BaseListFragment;
import com.selmevia.xianlaizhuan.bean.article.ArticleTypeBean;
import com.selmevia.xianlaizhuan.bean.article.ArticleTypeListBean;
import com.selmevia.xianlaizhuan.net.ApiCallBack;
import com.selmevia.xianlaizhuan.net.NetPresenter;
import com.selmevia.xianlaizhuan.ui.video.VideoListFragment;
import com.selmevia.xianlaizhuan.utils.FragmentManagerUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragment extends BaseListFragment {

    private ArticleTypeAdapter adapter;
    /**
     * Nothing in this class changes it from 1, so the request asks for type "1" and each child is
     * a VideoListFragment.
     */
    private int type=1;
    /**
     * Passed unchanged to every child fragment.
     */
    private String newMember =null;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Built anew on every successful load around the current fragment list.
     */
    FragmentManagerUtils fragmentManagerUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.article_list_activity;
    }

    @Override
    protected void initData() throws Exception {
        super.initData();
        // Categories are loaded as soon as the fragment's data is set up.
        onRefresh();
    }
    @Override
    protected BaseQuickAdapter createAdapter() throws Exception {

        adapter = new ArticleTypeAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Notifying the whole data set redraws every item, so the old selection is drawn
                // unselected.
                ArticleFragment.this.adapter.setSelectedPosition(position);
                ArticleFragment.this.adapter.notifyDataSetChanged();
                fragmentManagerUtils.showFragment(position);
            }
        });
        return adapter;
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public void request() {
        NetPresenter.ArticleType(type+"",null,new ApiCallBack<ArticleTypeListBean>() {

            @Override
            protected void onSuccess(ArticleTypeListBean o) {
                if (o!=null){
                    if (o.isSuccess()){
                        ArticleFragment.this.onSuccess(o.getList());
                    }else {
                        ArticleFragment.this.onFailure(o.getMessage());
                    }
                }else {
                    ArticleFragment.this.onFailure("服务器繁忙");
                }
            }

            @Override
            protected void onFailure(String msg) {
                ArticleFragment.this.onFailure(msg);
            }
        });
    }

    @Override
    public <T> void onSuccess(List<T> t) {
        // A null or empty category list is treated as a failure with the "server busy" message.
        if (t!=null&&t.size()>0){
            adapter.setNewData((List<ArticleTypeBean>) t);
            adapter.notifyDataSetChanged();
            // Old children are removed in one transaction that tolerates a saved state, because
            // the response may arrive after the fragment has saved its state; the list is cleared
            // only after that.
            FragmentTransaction old = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                old.remove(fragment);
            }
            old.commitAllowingStateLoss();
            fragments.clear();
            // One fragment per category in response order; for three categories, fragments 0 to 2
            // match adapter positions 0 to 2.
            for (int i = 0;i<t.size();i++){
              ArticleTypeBean b = (ArticleTypeBean) t.get(i);
              if (type==1) {
                  fragments.add(VideoListFragment.newInstance(b.getId(), newMember));
              }else {
                  fragments.add(ArticleListFragment.newInstance(b.getId(), newMember));
              }
            }
            fragmentManagerUtils = new FragmentManagerUtils(getChildFragmentManager(), fragments, R.id.container);
            fragmentManagerUtils.showFragment(0);
        }else {
            onFailure("服务器繁忙");
        }
    }
}
