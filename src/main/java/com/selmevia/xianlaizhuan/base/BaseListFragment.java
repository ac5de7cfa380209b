/*
 * Base list fragment: onCreateView stacks the subclass's layout and an error TextView in one
 * FrameLayout. onViewCreated then runs initView, which wires recycler_view to the layout manager
 * and adapter, and after that initData. request() loads the page held in pagerIndex, onRefresh
 * first sets that back to 1, and subclasses receive results through onSuccess or onFailure.
 * showErrorView covers the list until it is tapped.
 */
package com.selmevia.xianlaizhuan.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.utils.PreferenceUtil;

import java.util.List;

/**
 * A fragment around one RecyclerView (`recycler_view`), paged from pagerIndex 1, with an error view
 * over the list that retries on a tap.
 */
public abstract class BaseListFragment extends Fragment {
    protected BaseQuickAdapter adapter;
    protected RecyclerView recycler_view;
    protected int pagerIndex = 1;
    protected PreferenceUtil preferenceUtil;
    private TextView errorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The error view is added after the layout, so it is drawn on top of it.
        FrameLayout root = new FrameLayout(getContext());
        inflater.inflate(getLayoutId(), root, true);
        // Inflated with attachToRoot false so that the returned view is the TextView itself, which
        // is then added by hand; with true the call would return the FrameLayout and the cast
        // would fail.
        errorView = (TextView) inflater.inflate(R.layout.error_view, root, false);
        root.addView(errorView);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preferenceUtil = PreferenceUtil.getInstance(getContext());
        try {
            initView();
            initData();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected abstract int getLayoutId();

    protected void initView() throws Exception {
        // getView() is the FrameLayout from onCreateView, which is already set when onViewCreated
        // runs.
        recycler_view = getView().findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(getLayoutManager());
        adapter = createAdapter();
        recycler_view.setAdapter(adapter);
    }

    protected void initData() throws Exception {
    }

    protected abstract BaseQuickAdapter createAdapter() throws Exception;

    protected abstract RecyclerView.LayoutManager getLayoutManager();

    public abstract void request();

    public void onRefresh() {
        // Back to the first page before requesting: after paging to 3, a refresh asks for 1.
        pagerIndex = 1;
        request();
    }

    public abstract <T> void onSuccess(List<T> list);

    public void onFailure(String msg) {
        // No toast once the fragment has no context, as when an answer arrives after it was
        // detached.
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Covers the list; a tap hides it again and runs the listener.
     *
     * @param imageRes drawable above the text, -1 for none
     * @param message  text, null for the default one
     */
    public void showErrorView(int imageRes, String message, final View.OnClickListener listener) {
        // Any negative id, such as -1, becomes 0, which sets no top drawable; a non-negative id is
        // used as given.
        errorView.setCompoundDrawablesWithIntrinsicBounds(0, Math.max(imageRes, 0), 0, 0);
        // A null message leaves whatever text the view already shows.
        if (message != null) {
            errorView.setText(message);
        }
        errorView.setVisibility(View.VISIBLE);
        // listener must not be null, since a tap calls it right after hiding the view.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.setVisibility(View.GONE);
                listener.onClick(v);
            }
        });
    }
}
