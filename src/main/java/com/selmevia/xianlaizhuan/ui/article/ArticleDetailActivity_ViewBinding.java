/*
 * Binds ArticleDetailActivity's annotated fields to views in its layout and gives the read-all and
 * two share buttons click listeners that call onViewClicked. The one-argument constructor uses the
 * window's decor view as the root for the lookups. unbind clears the fields and removes the
 * listeners. A binding can be cleared once: a second unbind throws IllegalStateException.
 */
package com.selmevia.xianlaizhuan.ui.article;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;
import com.selmevia.xianlaizhuan.R;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
  private ArticleDetailActivity target;

  /**
   * The three clickable views are kept so that unbind can detach their listeners.
   */
  private View view2131296317;

  private View view2131296324;

  private View view2131296313;

  @UiThread
  public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ArticleDetailActivity_ViewBinding(final ArticleDetailActivity target, View source) {
    this.target = target;

    View view;
    // A view that is missing or has the wrong type makes the lookup throw, and the description
    // string names the field in that error.
    target.tv_article_title = Utils.findRequiredViewAsType(source, R.id.tv_article_title, "field 'tv_article_title'", TextView.class);
    target.tv_article_time = Utils.findRequiredViewAsType(source, R.id.tv_article_time, "field 'tv_article_time'", TextView.class);
    target.tv_article_content = Utils.findRequiredViewAsType(source, R.id.tv_article_content, "field 'tv_article_content'", WebView.class);
    view = Utils.findRequiredView(source, R.id.btn_look_all, "field 'btn_look_all' and method 'onViewClicked'");
    target.btn_look_all = Utils.castView(view, R.id.btn_look_all, "field 'btn_look_all'", RelativeLayout.class);
    view2131296317 = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap does not run a
    // share twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.nested_scroll = Utils.findRequiredViewAsType(source, R.id.nested_scroll, "field 'nested_scroll'", NestedScrollView.class);
    target.tv_content_view = Utils.findRequiredViewAsType(source, R.id.tv_content_view, "field 'tv_content_view'", TextView.class);
    // The share buttons get click listeners only; the activity has no fields for them.
    view = Utils.findRequiredView(source, R.id.btn_wx_share, "method 'onViewClicked'");
    view2131296324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_circle_share, "method 'onViewClicked'");
    view2131296313 = view;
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
    ArticleDetailActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding its views after unbinding.
    target.tv_article_title = null;
    target.tv_article_time = null;
    target.tv_article_content = null;
    target.btn_look_all = null;
    target.nested_scroll = null;
    target.tv_content_view = null;

    view2131296317.setOnClickListener(null);
    view2131296317 = null;
    view2131296324.setOnClickListener(null);
    view2131296324 = null;
    view2131296313.setOnClickListener(null);
    view2131296313 = null;
  }
}
