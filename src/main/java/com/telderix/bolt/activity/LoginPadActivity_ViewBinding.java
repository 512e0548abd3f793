/*
 * Wires LoginPadActivity's views to its fields and its click handler. The constructor looks up
 * each required view by id under the source view, stores it in the activity, and sends clicks on
 * the number, forget and login buttons to the activity's onClick. unbind undoes this, clearing the
 * fields and listeners, and can succeed only once per binding.
 */
package com.telderix.bolt.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telderix.bolt.R;

public class LoginPadActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held until unbind, which sets it to null so a second unbind call can be detected.
   */
  private LoginPadActivity target;

  /**
   * These views are kept so unbind can still remove their click listeners after the activity
   * fields are cleared.
   */
  private View btnNumberView;
  private View btnForgetView;
  /**
   * The login button has no activity field, so this reference is the only handle to it.
   */
  private View btnLoginView;
  @UiThread
  public LoginPadActivity_ViewBinding(LoginPadActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginPadActivity_ViewBinding(final LoginPadActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mFrame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'mFrame'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_number, "field 'btnNumber' and method 'onClick'");
    target.btnNumber = Utils.castView(view, R.id.btn_number, "field 'btnNumber'", TextView.class);
    btnNumberView = view;
    // The debouncing listener drops rapid repeat taps before passing the click to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_forget, "field 'btnForget' and method 'onClick'");
    target.btnForget = Utils.castView(view, R.id.btn_forget, "field 'btnForget'", TextView.class);
    btnForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btnEnv = Utils.findRequiredViewAsType(source, R.id.toolbar_env, "field 'btnEnv'", TextView.class);
    target.btnDebug = Utils.findRequiredViewAsType(source, R.id.toolbar_debug, "field 'btnDebug'", TextView.class);
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginPadActivity target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrame = null;
    target.btnNumber = null;
    target.btnForget = null;
    target.btnEnv = null;
    target.btnDebug = null;
    target.mToolbarTitle = null;

    btnNumberView.setOnClickListener(null);
    btnNumberView = null;
    btnForgetView.setOnClickListener(null);
    btnForgetView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;

    // The parent binding's views are cleared after this class's own.
    super.unbind();
  }
}
