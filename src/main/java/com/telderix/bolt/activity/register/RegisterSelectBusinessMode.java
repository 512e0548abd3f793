/*
 * Lets the user pick one business mode for the job type chosen on the previous screen, then moves
 * on to company details. onCreate reads the id and name extras, builds the list adapter and asks
 * the admin server for the modes of that job type; a successful reply fills mList through
 * initData. A tap clears every choose flag and, if the mode is available, marks it, stores it in
 * mSelectMode and enables the next button. Next requires mSelectMode and calls registerSuccess,
 * which forwards the id, the name, the chosen mode id and any WeChartUserInfo extra to
 * CompanyInfoActivity. processOpenBusiness first saves the choice on the server and stores the
 * returned token as session id before making the same hand-off.
 */
package com.telderix.bolt.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.BaseActivity;
import com.telderix.bolt.adapter.CommonAdapter;
import com.telderix.bolt.adapter.ViewHolder;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.domain.BaseRequest;
import com.telderix.bolt.domain.model.BusinessMode;
import com.telderix.bolt.domain.request.BusinessModeResponse;
import com.telderix.bolt.domain.request.SaveJobTypeAndSceneResponse;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.util.L;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RegisterSelectBusinessMode extends BaseActivity {

    @BindView(R.id.lv)
    ListView lv;
    @BindView(R.id.btn_next)
    Button btnNext;

    /**
     * Renders mList; any change to mList or to a mode's choose flag only shows after
     * notifyDataSetChanged.
     */
    private BaseAdapter mAdapter;
    private ArrayList<BusinessMode> mList = new ArrayList<>();
    /**
     * Null until a tap on an available row sets it; the next button checks it, while
     * registerSuccess and processOpenBusiness read its id without a check.
     */
    private BusinessMode mSelectMode = null;
    /**
     * Job type id from the previous screen, used as the jobType query value and forwarded;
     * getStringExtra returns null when the extra is absent, replacing the empty default.
     */
    private String mId = "";
    private String mName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_select_mode);
        ButterKnife.bind(this);

        // RegisterSelectIndustry starts this screen with these two extras, taken from the chosen
        // industry.
        mId = getIntent().getStringExtra("id");
        mName = getIntent().getStringExtra("name");

        // initView must run before the request so that mAdapter exists when initData calls
        // notifyDataSetChanged.
        initView();

        requestBusinessModeInfo();
    }

    /**
     * Appends to mList without clearing it, so each call adds rows. Every non-null mode is marked
     * available; only the colour depends on bname, and any name other than the three listed falls
     * back to the online mall colour.
     */
    private void initData(List<BusinessMode> data) {
        for (BusinessMode mode : data) {
            if (mode != null) {
                if (mode.getBname().equals("onlineDistribution")) {
                    mode.setAvailable(true);
                    mode.setColor(getResources().getColor(R.color.color_icon_red));
                } else if (mode.getBname().equals("onlineMall")) {
                    mode.setAvailable(true);
                    mode.setColor(getResources().getColor(R.color.color_biz_online_mall));
                } else if (mode.getBname().equals("communityStore")) {
                    mode.setAvailable(true);
                    mode.setColor(getResources().getColor(R.color.color_biz_community_store));
                } else {
                    mode.setAvailable(true);
                    mode.setColor(getResources().getColor(R.color.color_biz_online_mall));
                }
                // Starts every mode unchosen, so the user must tap before next can continue.
                mode.setChoose(false);
                // Null entries are not listed: the rows and the selection read every mode.
                mList.add(mode);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mAdapter = new CommonAdapter<BusinessMode>(mContext, mList, R.layout.adapter_register_business_mode_item) {
            @Override
            public void convert(ViewHolder helper, BusinessMode item, int position) {
                // Rows read title and subtitle from each mode; the colour set by initData is only
                // used when the mode is available.
                helper.setText(R.id.name, item.getTitle());
                helper.setText(R.id.description, item.getSubtitle());
                // The format receives mName first, then the user count as a string, e.g. a count
                // of 12 becomes "12".
                String format = getString(R.string.register_select_mode_string);
                // INVISIBLE rather than GONE keeps the tick's space, so rows keep the same layout
                // whether chosen or not.
                helper.setViewVisibility(R.id.select, item.isChoose() ? View.VISIBLE : View.INVISIBLE);

                if (item.isAvailable()) {
                    helper.setTextColor(R.id.name, getResources().getColor(R.color.white));
                    helper.setTextColor(R.id.description, getResources().getColor(R.color.white));
                    helper.setTextColor(R.id.detail, getResources().getColor(R.color.white));
                    helper.setViewBackgroundColor(R.id.bg, item.getColor());
                    helper.setViewVisibility(R.id.app, View.VISIBLE);
                    helper.setText(R.id.detail, String.format(format, mName, String.valueOf(item.getUserCount())));

                } else {
                    // Modes marked not available are greyed out, lose the app view and show the
                    // register_more text instead of the user count.
                    helper.setTextColor(R.id.name, getResources().getColor(R.color.color_unable_text));
                    helper.setTextColor(R.id.description, getResources().getColor(R.color.color_unable_text));
                    helper.setTextColor(R.id.detail, getResources().getColor(R.color.color_unable_text));
                    helper.setViewBackgroundColor(R.id.bg, getResources().getColor(R.color.color_unable_background));
                    helper.setViewVisibility(R.id.app, View.GONE);
                    helper.setText(R.id.detail, getString(R.string.register_more));
                }
            }
        };
        lv.setAdapter(mAdapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from the view's own adapter, which is mAdapter backed by mList.
                BusinessMode item = (BusinessMode) parent.getAdapter().getItem(position);
                // Clearing every flag first keeps at most one mode chosen.
                for (BusinessMode mode : mList) {
                    if (mode != null) {
                        mode.setChoose(false);
                    }
                }

                // Only an available mode becomes the selection and enables the next button.
                if (item.isAvailable()) {
                    item.setChoose(true);
                    mAdapter.notifyDataSetChanged();
                    mSelectMode = item;
                    btnNext.setEnabled(true);
                }
            }
        });
    }

    private void requestBusinessModeInfo() {
        // Asks for the modes of the chosen job type, e.g. an id of FMCG gives the query
        // jobType=FMCG.
        String url = AppConfig.ADMIN_URL + "api/guide/queryScenes?jobType=" + mId;
        // Each success, failure and error path below dismisses this dialog before anything else.
        showLoadingDialog();
        BaseRequest requestBody = new BaseRequest();
        GsonRequest<BusinessModeResponse> request = new GsonRequest<>(
                url,
                requestBody,
                BusinessModeResponse.class,
                new Response.Listener<BusinessModeResponse>() {
                    @Override
                    public void onResponse(BusinessModeResponse resp) {
                        dismissLoadingDialog();
                        // A status above zero counts as success; any other status shows the
                        // server's message, and a null reply shows the poor network text.
                        if (resp != null && resp.getStatus() > 0) {
                            initData(resp.getData());
                        } else if (resp != null) {
                            Toast.makeText(mContext, "2131296604 " + resp.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        // Logs the error's string form, message, cause and localized message, one
                        // per line.
                        L.e(error.toString() + "\n"
                                + error.getMessage() + "\n"
                                + error.getCause() + "\n"
                                + error.getLocalizedMessage());
                        Toast.makeText(mContext, R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                    }
                });
        startRequest(request);
    }

    // Saves the chosen job type and scene on the server, then continues registration.
    private void processOpenBusiness() {
        // Sends the job type and the chosen mode id as sid, so mSelectMode must be set before this
        // runs.
        String url = AppConfig.ADMIN_URL + "api/guide/saveJobTypeAndScene?jobType=" + mId + "&sid=" + mSelectMode.getId();
        showLoadingDialog();
        BaseRequest requestBody = new BaseRequest();
        GsonRequest<SaveJobTypeAndSceneResponse> request = new GsonRequest<>(
                url,
                requestBody,
                SaveJobTypeAndSceneResponse.class,
                new Response.Listener<SaveJobTypeAndSceneResponse>() {
                    @Override
                    public void onResponse(SaveJobTypeAndSceneResponse resp) {
                        dismissLoadingDialog();
                        if (resp != null && resp.getStatus() > 0) {
                            // The returned token is stored through AppConfig.setSessionId before
                            // the hand-off to the next screen.
                            AppConfig.setSessionId(resp.getToken());
                            registerSuccess();
                        } else if (resp != null) {
                            Toast.makeText(mContext, "2131296604 " + resp.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        L.e(error.toString() + "\n"
                                + error.getMessage() + "\n"
                                + error.getCause() + "\n"
                                + error.getLocalizedMessage());
                        Toast.makeText(mContext, R.string.login_err_poor_network, Toast.LENGTH_SHORT).show();
                    }
                });
        startRequest(request);
    }

    /**
     * One handler serves both buttons; the previous button finishes this screen to go back.
     */
    @OnClick({R.id.btn_pre, R.id.btn_next})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pre:
                finish();
                break;
            case R.id.btn_next:
                // Without a chosen mode only a hint is shown and nothing is sent.
                if (mSelectMode == null) {
                    Toast.makeText(mContext, R.string.select_mode_title_hint, Toast.LENGTH_SHORT).show();
                } else {
                    // The analytics event is logged only when a mode was chosen.
                    MobclickAgent.onEvent(mContext, "register_select_business");
                    registerSuccess();
                }
                break;
            default:
                break;
        }
    }

    private void registerSuccess() {
        Intent intent = new Intent();
        intent.putExtra("id", mId);
        intent.putExtra("name", mName);
        // The mode id is passed on as a string under sid.
        intent.putExtra("sid", String.valueOf(mSelectMode.getId()));
        intent.setClass(this, CompanyInfoActivity.class);

        // The WeChartUserInfo extra is only copied when the caller supplied it, so it passes
        // through each registration screen.
        if (getIntent().hasExtra("WeChartUserInfo")) {
            intent.putExtra("WeChartUserInfo", getIntent().getSerializableExtra("WeChartUserInfo"));
            L.d("RegisterSelectBusinessMode add WECHART_USER_RESPONSE");
        }

        // This screen is not finished, so going back from company details returns here.
        startActivity(intent);
    }
}
