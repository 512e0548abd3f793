/*
 * Connects BindPhoneActivity to its layout. Each annotated field is looked up in the source view
 * by id, checked for presence and type, and assigned. The two clickable views get click listeners
 * that forward to onViewClicked and ignore a click arriving right after another. Those views are
 * kept so unbind can remove their listeners. unbind clears every reference, can run only once, and
 * then passes to the base binding.
 */
package com.telderix.bolt.activity.register.wechart;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telderix.bolt.R;
import com.telderix.bolt.activity.BaseActivity_ViewBinding;
import com.telderix.bolt.widget.CommonInputAccount;
import com.telderix.bolt.widget.CommonInputPassword;
import com.telderix.bolt.widget.CommonInputVerify;
import com.telderix.bolt.widget.FloatMessageTipView;

public class BindPhoneActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which marks the binding as already cleared.
   */
  private BindPhoneActivity target;

  /**
   * Kept only so unbind can remove the listener from this view.
   */
  private View btnModeSource;

  private View btnBindSource;

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    // Binds against the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    // The base binding runs first, so fields declared in BaseActivity are bound before these.
    super(target, source);

    this.target = target;

    View view;
    // Fails with the quoted description if the id is missing from the layout; castView then checks
    // the type.
    view = Utils.findRequiredView(source, R.id.btn_mode, "field 'btnMode' and method 'onViewClicked'");
    target.btnMode = Utils.castView(view, R.id.btn_mode, "field 'btnMode'", TextView.class);
    btnModeSource = view;
    // Both clickable views forward to the same onViewClicked, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'inputPhone'", CommonInputAccount.class);
    target.inputFatherAccount = Utils.findRequiredViewAsType(source, R.id.input_father_account, "field 'inputFatherAccount'", CommonInputAccount.class);
    target.inputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'inputPassword'", CommonInputPassword.class);
    target.floatMessage = Utils.findRequiredViewAsType(source, R.id.floatMessage, "field 'floatMessage'", FloatMessageTipView.class);
    target.inputAccount = Utils.findRequiredViewAsType(source, R.id.input_account, "field 'inputAccount'", CommonInputAccount.class);
    target.inputVerify = Utils.findRequiredViewAsType(source, R.id.input_verify, "field 'inputVerify'", CommonInputVerify.class);
    view = Utils.findRequiredView(source, R.id.btn_bind, "field 'btnBind' and method 'onViewClicked'");
    target.btnBind = Utils.castView(view, R.id.btn_bind, "field 'btnBind'", Button.class);
    btnBindSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    // A second call to unbind throws here instead of clearing references twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnMode = null;
    target.inputPhone = null;
    target.inputFatherAccount = null;
    target.inputPassword = null;
    target.floatMessage = null;
    target.inputAccount = null;
    target.inputVerify = null;
    target.btnBind = null;

    // Listeners are removed before the views are dropped, so the views no longer hold the activity
    // through their listeners.
    btnModeSource.setOnClickListener(null);
    btnModeSource = null;
    btnBindSource.setOnClickListener(null);
    btnBindSource = null;

    // The base binding's fields are cleared last.
    super.unbind();
  }
}
