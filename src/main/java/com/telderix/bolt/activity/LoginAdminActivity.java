/*
 * This is a sign-in screen with two swipeable forms under tabs: an employee form (account,
 * employee name, password) and a boss form (account, password). The page listener keeps the
 * selected page index in mLoginMethod, and that index decides which fields startLogin reads when
 * the login button is clicked. Both paths end in loginSSORequest, which encrypts the password and
 * posts the form. On success it opens RootActivity and stores the returned identity and session in
 * AppConfig. A wave animation runs from onResume until onPause.
 */
package com.telderix.bolt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telderix.bolt.R;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.domain.request.LoginFormRequest;
import com.telderix.bolt.domain.request.LoginSSOFormResponse;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.network.RSAUtils;
import com.telderix.bolt.util.L;
import com.telderix.bolt.widget.WaveHelper;
import com.telderix.bolt.widget.WaveView;

import java.util.ArrayList;
import java.util.List;

public class LoginAdminActivity extends BaseActivity {

    @BindView(R.id.container_vp) ViewPager mViewPager;
    @BindView(R.id.container_tabs) TabLayout mTabLayout;
    /**
     * ButterKnife injects these tab titles during bind, so initView can only read them after
     * ButterKnife.bind has run.
     */
    @BindString(R.string.tab_text_emp_login)
    String mTabTitleEmp;
    @BindString(R.string.tab_text_boss_login)
    String mTabTitleBoss;

    /**
     * These lists run in parallel, with index 0 for the employee page and index 1 for the boss
     * page; the adapter reads both by the same position, so their order must match.
     */
    List<String> mTitleList = new ArrayList<String>();
    List<View> mViewList = new ArrayList<>();

    private View empLoginView;
    private View bossLoginView;
    EditText etUserName, etEmployeeName;
    EditText etPassword;
    EditText etUserNameBoss;
    EditText etPasswordBoss;

    /**
     * A value of 0 selects employee login and any other value selects boss login; it starts at 0
     * to match the pager's first page.
     */
    private int mLoginMethod = 0;

    @BindView(R.id.wave) WaveView waveView; // 波浪

    private WaveHelper mWaveHelper;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_admin);
        // Binding must come before initView, because initView uses the bound pager, tabs and
        // strings.
        ButterKnife.bind(this);
        initView();
    }

    @Override protected void onPause() {
        super.onPause();
        // This cancels the helper created by the most recent startWave call.
        stopWare();
    }

    @Override protected void onResume() {
        super.onResume();
        startWave();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Both pages are inflated without a parent; the adapter's instantiateItem attaches them to
        // the pager when they are shown.
        empLoginView = inflater.inflate(R.layout.activity_login_emp, null);
        bossLoginView = inflater.inflate(R.layout.activity_login_boss, null);

        etUserName = (EditText) empLoginView.findViewById(R.id.et_login_username);
        etEmployeeName = (EditText) empLoginView.findViewById(R.id.et_login_employ_name);
        etPassword = (EditText) empLoginView.findViewById(R.id.et_login_pwd);

        etUserNameBoss = (EditText) bossLoginView.findViewById(R.id.et_login_username_boss);
        etPasswordBoss = (EditText) bossLoginView.findViewById(R.id.et_login_pwd_boss);

        mTitleList.add(mTabTitleEmp);
        mTitleList.add(mTabTitleBoss);
        mViewList.add(empLoginView);
        mViewList.add(bossLoginView);

        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));

        TabPagerAdapter adapter = new TabPagerAdapter(mViewList);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                mLoginMethod = position;
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
        // setupWithViewPager fills the tabs from the adapter's getPageTitle, which reads the same
        // mTitleList used for the tabs added above.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);
    }

    private void startLogin() {
        // Values are trimmed but not checked for emptiness before the request is built.
        if (mLoginMethod == 0) { // 员工登录
            String adminName = VdsAgent.trackEditTextSilent(etUserName)
                .toString()
                .trim();
            String employName = VdsAgent.trackEditTextSilent(etEmployeeName)
                .toString()
                .trim();
            String password = VdsAgent.trackEditTextSilent(etPassword)
                .toString()
                .trim();
            loginSSORequest(adminName, employName, password);
        } else { // BOSS登录
            String adminName = VdsAgent.trackEditTextSilent(etUserNameBoss)
                .toString()
                .trim();
            String password = VdsAgent.trackEditTextSilent(etPasswordBoss)
                .toString()
                .trim();
            // Passing a null employee name makes loginSSORequest leave that field unset on the
            // request.
            loginSSORequest(adminName, null, password);
        }
    }

    /**
     * 登录单点登录系统
     *
     * @param adminName
     * @param empName
     * @param password
     */
    private void loginSSORequest(String adminName, String empName, String password) {
        LoginFormRequest loginRequest = new LoginFormRequest();
        loginRequest.setNickname(adminName);
        // TextUtils.isEmpty treats null and "" alike, so both boss login and a blank employee
        // field skip setEmpName.
        if (!TextUtils.isEmpty(empName)) loginRequest.setEmpName(empName);
        // Only the output of RSAUtils.getEncryptPwd goes into the request object, not the typed
        // password.
        loginRequest.setPassword(RSAUtils.getEncryptPwd(password));
        // The loading dialog cannot be cancelled; every branch of both listeners dismisses it
        // before doing anything else.
        showLoadingDialogUnCancel();
        GsonRequest request = new GsonRequest<>(AppConfig.SSO_URL + "appLogin/login.php",
            loginRequest, LoginSSOFormResponse.class,
            new Response.Listener<LoginSSOFormResponse>() {
                @Override public void onResponse(LoginSSOFormResponse resp) {
                    dismissLoadingDialog();
                    // Success needs a non-null response, a status above zero and a data object;
                    // for example, status 0 with data falls through to the message toast below.
                    if (resp != null && resp.getStatus() > 0 && resp.getData() != null) {
                        // The next activity is started before the session values are written, but
                        // those writes still happen in this same callback.
                        enterMainActivityWithAnim();
                        AppConfig.setIsLogin(true);
                        AppConfig.setUserId(resp.getData()
                            .getOptId());
                        AppConfig.setUserName(resp.getData()
                            .getOptName());
                        AppConfig.setAdminId(resp.getData()
                            .getAdminId());
                        AppConfig.setAdminName(resp.getData()
                            .getAdminName());
                        // Only the first role id is stored; a null or empty list leaves the
                        // previously stored role id untouched.
                        if (null != resp.getData()
                            .getRoleIds() && !resp.getData()
                            .getRoleIds()
                            .isEmpty()) {
                            AppConfig.setRoleId(resp.getData()
                                .getRoleIds()
                                .get(0));
                        }
                        AppConfig.setToken(resp.token);
                        AppConfig.setSessionId(resp.sessionId);
                    } else if (resp != null) {
                        Toast toast = Toast.makeText(mContext, resp.getMessage(), Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) toast.show();
                        else VdsAgent.showToast(toast);
                    } else {
                        Toast toast = Toast.makeText(mContext, R.string.login_err_poor_network,
                            Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) toast.show();
                        else VdsAgent.showToast(toast);
                    }
                }
            }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                // The error's string, message, cause and localized message are each logged on
                // their own line.
                L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n"
                    + error.getLocalizedMessage());
                Toast toast =
                    Toast.makeText(mContext, R.string.login_err_poor_network, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) toast.show();
                else VdsAgent.showToast(toast);
            }
        });
        // Sending the request is left to startRequest, and the listeners above receive the
        // outcome.
        startRequest(request);
    }

    @OnClick({ R.id.btn_login_emp }) @Override @Instrumented
    public void onClick(final View view) {
        // VdsAgent.onClick records the click before it is dispatched.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            // Only the login button is bound to this handler, so other view ids fall through and
            // do nothing.
            case R.id.btn_login_emp:
                startLogin();
                break;
        }
    }

    /**
     * 水波动画
     */
    private void startWave() {
        // If the layout has no wave view, no helper is created.
        if (null != waveView) {
            // A fresh helper is built on every resume, replacing the one from the previous resume.
            mWaveHelper = new WaveHelper(waveView);
            waveView.setShapeType(WaveView.ShapeType.SQUARE);
            waveView.setWaveColor(Color.parseColor("#285492df"), Color.parseColor("#285492df"));
            mWaveHelper.start();
        }
    }

    private void stopWare() {
        mWaveHelper.cancel();
    }

    private void enterMainActivityWithAnim() {
        startActivity(new Intent(getApplicationContext(), RootActivity.class));
        // Passing zero for both animations means the switch to RootActivity plays no transition.
        overridePendingTransition(0, 0);
        // Finishing removes the login screen, so pressing back from RootActivity does not return
        // here.
        finish();
    }

    /**
     * The adapter serves a fixed list of prebuilt views; pages are only attached and detached,
     * never rebuilt.
     */
    class TabPagerAdapter extends PagerAdapter {

        private List<View> mViewList;

        public TabPagerAdapter(List<View> mViewList) {
            this.mViewList = mViewList;
        }

        @Override public int getCount() {
            return mViewList.size();
        }

        @Override public boolean isViewFromObject(View view, Object o) {
            // An identity check is enough here because instantiateItem returns the page view
            // itself as its key.
            return view == o;
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed from the container but kept in the list, so it can be added
            // again later.
            container.removeView(mViewList.get(position));
        }

        @Override public CharSequence getPageTitle(int position) {
            // Titles come from the activity's mTitleList, which the inner class can reach, rather
            // than from the adapter's own fields.
            return mTitleList.get(position);
        }
    }
}
