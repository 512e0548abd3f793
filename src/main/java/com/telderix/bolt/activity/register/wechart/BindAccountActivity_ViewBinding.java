/*
 * Binds BindAccountActivity's phone and password inputs and its floating tip view by resource ID
 * with Butter Knife. Taps on btn_forget, btn_bind and btn_complete all go to the single
 * onViewClicked method, which has to branch on the view it gets. None of the three buttons is
 * stored in the activity; their views are kept here only so that unbind can detach them. unbind
 * may run only once and clears the fields, then the listeners, then the parent binding.
 */
package com.telderix.bolt.activity.register.wechart;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telderix.bolt.R;
import com.telderix.bolt.activity.BaseActivity_ViewBinding;
import com.telderix.bolt.widget.CommonInputAccount;
import com.telderix.bolt.widget.CommonInputPassword;
import com.telderix.bolt.widget.FloatMessageTipView;

public class BindAccountActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared by unbind; a null value here is what makes a second unbind throw.
   */
  private BindAccountActivity target;

  private View btnForgetView;
  private View btnBindView;
  private View btnCompleteView;

  /**
   * Takes the decor view as the lookup root, so it must be called after the layout is set.
   */
  @UiThread
  public BindAccountActivity_ViewBinding(BindAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindAccountActivity_ViewBinding(final BindAccountActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'inputPhone'", CommonInputAccount.class);
    target.inputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'inputPassword'", CommonInputPassword.class);
    target.floatMessage = Utils.findRequiredViewAsType(source, R.id.floatMessage, "field 'floatMessage'", FloatMessageTipView.class);
    // Each lookup reuses the local view variable; the debouncing listener ignores a tap that lands
    // before the previous debounced tap's re-enable task has run on the main thread.
    view = Utils.findRequiredView(source, R.id.btn_forget, "method 'onViewClicked'");
    btnForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bind, "method 'onViewClicked'");
    btnBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'onViewClicked'");
    btnCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputPhone = null;
    target.inputPassword = null;
    target.floatMessage = null;

    btnForgetView.setOnClickListener(null);
    btnForgetView = null;
    btnBindView.setOnClickListener(null);
    btnBindView = null;
    btnCompleteView.setOnClickListener(null);
    btnCompleteView = null;

    super.unbind();
  }
}
