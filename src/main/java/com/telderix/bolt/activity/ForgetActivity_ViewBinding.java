/*
 * Binds ForgetActivity's input views and layout to its fields and routes the next button's clicks
 * to its onClick; unbind reverses both. Every lookup is required, so a layout lacking one of these
 * ids fails while the binding is built.
 */
package com.telderix.bolt.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telderix.bolt.R;
import com.telderix.bolt.widget.CommonInputAccount;
import com.telderix.bolt.widget.CommonInputVerify;

public class ForgetActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Shadows the parent's target field with the concrete type. Both fields are set here, and on
   * unbind the child's field is cleared before super.unbind clears the parent's.
   */
  private ForgetActivity target;

  private View btnNextView;

  @UiThread
  public ForgetActivity_ViewBinding(ForgetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetActivity_ViewBinding(final ForgetActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.inputAccount = Utils.findRequiredViewAsType(source, R.id.input_account, "field 'inputAccount'", CommonInputAccount.class);
    target.inputVerify = Utils.findRequiredViewAsType(source, R.id.input_verify, "field 'inputVerify'", CommonInputVerify.class);
    target.inputAdmin = Utils.findRequiredViewAsType(source, R.id.input_admin, "field 'inputAdmin'", CommonInputAccount.class);
    target.dupFrame = Utils.findRequiredViewAsType(source, R.id.dup_frame, "field 'dupFrame'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    // Kept so that unbind can detach the listener even after the activity's btnNext field has been
    // set to null.
    btnNextView = view;
    // The debouncing listener ignores a second click posted before the first has been handled, so
    // a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetActivity target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputAccount = null;
    target.inputVerify = null;
    target.inputAdmin = null;
    target.dupFrame = null;
    target.btnNext = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;

    super.unbind();
  }
}
