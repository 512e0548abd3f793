/*
 * Collects a company name, staff size and annual sales range during store registration and submits
 * them with the job type and scene ids from the previous screen. onCreate fills the two option
 * lists before building a picker over each, and each picker's callback writes the chosen label to
 * its row and keeps that entry's key. The next button checks the name length and calls
 * processOpenBusiness, which puts every value in the URL query. On success it stores the returned
 * token as the session id and reopens LoginActivity through registerSuccess.
 */
package com.telderix.bolt.activity.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.BaseActivity;
import com.telderix.bolt.activity.LoginActivity;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.domain.BaseRequest;
import com.telderix.bolt.domain.model.SelectBean;
import com.telderix.bolt.domain.request.SaveJobTypeAndSceneResponse;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.util.L;
import com.telderix.bolt.widget.CommonInputAccount;
import com.telderix.bolt.widget.CommonItemRightSubTitle;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 门店信息填写
 *
 */
public class CompanyInfoActivity extends BaseActivity {

    @BindView(R.id.input_company_name)
    CommonInputAccount inputCompanyName;         //填写公司名称
    @BindView(R.id.select_company_scale)
    CommonItemRightSubTitle selectCompanyScale;  // 选择公司规模
    @BindView(R.id.select_sale_scale)
    CommonItemRightSubTitle selectSaleScale;     // 选择商品销售规模
    @BindView(R.id.btn_pre)
    Button btnPre;
    @BindView(R.id.btn_next)
    Button btnNext;

    /**
     * Each picker is given one of these lists, so the index it reports is an index into the same
     * list; every entry pairs the key sent to the server with the label shown.
     */
    private ArrayList<SelectBean> companyScales = new ArrayList<>();
    private ArrayList<SelectBean> saleScales = new ArrayList<>();
    private String companyScaleKey;// 公司规模的键值

    private String saleScaleKey;// 商品销售规模的键值

    private String companyName;// 公司名称

    private OptionsPickerView companyScaleOptions;
    private OptionsPickerView saleScaleOptions;

    /**
     * onCreate replaces these defaults with the id and sid extras, which are null when missing;
     * mId is sent as jobType and mSelectModeId as sid.
     */
    private String mId = "";
    private String mName = "";
    private String mSelectModeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info);

        ButterKnife.bind(this);

        // The lists must be filled first, because setPicker is handed them when the pickers are
        // built.
        getNoLinkData();

        initNoLinkOptionsPicker();

        mId = getIntent().getStringExtra("id");
        mName = getIntent().getStringExtra("name");
        mSelectModeId = getIntent().getStringExtra("sid");
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Does no handling of its own; it only passes the click on to VdsAgent.onClick.
        VdsAgent.onClick(this, v);
    }

    @OnClick({R.id.select_company_scale, R.id.select_sale_scale, R.id.btn_pre, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.select_company_scale:
                // Closes the keyboard the name input may have opened, so it does not cover the
                // picker.
                hideSoftKeyboard();
                companyScaleOptions.show();
                break;
            case R.id.select_sale_scale:
                hideSoftKeyboard();
                saleScaleOptions.show();
                break;
            case R.id.btn_pre:
                finish();
                break;
            case R.id.btn_next:
                // Only the length is checked: a trimmed name over 20 characters, for example 21,
                // is refused with a toast; an empty name passes and is left out of the request,
                // and neither picker choice is required here.
                companyName = inputCompanyName.getContent().trim();
                if (!TextUtils.isEmpty(companyName) &&  companyName.length() > 20) {
                    Toast toast = Toast.makeText(this, R.string.company_name_too_long, Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                } else {
                    processOpenBusiness();
                }
                break;
        }
    }

    /**
     * 初始化非交叉联动选择项
     */
    private void initNoLinkOptionsPicker() {
        /**
         * 公司规模选择
         */
        companyScaleOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes companyScales; choosing the third entry sets the subtitle to
                // 50-100 and the key to 100, and 500以上 maps to 1000, so the key is the top of the
                // range.
                selectCompanyScale.setSubTitle(companyScales.get(options1).getPickerViewText());
                companyScaleKey = companyScales.get(options1).getKey();

            }
        })
                .setCancelColor(getResources().getColor(R.color.color_icon_blue))//取消按钮颜色
                .setSubmitColor(getResources().getColor(R.color.color_icon_blue))//确定按钮颜色
                .build();

        companyScaleOptions.setPicker(companyScales);

        /**
         * 销售规模选择
         */
        saleScaleOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Same mapping for sales: choosing 1亿以上 stores the key 20000.
                selectSaleScale.setSubTitle(saleScales.get(options1).getPickerViewText());
                saleScaleKey = saleScales.get(options1).getKey();

            }
        })
                .setCancelColor(getResources().getColor(R.color.color_icon_blue))//取消按钮颜色
                .setSubmitColor(getResources().getColor(R.color.color_icon_blue))//确定按钮颜色
                .build();

        saleScaleOptions.setPicker(saleScales);
    }

    private void refreshButton() {
        // Next is enabled only when both picker keys are non-empty.
        boolean enabled = !TextUtils.isEmpty(companyScaleKey) && !TextUtils.isEmpty(saleScaleKey);

        btnNext.setEnabled(enabled);
    }

    /**
     * 设置非交叉联动的数据
     * companyScales = "员工数 20以下 20-50 50-100 100-500 500以上", //公司规模
     * saleScale    = 年销售额 200万以下 200-500万 500-1000万 1000-5000万 5000万-1亿 1亿以上  // 销售规模 单位 万
     */
    private void getNoLinkData() {
        // 公司规模
        companyScales.add(new SelectBean("20", "20以下"));
        companyScales.add(new SelectBean("50", "20-50"));
        companyScales.add(new SelectBean("100", "50-100"));
        companyScales.add(new SelectBean("500", "100-500"));
        companyScales.add(new SelectBean("1000", "500以上"));
        // 销售规模 单位 万
        saleScales.add(new SelectBean("200", "200万以下"));
        saleScales.add(new SelectBean("500", "200-500万"));
        saleScales.add(new SelectBean("1000", "500-1000万"));
        saleScales.add(new SelectBean("5000", "1000-5000万"));
        saleScales.add(new SelectBean("10000", "5000万-1亿"));
        saleScales.add(new SelectBean("20000", "1亿以上"));

    }

    private void processOpenBusiness() {

        // Optional parts are added only when non-empty, and only the name is URI-encoded; with the
        // name Acme and only staff size 50 chosen, the query ends
        // &companyName=Acme&staffingSize=50&newVersion=1.
        String url = AppConfig.ADMIN_URL + "api/guide/saveJobTypeAndScene?jobType=" + mId +
                "&sid=" + String.valueOf(mSelectModeId) +
                (TextUtils.isEmpty(companyName) ? "" : "&companyName=" + Uri.encode(companyName)) +
                (TextUtils.isEmpty(companyScaleKey) ? "" : "&staffingSize=" + companyScaleKey ) +
                (TextUtils.isEmpty(saleScaleKey) ? "" : "&annualSales=" + saleScaleKey ) +
                "&newVersion=" + 1;  //新版本创店；

        showLoadingDialog();

        // Every value travels in the URL, so the body is an empty BaseRequest.
        GsonRequest request = new GsonRequest(url, new BaseRequest(), SaveJobTypeAndSceneResponse.class,
                new Response.Listener<SaveJobTypeAndSceneResponse>() {
                    @Override
                    public void onResponse(SaveJobTypeAndSceneResponse resp) {
                        dismissLoadingDialog();
                        // The analytics event goes out for every response object, before its
                        // status is checked.
                        MobclickAgent.onEvent(mContext, "register_company_info");
                        if (resp != null && resp.getStatus() > 0) {
                            // A positive status stores the returned token as the session id before
                            // registerSuccess leaves this screen.
                            AppConfig.setSessionId(resp.getToken());
                            registerSuccess();
                        } else if (resp != null) {
                            // A non-positive status shows the register error text followed by the
                            // server message; a null response gets the same poor-network toast as
                            // a failed request.
                            Toast toast = Toast.makeText(mContext, getString(R.string.register_err) + " " + resp.getMessage(), Toast.LENGTH_SHORT);
                            VdsAgent.showToast(toast);
                        } else {
                            Toast toast = Toast.makeText(mContext, R.string.login_err_poor_network, Toast.LENGTH_SHORT);
                            VdsAgent.showToast(toast);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        // Logs every part of the error before telling the user the network is
                        // poor; the screen stays open so the user can try again.
                        L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n" + error.getLocalizedMessage());
                        Toast toast = Toast.makeText(mContext, R.string.login_err_poor_network, Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                    }
                });
        startRequest(request);
    }

    /**
     * 注册成功以后
     */
    private void registerSuccess() {
        Intent intent = new Intent();
        // 若登录页已在任务栈中，关闭其上方的所有页面
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // regSuccess tells LoginActivity that it was reached after registering.
        intent.putExtra("regSuccess", true);
        intent.setClass(this, LoginActivity.class);
        // The WeChartUserInfo extra is passed on unchanged only when this screen received one.
        if (getIntent().hasExtra("WeChartUserInfo")) {
            intent.putExtra("WeChartUserInfo", getIntent().getSerializableExtra("WeChartUserInfo"));
        }
        startActivity(intent);
        // Closing this screen as well keeps it off the back stack once the login screen has
        // opened.
        finish();
    }
}
