/*
 * Binds the register-admin screen's views to RegisterAdminActivity's fields with Butter Knife and
 * routes taps on five buttons to its one onClick method. The constructor looks up each view by
 * resource ID and throws at once if a view is missing or has the wrong type. It keeps each
 * clickable view so that unbind can detach its listener later. unbind clears the activity's
 * fields, then the listeners, then the parent binding, and it may run only once.
 */
package com.telderix.bolt.activity.register;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telderix.bolt.R;
import com.telderix.bolt.activity.BaseActivity_ViewBinding;
import com.telderix.bolt.widget.CommonInputAccount;
import com.telderix.bolt.widget.CommonInputPassword;
import com.telderix.bolt.widget.CommonInputVerify;

public class RegisterAdminActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set by the constructor and nulled by unbind; a null value here marks the binding as already
   * cleared.
   */
  private RegisterAdminActivity target;

  /**
   * These click sources are kept only so unbind can remove their listeners; three of them (call
   * verify, protocol, login back) have no field in the activity.
   */
  private View btnRegisterView;
  private View btnEnterNetView;
  private View btnCallVerifyView;
  private View btnProtocolView;
  private View btnLoginBackView;

  /**
   * Uses the window's decor view as the root for every lookup, so it must run after the activity's
   * layout is set, or the required lookups throw.
   */
  @UiThread
  public RegisterAdminActivity_ViewBinding(RegisterAdminActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterAdminActivity_ViewBinding(final RegisterAdminActivity target, View source) {
    // The parent binding runs first, with the same target and root.
    super(target, source);

    this.target = target;

    View view;
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'inputPhone'", CommonInputAccount.class);
    target.inputVerify = Utils.findRequiredViewAsType(source, R.id.input_verify, "field 'inputVerify'", CommonInputVerify.class);
    target.mSlogan = Utils.findRequiredViewAsType(source, R.id.slogan, "field 'mSlogan'", TextView.class);
    target.inputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'inputPassword'", CommonInputPassword.class);
    // btn_register is both a field and a click source, so it is found once as a plain View, cast
    // for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onClick'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", Button.class);
    btnRegisterView = view;
    // DebouncingOnClickListener ignores further taps on any debounced view until a re-enable task
    // it posts to the main thread has run, so a quick double tap reaches onClick once; all five
    // buttons share that onClick, which must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_enter_net, "field 'netView' and method 'onClick'");
    target.netView = Utils.castView(view, R.id.btn_enter_net, "field 'netView'", TextView.class);
    btnEnterNetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.verticalLine = Utils.findRequiredViewAsType(source, R.id.vertical_line, "field 'verticalLine'", TextView.class);
    target.mLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogo'", ImageView.class);
    target.lvProtocol = Utils.findRequiredViewAsType(source, R.id.lv_protocol, "field 'lvProtocol'", LinearLayout.class);
    // Only the listener is bound here; the activity holds no field for this button.
    view = Utils.findRequiredView(source, R.id.btn_call_verify, "method 'onClick'");
    btnCallVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_protocol, "method 'onClick'");
    btnProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_back, "method 'onClick'");
    btnLoginBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * A second call throws IllegalStateException because target is already null; the fields are
   * nulled before the listeners are detached, so the activity keeps no view after teardown.
   */
  @Override
  public void unbind() {
    RegisterAdminActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputPhone = null;
    target.inputVerify = null;
    target.mSlogan = null;
    target.inputPassword = null;
    target.btnRegister = null;
    target.netView = null;
    target.verticalLine = null;
    target.mLogo = null;
    target.lvProtocol = null;

    // Removing the listener drops the anonymous class, which refers to the activity, from the
    // view.
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
    btnEnterNetView.setOnClickListener(null);
    btnEnterNetView = null;
    btnCallVerifyView.setOnClickListener(null);
    btnCallVerifyView = null;
    btnProtocolView.setOnClickListener(null);
    btnProtocolView = null;
    btnLoginBackView.setOnClickListener(null);
    btnLoginBackView = null;

    // The parent binding is cleared last, which reverses the order used in the constructor.
    super.unbind();
  }
}
