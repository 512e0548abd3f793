/*
 * Wires RootActivity's views to its fields. Clicks on the role selector and the floating circle
 * are sent to the activity's onClick. The constructor finds each required view by id under the
 * source view, and unbind clears those fields and removes the two listeners. A binding can be
 * unbound only once.
 */
package com.telderix.bolt.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telderix.bolt.R;
import com.telderix.bolt.widget.CircleFloatingView;
import com.telderix.bolt.widget.NoScrollViewPager;

public class RootActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which lets a repeated unbind be detected.
   */
  private RootActivity target;

  /**
   * These two views are kept so their listeners can be removed in unbind after the activity fields
   * are nulled.
   */
  private View spinnerRoleView;
  private View floatCircleView;

  @UiThread
  public RootActivity_ViewBinding(RootActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RootActivity_ViewBinding(final RootActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup is required: a missing id or a view of the wrong type fails here, during
    // binding.
    target.idViewpager = Utils.findRequiredViewAsType(source, R.id.id_viewpager, "field 'idViewpager'", NoScrollViewPager.class);
    target.tabBar = Utils.findRequiredViewAsType(source, R.id.tab_bar, "field 'tabBar'", LinearLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'tvLoading'", LinearLayout.class);
    // The role selector is stored as a TextView field and is also used for clicks, so its view is
    // cast and kept.
    view = Utils.findRequiredView(source, R.id.spinner_role, "field 'tvRole' and method 'onClick'");
    target.tvRole = Utils.castView(view, R.id.spinner_role, "field 'tvRole'", TextView.class);
    spinnerRoleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbarLeftBtn = Utils.findRequiredViewAsType(source, R.id.icon_left, "field 'toolbarLeftBtn'", TextView.class);
    target.toolbarRightBtn = Utils.findRequiredViewAsType(source, R.id.icon_right, "field 'toolbarRightBtn'", TextView.class);
    target.mSwitchBar = Utils.findRequiredViewAsType(source, R.id.tool, "field 'mSwitchBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.floatCircle, "field 'floatCircle' and method 'onClick'");
    target.floatCircle = Utils.castView(view, R.id.floatCircle, "field 'floatCircle'", CircleFloatingView.class);
    floatCircleView = view;
    // The debouncing listener filters rapid repeat taps before passing the click on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RootActivity target = this.target;
    // Throws on a second call, because the first unbind already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idViewpager = null;
    target.tabBar = null;
    target.root = null;
    target.tvLoading = null;
    target.tvRole = null;
    target.toolbarLeftBtn = null;
    target.toolbarRightBtn = null;
    target.mSwitchBar = null;
    target.floatCircle = null;

    spinnerRoleView.setOnClickListener(null);
    spinnerRoleView = null;
    floatCircleView.setOnClickListener(null);
    floatCircleView = null;

    // The parent binding is cleared last, after this class's fields and listeners.
    super.unbind();
  }
}
