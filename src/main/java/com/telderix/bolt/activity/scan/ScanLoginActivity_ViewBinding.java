/*
 * Routes taps on ScanLoginActivity's confirm and cancel buttons to its shared onClick through
 * Butter Knife's debouncing listeners, setting no activity fields. unbind may run only once; it
 * detaches both listeners and then clears the parent binding.
 */
package com.telderix.bolt.activity.scan;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telderix.bolt.R;
import com.telderix.bolt.activity.BaseActivity_ViewBinding;

public class ScanLoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind, which makes a second unbind throw.
   */
  private ScanLoginActivity target;

  private View btnLoginConfirmView;
  private View btnLoginCancelView;

  /**
   * Looks up both buttons under the window's decor view; if either ID is missing the constructor
   * throws, so the layout must be set first.
   */
  @UiThread
  public ScanLoginActivity_ViewBinding(ScanLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanLoginActivity_ViewBinding(final ScanLoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // onClick serves both buttons and must tell them apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.btn_login_confirm, "method 'onClick'");
    btnLoginConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_cancel, "method 'onClick'");
    btnLoginCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The listeners are removed before the parent binding is cleared.
   */
  @Override
  public void unbind() {
    ScanLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnLoginConfirmView.setOnClickListener(null);
    btnLoginConfirmView = null;
    btnLoginCancelView.setOnClickListener(null);
    btnLoginCancelView = null;

    super.unbind();
  }
}
