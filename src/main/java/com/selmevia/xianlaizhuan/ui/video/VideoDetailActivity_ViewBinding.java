/*
 * Connects VideoDetailActivity to its layout: it looks up the scroller, the title and time text
 * views and the X5 web view by id and stores them in the activity's fields. It also routes both
 * share buttons to onViewClicked. unbind reverses all of this, clearing the fields and listeners
 * and dropping its own reference to the activity.
 */
package com.selmevia.xianlaizhuan.ui.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmevia.xianlaizhuan.R;
import com.selmevia.xianlaizhuan.utils.X5WebView;

public class VideoDetailActivity_ViewBinding implements Unbinder {
    private VideoDetailActivity target;

    private View btn_wx_share;
    private View btn_circle_share;

    @UiThread
    public VideoDetailActivity_ViewBinding(VideoDetailActivity target) {
        // Uses the window's decor view as the search root, so every id is looked up across the
        // whole content tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoDetailActivity_ViewBinding(final VideoDetailActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // message quotes the field name.
        target.nested_scroll = Utils.findRequiredViewAsType(source, R.id.nested_scroll, "field 'nested_scroll'", NestedScrollView.class);
        target.tv_video_title = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tv_video_title'", TextView.class);
        target.tv_video_time = Utils.findRequiredViewAsType(source, R.id.tv_video_time, "field 'tv_video_time'", TextView.class);
        target.jv_video = Utils.findRequiredViewAsType(source, R.id.jv_video, "field 'jv_video'", X5WebView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.btn_wx_share, "method 'onViewClicked'");
        btn_wx_share = view;
        // DebouncingOnClickListener ignores a click that arrives before its previous click has
        // been re-enabled, so a quick double tap starts one share.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_circle_share, "method 'onViewClicked'");
        btn_circle_share = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoDetailActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nested_scroll = null;
        target.tv_video_title = null;
        target.tv_video_time = null;
        target.jv_video = null;

        // Listeners are removed so the buttons no longer hold a path back to the activity.
        btn_wx_share.setOnClickListener(null);
        btn_wx_share = null;
        btn_circle_share.setOnClickListener(null);
        btn_circle_share = null;
    }
}
