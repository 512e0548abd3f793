/*
 * Binds LoginAdminActivity's pager, tab bar and wave view to its fields, wires the employee-login
 * button to its onClick, and loads two tab titles from string resources. The titles are plain
 * strings, so unbind clears only the view fields and the listener and leaves the titles set.
 */
package com.telderix.bolt.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telderix.bolt.R;
import com.telderix.bolt.widget.WaveView;

public class LoginAdminActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginAdminActivity target;

  private View btnLoginEmpView;

  @UiThread
  public LoginAdminActivity_ViewBinding(LoginAdminActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginAdminActivity_ViewBinding(final LoginAdminActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required lookups: a missing id or a wrong view type fails while the binding is built, before
    // the activity can use these fields.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container_vp, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.container_tabs, "field 'mTabLayout'", TabLayout.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave, "field 'waveView'", WaveView.class);
    view = Utils.findRequiredView(source, R.id.btn_login_emp, "method 'onClick'");
    btnLoginEmpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // The titles are read once, at bind time, from the resources of the source view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mTabTitleEmp = res.getString(R.string.tab_text_emp_login);
    target.mTabTitleBoss = res.getString(R.string.tab_text_boss_login);
  }

  @Override
  public void unbind() {
    LoginAdminActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Setting target to null first makes a second unbind throw instead of clearing the fields
    // twice.
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.waveView = null;

    btnLoginEmpView.setOnClickListener(null);
    btnLoginEmpView = null;

    super.unbind();
  }
}
