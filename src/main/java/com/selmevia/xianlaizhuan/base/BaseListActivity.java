package com.selmevia.xianlaizhuan.base;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmevia.xianlaizhuan.R;

import java.util.List;

/**
 * A screen around one RecyclerView (`recycler_view`): initData() sets it up with the screen's layout
 * manager and adapter, then loads.
 */
public abstract class BaseListActivity extends BaseActivity {
    protected RecyclerView recycler_view;
    protected BaseQuickAdapter adapter;

    @Override
    protected void initView() throws Exception {
        recycler_view = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData() throws Exception {
        recycler_view.setLayoutManager(getLayoutManager());
        adapter = createAdapter();
        recycler_view.setAdapter(adapter);
        load();
    }

    protected abstract BaseQuickAdapter createAdapter() throws Exception;

    protected abstract RecyclerView.LayoutManager getLayoutManager();

    public abstract <T> void onSuccess(List<T> list);
}
