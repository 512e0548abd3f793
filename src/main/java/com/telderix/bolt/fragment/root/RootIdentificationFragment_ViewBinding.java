/*
 * Binds the identification tab's views to fields of a RootIdentificationFragment and sends clicks
 * on the head image, contact and self-info views to its onClick. The constructor needs the
 * inflated layout, because each required lookup throws when its id is missing. unbind undoes the
 * binding once, clearing the fields and the listeners.
 */
package com.telderix.bolt.fragment.root;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telderix.bolt.R;

public class RootIdentificationFragment_ViewBinding implements Unbinder {
  private RootIdentificationFragment target;

  /**
   * These views are kept so unbind can detach their listeners; contact and self-info have no
   * fragment field of their own.
   */
  private View imgHeadView;
  private View contactView;
  private View selfInfoView;

  @UiThread
  public RootIdentificationFragment_ViewBinding(final RootIdentificationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string becomes part of that
    // error message.
    view = Utils.findRequiredView(source, R.id.img_head, "field 'imgHead' and method 'onClick'");
    target.imgHead = Utils.castView(view, R.id.img_head, "field 'imgHead'", ImageView.class);
    imgHeadView = view;
    // The debouncing listener ignores further clicks, on this view or any other debounced view,
    // until the main thread posts the re-enable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvStoreName = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'tvStoreName'", TextView.class);
    target.roleContainer = Utils.findRequiredViewAsType(source, R.id.role_panel, "field 'roleContainer'", FrameLayout.class);
    target.btn1 = Utils.findRequiredViewAsType(source, R.id.btn_1, "field 'btn1'", Button.class);
    target.btn2 = Utils.findRequiredViewAsType(source, R.id.btn_2, "field 'btn2'", Button.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    // Contact is bound for clicks only, so its view is kept here but not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.contact, "method 'onClick'");
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.self_info, "method 'onClick'");
    selfInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RootIdentificationFragment target = this.target;
    // A second unbind throws here instead of quietly nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later call fails the check above.
    this.target = null;

    target.imgHead = null;
    target.tvName = null;
    target.tvStoreName = null;
    target.roleContainer = null;
    target.btn1 = null;
    target.btn2 = null;
    target.container = null;

    // Removing the listeners cuts the path from the views back to the fragment through the
    // anonymous listener classes.
    imgHeadView.setOnClickListener(null);
    imgHeadView = null;
    contactView.setOnClickListener(null);
    contactView = null;
    selfInfoView.setOnClickListener(null);
    selfInfoView = null;
  }
}
