/*
 * Binds RegisterSelectBusinessMode's list and next button by resource ID with Butter Knife. It
 * sends taps on btn_next and btn_pre to the activity's shared onClick, which must tell them apart
 * by the view passed in. unbind reverses this once: it clears the fields, detaches both listeners,
 * then clears the parent binding.
 */
package com.telderix.bolt.activity.register;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telderix.bolt.R;
import com.telderix.bolt.activity.BaseActivity_ViewBinding;

public class RegisterSelectBusinessMode_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind; a second unbind sees this and throws.
   */
  private RegisterSelectBusinessMode target;

  private View btnNextView;
  private View btnPreView;

  /**
   * Looks up views under the window's decor view, so the layout must already be set, or the
   * required lookups throw.
   */
  @UiThread
  public RegisterSelectBusinessMode_ViewBinding(RegisterSelectBusinessMode target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterSelectBusinessMode_ViewBinding(final RegisterSelectBusinessMode target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lv'", ListView.class);
    // Found once as a View, so the same instance serves both the btnNext field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_pre gets a listener but has no field in the activity.
    view = Utils.findRequiredView(source, R.id.btn_pre, "method 'onClick'");
    btnPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterSelectBusinessMode target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv = null;
    target.btnNext = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
    btnPreView.setOnClickListener(null);
    btnPreView = null;

    super.unbind();
  }
}
