/*
 * Connects MainActivity's three tab layouts to its fields and click handler, and undoes that link
 * on unbind. The constructor finds each view by id in the given root (the window's decor view by
 * default), casts it into the matching field, stores it, and attaches a DebouncingOnClickListener
 * that forwards clicks to onViewClicked. unbind may be called once; it clears the activity's
 * fields and the listeners, so the views no longer call into the activity.
 */
package com.selmevia.xianlaizhuan.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selmevia.xianlaizhuan.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view2131296461;
  private View view2131296462;
  private View view2131296463;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and its message names the
    // field and method.
    view = Utils.findRequiredView(source, R.id.main_tab01, "field 'main_tab01' and method 'onViewClicked'");
    target.main_tab01 = Utils.castView(view, R.id.main_tab01, "field 'main_tab01'", LinearLayout.class);
    view2131296461 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_tab02, "field 'main_tab02' and method 'onViewClicked'");
    target.main_tab02 = Utils.castView(view, R.id.main_tab02, "field 'main_tab02'", LinearLayout.class);
    view2131296462 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_tab03, "field 'main_tab03' and method 'onViewClicked'");
    target.main_tab03 = Utils.castView(view, R.id.main_tab03, "field 'main_tab03'", LinearLayout.class);
    view2131296463 = view;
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
    MainActivity target = this.target;
    // A second unbind fails immediately, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main_tab01 = null;
    target.main_tab02 = null;
    target.main_tab03 = null;

    view2131296461.setOnClickListener(null);
    view2131296461 = null;
    view2131296462.setOnClickListener(null);
    view2131296462 = null;
    view2131296463.setOnClickListener(null);
    view2131296463 = null;
  }
}
