/*
 * Binds LoginActivity's views to its fields and forwards clicks from seven of them to its single
 * onClick; unbind undoes both. Views described with both a field and a method get a field and a
 * listener, while register and login get only a listener, so their views are referenced only by
 * this binding. floatMessage is looked up as optional, so a layout without it leaves that field
 * null instead of failing; every other lookup is required.
 */
package com.telderix.bolt.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telderix.bolt.R;
import com.telderix.bolt.widget.FloatMessageTipView;

public class LoginActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginActivity target;

  /**
   * These seven views carry listeners and are held here so unbind can clear those listeners. Two
   * of them have no matching field on the activity.
   */
  private View btnForgetView;
  private View btnNumberView;
  private View btnModeView;
  private View btnEnterNetView;
  private View weChartLoginView;
  private View btnRegisterView;
  private View btnLoginView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView followed by castView splits the lookup from the type check. A wrong view
    // type then fails with the field name in the message, and the raw view is still kept for the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_forget, "field 'btnForget' and method 'onClick'");
    target.btnForget = Utils.castView(view, R.id.btn_forget, "field 'btnForget'", TextView.class);
    btnForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_number, "field 'btnNumber' and method 'onClick'");
    target.btnNumber = Utils.castView(view, R.id.btn_number, "field 'btnNumber'", TextView.class);
    btnNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mode, "field 'btnMode' and method 'onClick'");
    target.btnMode = Utils.castView(view, R.id.btn_mode, "field 'btnMode'", TextView.class);
    btnModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFrame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'mFrame'", FrameLayout.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_enter_net, "field 'netView' and method 'onClick'");
    target.netView = Utils.castView(view, R.id.btn_enter_net, "field 'netView'", TextView.class);
    btnEnterNetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btnEnv, btnSv and verticalLine are bound as TextViews from toolbar ids and get no listener
    // here.
    target.btnEnv = Utils.findRequiredViewAsType(source, R.id.toolbar_env, "field 'btnEnv'", TextView.class);
    target.btnSv = Utils.findRequiredViewAsType(source, R.id.toolbar_sv, "field 'btnSv'", TextView.class);
    target.verticalLine = Utils.findRequiredViewAsType(source, R.id.vertical_line, "field 'verticalLine'", TextView.class);
    target.mSlogan = Utils.findRequiredViewAsType(source, R.id.slogan, "field 'mSlogan'", TextView.class);
    // The optional lookup returns null when the id is absent, so any code that uses floatMessage
    // has to check it for null.
    target.floatMessage = Utils.findOptionalViewAsType(source, R.id.floatMessage, "field 'floatMessage'", FloatMessageTipView.class);
    view = Utils.findRequiredView(source, R.id.weChartLogin, "field 'weChartLogin' and method 'onClick'");
    target.weChartLogin = Utils.castView(view, R.id.weChartLogin, "field 'weChartLogin'", RelativeLayout.class);
    weChartLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Register and login have no field on the activity; their views can be reached only through
    // the references kept in this binding.
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onClick'");
    btnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    LoginActivity target = this.target;
    // Guard against a double unbind: a null target marks the bindings as already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are set to null so the activity stops referencing its views after unbind; any
    // later use of them sees null.
    target.btnForget = null;
    target.btnNumber = null;
    target.btnMode = null;
    target.mFrame = null;
    target.mLogo = null;
    target.netView = null;
    target.btnEnv = null;
    target.btnSv = null;
    target.verticalLine = null;
    target.mSlogan = null;
    target.floatMessage = null;
    target.weChartLogin = null;

    // Each of the seven listener views is detached in the order it was wired, and then its
    // reference is dropped.
    btnForgetView.setOnClickListener(null);
    btnForgetView = null;
    btnNumberView.setOnClickListener(null);
    btnNumberView = null;
    btnModeView.setOnClickListener(null);
    btnModeView = null;
    btnEnterNetView.setOnClickListener(null);
    btnEnterNetView = null;
    weChartLoginView.setOnClickListener(null);
    weChartLoginView = null;
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;

    // The parent unbind runs last and clears its own copy of the target.
    super.unbind();
  }
}
