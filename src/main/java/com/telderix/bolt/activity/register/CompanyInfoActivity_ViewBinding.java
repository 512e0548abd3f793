/*
 * Binds CompanyInfoActivity's company-name input, two scale selectors and previous/next buttons to
 * its fields. Clicks on the four clickable views go to its onViewClicked rather than onClick.
 * unbind nulls the five fields, detaches the four listeners, and finally runs the parent unbind,
 * which clears the parent's own target reference. All lookups are required, so a layout lacking
 * any of these ids fails at bind time.
 */
package com.telderix.bolt.activity.register;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telderix.bolt.R;
import com.telderix.bolt.activity.BaseActivity_ViewBinding;
import com.telderix.bolt.widget.CommonInputAccount;
import com.telderix.bolt.widget.CommonItemRightSubTitle;

/**
 * This binding lives in the register package but extends the base binding from the activity
 * package, which is why it imports BaseActivity_ViewBinding.
 */
public class CompanyInfoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CompanyInfoActivity target;

  /**
   * Separate references to the clickable views, so their listeners can still be detached after the
   * activity's typed fields are set to null.
   */
  private View selectCompanyScaleView;
  private View selectSaleScaleView;
  private View btnPreView;
  private View btnNextView;

  @UiThread
  public CompanyInfoActivity_ViewBinding(CompanyInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompanyInfoActivity_ViewBinding(final CompanyInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.inputCompanyName = Utils.findRequiredViewAsType(source, R.id.input_company_name, "field 'inputCompanyName'", CommonInputAccount.class);
    // All four click wirings share onViewClicked, which receives the clicked view and has to
    // branch on its id.
    view = Utils.findRequiredView(source, R.id.select_company_scale, "field 'selectCompanyScale' and method 'onViewClicked'");
    target.selectCompanyScale = Utils.castView(view, R.id.select_company_scale, "field 'selectCompanyScale'", CommonItemRightSubTitle.class);
    selectCompanyScaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_sale_scale, "field 'selectSaleScale' and method 'onViewClicked'");
    target.selectSaleScale = Utils.castView(view, R.id.select_sale_scale, "field 'selectSaleScale'", CommonItemRightSubTitle.class);
    selectSaleScaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_pre, "field 'btnPre' and method 'onViewClicked'");
    target.btnPre = Utils.castView(view, R.id.btn_pre, "field 'btnPre'", Button.class);
    btnPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CompanyInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is set to null before the fields, so a second unbind call throws instead of
    // clearing everything twice.
    this.target = null;

    target.inputCompanyName = null;
    target.selectCompanyScale = null;
    target.selectSaleScale = null;
    target.btnPre = null;
    target.btnNext = null;

    // The listeners are detached after the fields are cleared; this order works because these
    // references are separate from the activity's fields.
    selectCompanyScaleView.setOnClickListener(null);
    selectCompanyScaleView = null;
    selectSaleScaleView.setOnClickListener(null);
    selectSaleScaleView = null;
    btnPreView.setOnClickListener(null);
    btnPreView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;

    super.unbind();
  }
}
