/*
 * Looks up the workspace tab's scroll view, two layouts, container and notification frame in the
 * given view, and assigns them to the fragment's fields. No clicks are bound. unbind nulls those
 * fields once and throws on a second call.
 */
package com.telderix.bolt.fragment.root;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telderix.bolt.R;
import com.telderix.bolt.widget.CustomHorizontalScrollView;

public class RootWorkspaceFragment_ViewBinding implements Unbinder {
  private RootWorkspaceFragment target;

  @UiThread
  public RootWorkspaceFragment_ViewBinding(RootWorkspaceFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the stated type, so the layout
    // must contain all five views.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", CustomHorizontalScrollView.class);
    target.layoutScrollview = Utils.findRequiredViewAsType(source, R.id.layout_scrollview, "field 'layoutScrollview'", LinearLayout.class);
    target.layoutCenter = Utils.findRequiredViewAsType(source, R.id.layout_center, "field 'layoutCenter'", LinearLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.notification = Utils.findRequiredViewAsType(source, R.id.notification, "field 'notification'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RootWorkspaceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so a repeat call hits the check above.
    this.target = null;

    target.mScrollView = null;
    target.layoutScrollview = null;
    target.layoutCenter = null;
    target.container = null;
    target.notification = null;
  }
}
