/*
 * Routes taps on ScanLoginSuccessActivity's btn_change_account and btn_login_succ_get_buy to its
 * shared onClick through Butter Knife's debouncing listeners, setting no activity fields. unbind
 * may run only once; it detaches both listeners and then clears the parent binding.
 */
package com.telderix.bolt.activity.scan;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telderix.bolt.R;
import com.telderix.bolt.activity.BaseActivity_ViewBinding;

public class ScanLoginSuccessActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  private ScanLoginSuccessActivity target;

  private View btnChangeAccountView;
  private View btnLoginSuccGetBuyView;

  /**
   * Uses the window's decor view as the root; a missing button ID throws here, so the layout must
   * already be set.
   */
  @UiThread
  public ScanLoginSuccessActivity_ViewBinding(ScanLoginSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanLoginSuccessActivity_ViewBinding(final ScanLoginSuccessActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Both buttons share onClick, which branches on the view it receives.
    view = Utils.findRequiredView(source, R.id.btn_change_account, "method 'onClick'");
    btnChangeAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_succ_get_buy, "method 'onClick'");
    btnLoginSuccGetBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Throws IllegalStateException if called again.
   */
  @Override
  public void unbind() {
    ScanLoginSuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnChangeAccountView.setOnClickListener(null);
    btnChangeAccountView = null;
    btnLoginSuccGetBuyView.setOnClickListener(null);
    btnLoginSuccGetBuyView = null;

    super.unbind();
  }
}
