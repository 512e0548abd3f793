/*
 * Binds the pad web screen's control bar and its three text buttons to a PadWebViewActivity, and
 * sends each button's clicks to the activity's onClick. The one-argument constructor searches the
 * window's decor view. unbind can run only once; it clears the fields and the listeners.
 */
package com.telderix.bolt.pad;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telderix.bolt.R;

public class PadWebViewActivity_ViewBinding implements Unbinder {
  private PadWebViewActivity target;

  /**
   * These views are kept so unbind can remove their click listeners.
   */
  private View tvGoBackView;
  private View tvRefreshView;
  private View tvClearView;

  @UiThread
  public PadWebViewActivity_ViewBinding(PadWebViewActivity target) {
    // The decor view is the window's root, so the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PadWebViewActivity_ViewBinding(final PadWebViewActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a LinearLayout.
    target.mLinearControl = Utils.findRequiredViewAsType(source, R.id.linear_control, "field 'mLinearControl'", LinearLayout.class);
    // The view is both stored on the activity and given a listener, so the lookup message names
    // both the field and the method.
    view = Utils.findRequiredView(source, R.id.tvGoBack, "field 'mTvGoBack' and method 'onClick'");
    target.mTvGoBack = Utils.castView(view, R.id.tvGoBack, "field 'mTvGoBack'", TextView.class);
    tvGoBackView = view;
    // Debounced: another click on any debounced view is ignored until the main thread posts the
    // re-enable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRefresh, "field 'mTvRefresh' and method 'onClick'");
    target.mTvRefresh = Utils.castView(view, R.id.tvRefresh, "field 'mTvRefresh'", TextView.class);
    tvRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvClear, "field 'mTvClear' and method 'onClick'");
    target.mTvClear = Utils.castView(view, R.id.tvClear, "field 'mTvClear'", TextView.class);
    tvClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PadWebViewActivity target = this.target;
    // Guards against a second unbind, which would otherwise work on fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearControl = null;
    target.mTvGoBack = null;
    target.mTvRefresh = null;
    target.mTvClear = null;

    // Removing the listeners cuts the path from the views back to the activity through the
    // anonymous classes.
    tvGoBackView.setOnClickListener(null);
    tvGoBackView = null;
    tvRefreshView.setOnClickListener(null);
    tvRefreshView = null;
    tvClearView.setOnClickListener(null);
    tvClearView = null;
  }
}
