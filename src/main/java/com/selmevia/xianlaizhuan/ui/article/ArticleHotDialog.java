/*
 * Shows a list of hot articles inside a dialog, with buttons to swap the set or open the full hot
 * list. The dialog's data, read through getData, is handed to onRefresh, which replaces the
 * adapter contents. Tapping a row opens ArticleDetailActivity for that item. The replace button
 * only posts an EventBus event, and the more button closes the dialog and starts
 * ArticleListActivity. onRefresh uses the adapter built in initView, so it must not be called
 * before initView has run.
 */
package com.selmevia.xianlaizhuan.ui.article;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.commonsdk.statistics.common.MLog;
import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.base.BaseDialog;
import com.selmevia.xianlaizhuan.bean.article.ArticleListBean;
import com.selmevia.xianlaizhuan.event.EventEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ArticleHotDialog extends BaseDialog<List<ArticleListBean.ListBean>> {
    RecyclerView recycler_view;

    private BaseQuickAdapter adapter;

    TextView btn_replace; //换一组按钮
    TextView btn_more_profit; //查看更多按钮

    public ArticleHotDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() throws Exception {
        recycler_view = findViewById(R.id.hot_recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        btn_replace = findViewById(R.id.btn_replace);
        // The dialog itself is the click listener; onClick below tells the two buttons apart by
        // view id.
        btn_replace.setOnClickListener(this);

        btn_more_profit = findViewById(R.id.btn_more_profit);
        btn_more_profit.setOnClickListener(this);

        adapter = new ArticleHotAdapter();
        recycler_view.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem gives null for a position outside the data, and then nothing is opened.
                ArticleListBean.ListBean listBean = (ArticleListBean.ListBean) adapter.getItem(position);
                if (listBean != null) {
                    Intent intent = new Intent(context, ArticleDetailActivity.class);
                    intent.putExtra("id", listBean.getId());
                    // A fixed classId of "-1" is sent here, whereas the list fragments send their
                    // own category id.
                    intent.putExtra("classId", "-1");
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData() throws Exception {
        MLog.e("lgh", "-----------------zou");
        // The list is filled only from the data the dialog already holds; no request is made here.
        onRefresh(getData());
    }

    /**
     * Replaces all rows with the given list rather than appending, so each call shows exactly one
     * set.
     */
    public void onRefresh(List<ArticleListBean.ListBean> data) {
        adapter.setNewData(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_replace:
                // The dialog does not fetch a new set itself, so new rows appear only when
                // onRefresh is called again with another list.
                EventBus.getDefault().post(new EventEntity.ReplaceArticle());
                break;
            case R.id.btn_more_profit:
                // The dialog is dismissed before the list screen starts, so it is not left open
                // behind it.
                dismiss();
                Intent intent = new Intent(context, ArticleListActivity.class);
                // Type 1 makes ArticleListActivity build video fragments with newMember "1", and
                // isHot is passed on to its category request.
                intent.putExtra("type", 1);
                intent.putExtra("isHot", "1");
                context.startActivity(intent);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.article_hot_dialog;
    }
}
