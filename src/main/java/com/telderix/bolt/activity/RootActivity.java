/*
 * Runs the app's main tabbed screen and the startup chain that decides which tabs exist. A session
 * update or scene query leads through handlePrincipal, requestUserInfo and handleUserInfo to
 * requestPermissionList. handleData turns the permissions into crmData, and initView builds tabs,
 * toolbar buttons and pager fragments from it; when a step fails, Reservoir-cached data is used
 * instead. crmData, mCurrentTabIndex and PAGE_SIZE are shared by the toolbar, the floating
 * boss-task button, the tip overlay and back-key handling, so they mean something only after
 * initView has run. Version checks, a location fix, scan results, a websocket offline monitor and
 * a head-image upload run alongside.
 */
package com.telderix.bolt.activity;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.android.volley.VolleyError;
import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirPutCallback;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.growingio.android.sdk.agent.VdsAgent;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.register.wechart.net.UploadNetUrlRequest;
import com.telderix.bolt.activity.register.wechart.net.UploadNetUrlResponse;
import com.telderix.bolt.activity.register.wechart.net.UserInfoResponse;
import com.telderix.bolt.activity.scan.ScanLoginActivity;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.Constant;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.domain.BaseRequest;
import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.BaseUserInfo;
import com.telderix.bolt.domain.model.BossTask;
import com.telderix.bolt.domain.model.Permission;
import com.telderix.bolt.domain.model.PermissionInfo;
import com.telderix.bolt.domain.model.Principal;
import com.telderix.bolt.domain.model.Role;
import com.telderix.bolt.domain.model.StoreBean;
import com.telderix.bolt.domain.model.UserInfo;
import com.telderix.bolt.domain.request.BossTaskResponse;
import com.telderix.bolt.domain.request.PermissionFormRequest;
import com.telderix.bolt.domain.request.PermissionFormResponse;
import com.telderix.bolt.domain.request.PrincipalResponse;
import com.telderix.bolt.domain.request.UpdateSessionRequest;
import com.telderix.bolt.domain.request.UserBaseInfoFormResponse;
import com.telderix.bolt.domain.request.UserFormRequest;
import com.telderix.bolt.domain.request.UserFormResponse;
import com.telderix.bolt.fragment.root.RootBusinessOppoFragment;
import com.telderix.bolt.fragment.root.RootFindFragment;
import com.telderix.bolt.fragment.root.RootIdentificationFragment;
import com.telderix.bolt.fragment.root.RootMessageFragment;
import com.telderix.bolt.fragment.root.RootWorkspaceFragment;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.network.WsManagerController;
import com.telderix.bolt.network.wsManager.WsStatusListener;
import com.telderix.bolt.rn.RNPackages.map.BtnIconHandler;
import com.telderix.bolt.rn.RNPackages.map.QMLocation;
import com.telderix.bolt.util.AppUtils;
import com.telderix.bolt.util.IconFont;
import com.telderix.bolt.util.L;
import com.telderix.bolt.util.PermissionUtils;
import com.telderix.bolt.util.SPUtils;
import com.telderix.bolt.util.ScanCodeUtil;
import com.telderix.bolt.viewController.mainPage.Dispatcher;
import com.telderix.bolt.viewController.mainPage.bean.FunctionPage;
import com.telderix.bolt.viewController.mainPage.update.UpdateController;
import com.telderix.bolt.viewController.mainPage.update.UpdateToTelderixActivity;
import com.telderix.bolt.viewController.mainPage.update.domain.model.LastestVersion;
import com.telderix.bolt.viewController.mainPage.update.domain.net.TelderixVersionResonse;
import com.telderix.bolt.viewController.mainPage.update.domain.net.VersionResonse;
import com.telderix.bolt.viewController.test.DebugActivity;
import com.telderix.bolt.widget.CircleFloatingView;
import com.telderix.bolt.widget.IconTextView;
import com.telderix.bolt.widget.NetWorkWindowView;
import com.telderix.bolt.widget.NoScrollViewPager;
import com.telderix.bolt.widget.TabView;
import com.telderix.bolt.widget.TaskPickerView;

import highlight.HighLight;
import highlight.interfaces.HighLightInterface;
import highlight.position.OnCenterPosCallback;
import highlight.shape.RectLightShape;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import okio.ByteString;

public class RootActivity extends BaseActivity {
    private static final String TAG = "RootActivity";

    /**
     * Pager position that initView selects at its end; 0 is the first tab built from the panel.
     */
    private final int POS_DEFAULT = 0;
    /**
     * Pager position of the finder tab from the last setupViewPager run. It is -1 before any
     * finder tab has been built, so the first one always counts as moved.
     */
    private int findFragmentIndex = -1;
    /**
     * Request code of a scan started through ZXing's IntentIntegrator; onActivityResult treats
     * only results carrying this code as scans.
     */
    private final int SCAN_REQ_CODE = IntentIntegrator.REQUEST_CODE;
    /**
     * Number of fragments actually added in the last setupViewPager run. It serves as the
     * offscreen page limit, and PAGE_SIZE - 1 is the index of the last tab for the role spinner
     * and hideBadge.
     */
    private int PAGE_SIZE = 0;
    /**
     * Static, so it is shared by all instances. setupViewPager sets it true when the finder tab's
     * position changed, and ViewPagerAdapter.getItemPosition reads it to decide whether the
     * existing finder fragment can be kept.
     */
    private static boolean refreshTab = false;
    /**
     * Written only by the pager listener's onPageSelected. refreshToolbar compares it to 0 and 3,
     * bossTaskVisible to 0, and onKeyDown to 2.
     */
    private int mCurrentTabIndex = 0;
    /**
     * Each dialog field holds the currently shown instance, so its show method can dismiss the old
     * dialog before building a new one.
     */
    private AlertDialog mExpiredDialog = null;
    private AlertDialog mRegisterSuccessDialog = null;
    private AlertDialog mBindPhoneDialog = null;
    private AlertDialog mRoleInvalidDialog = null;
    /**
     * Menu model from the last successful handleData. It stays null until the permission chain
     * finishes, so every reader checks it first.
     */
    private FunctionPage crmData;
    private ViewPagerAdapter mPagerAdapter;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Ids of the user's roles whose app flag is "1", rebuilt by each handleUserInfo call; an empty
     * list leads to the role-invalid dialog.
     */
    private List<String> mRoleIdList = new ArrayList<>();
    /**
     * Created lazily by showMoneyDialog and reused on later calls.
     */
    private TaskPickerView mTaskPickerView;
    /**
     * Starts true. Each non-empty task list requestAllTaskInfo gets sets it again: false when any
     * task has a status other than "1". bossTaskVisible shows the floating task button only while
     * it is false.
     */
    private boolean isTaskAllFinished = true;//老板任务是否完成

    @BindView(R.id.icon_left)
    TextView toolbarLeftBtn;
    @BindView(R.id.icon_right)
    TextView toolbarRightBtn;
    @BindView(R.id.tool)
    RelativeLayout mSwitchBar;
    @BindView(R.id.spinner_role)
    TextView tvRole;
    @BindView(R.id.tab_bar)
    LinearLayout tabBar;
    @BindView(R.id.loading)
    LinearLayout tvLoading;
    @BindView(R.id.id_viewpager)
    NoScrollViewPager idViewpager;
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.floatCircle)
    CircleFloatingView floatCircle;

    /**
     * Static, so the two-second double-back window holds across instances; a Timer task in
     * doubleClickExit clears it.
     */
    private static boolean isExitFlag = false;

    /**
     * References to the last created fragments of these types, set in setupViewPager and read by
     * onKeyDown, the tip overlay and callers of the public field.
     */
    private RootFindFragment rootFindFragment = null;
    private RootWorkspaceFragment rootWorkspaceFragment = null;
    public RootIdentificationFragment rootIdentificationFragment = null;

    /**
     * Tip overlay built by showNextTipViewOnCreated; tipCloseClick and each tip's button advance
     * it.
     */
    private HighLight mHightLight;
    private UpdateController mUpdateController;

    /**
     * Views are bound before any step that touches a bound field. The network chain starts in
     * initStoreData, and the pager gets a workspace-only page until permissions arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_root);
        ButterKnife.bind(this);
        setToolbarBackVisibility(View.GONE);
        // With a store_bean extra the session is first switched to that store; otherwise scene
        // info is queried directly. Both routes end in requestPermissionList.
        initStoreData();
        // Tabs change only through clickTab, never by swiping.
        idViewpager.setNoScroll(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mUpdateController = new UpdateController(this);
        // Checks the developer option that destroys activities on leave and may show a one-time
        // prompt.
        doAlwaysFinish();
        // A true regSuccess extra opens the task picker dialog once at start.
        if (getIntent().getBooleanExtra("regSuccess", false)) {
            showMoneyDialog();
        }
        checkNewVersion();
        initQMLocation();
        setHeadUrl();
        // initNoDataView shows a single workspace page until handleData rebuilds the pager from
        // the role's permissions.
        tvLoading.setVisibility(View.GONE);
        initNoDataView();
        // The extra update check runs only when the application's project id equals 1.
        if (1 == CustomApplication.getInstance().getProjectId()) {
            checkTelderixAppUpdate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the boss-task list on every resume, so the floating task button reflects tasks
        // finished on other screens.
        requestAllTaskInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Chooses the first request of the startup chain. A store_bean extra that holds null starts
     * nothing at all.
     */
    private void initStoreData() {
        if (getIntent().hasExtra("store_bean")) {
            StoreBean storeBean = (StoreBean) getIntent().getSerializableExtra("store_bean");
            if (storeBean != null) {
                L.d("store id = " + storeBean.getAdminId());
                updateSession(storeBean.getAdminId());
            }
        } else {
            requestQueryUserSceneInfo();
        }
    }

    /**
     * Resets the pager to a single retained RootWorkspaceFragment under a fresh adapter. It runs
     * at start and when onNewIntent switches store, so the old role's pages go away while new
     * permissions load. No tab view is added, so the tab bar stays empty until setupViewPager
     * runs.
     */
    private void initNoDataView() {
        if (tabBar.getChildCount() > 0) {
            tabBar.removeAllViews();
        }
        mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        Fragment mFragment = new RootWorkspaceFragment();
        mFragment.setRetainInstance(true);
        mPagerAdapter.mFragments.clear();
        mPagerAdapter.addFragment(mFragment, getFragmentTag("工作台"));
        if (idViewpager != null) {
            idViewpager.setAdapter(mPagerAdapter);
            // A limit of 1 is enough for one page; setupViewPager raises it to PAGE_SIZE.
            idViewpager.setOffscreenPageLimit(1);
        }
    }

    @Override
    public boolean cancelRequestOnStop() {
        return false;
    }

    /**
     * Runs in a fixed order: toolbar, then pager and tab views, then the offline check, then the
     * one-time tip, and finally selecting tab 0. That last step also refreshes boss tasks and the
     * float button.
     */
    private void initView(FunctionPage crmData) {
        refreshToolbar(crmData);
        if (idViewpager != null) {
            setupViewPager(idViewpager, crmData.getTabPanel());
        }
        // The loop walks tabPanel in order. Each entry before the first workspace tab marked
        // "offline" calls stopOfflineCheck; that tab calls startOfflineCheck and ends the loop. If
        // no entry matches, stopOfflineCheck runs once per entry.
        List<Permission> tabPanel = crmData.getTabPanel();
        //工作台标记为 offline 时开启离线检测，否则关闭
        for (Permission permission : tabPanel) {
            if ("workspace".equals(permission.getUrl()) && "offline".equals(permission.getClassName())) {
                startOfflineCheck();
                break;
            }
            stopOfflineCheck();
        }
        // The tip overlay runs once per role id. The marker key is "spRoleId" plus the id, e.g.
        // role "12" gives "spRoleId12". It is written right after the overlay is set up, so later
        // initView calls for that role skip it.
        if (AppConfig.getRoleId() != null && !SPUtils.contains(getApplicationContext(), "spRoleId" + AppConfig.getRoleId())) {
            showNextTipViewOnCreated();
            SPUtils.put(getApplicationContext(), "spRoleId" + AppConfig.getRoleId(), AppConfig.getRoleId());
        }
        clickTab(POS_DEFAULT);
    }

    public void showNextTipViewOnCreated() {
        // The overlay stays up until next() passes its last item (autoRemove false), supports
        // stepping with next and intercepts touches. Nothing appears until onLayouted adds
        // highlights and calls show().
        mHightLight = new HighLight(this)
                .autoRemove(false)
                .enableNext()
                .intercept(true)
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {

                        if (rootWorkspaceFragment != null && rootWorkspaceFragment.getGridViewController() != null) {
                            GridView gvMain = rootWorkspaceFragment.getGridViewController().getGridView();
                            if (crmData != null) {
                                List<Permission> floatHint = crmData.getFloatHint();
                                final List<Permission> datas = rootWorkspaceFragment.getGridViewController().getDatas();
                                if (floatHint != null && datas != null) {
                                    int childCount = gvMain.getChildCount();
                                    // For each grid cell i, every floatHint entry whose sort
                                    // equals the sort of datas.get(i) adds one highlight anchored
                                    // to that cell. Cells are therefore matched by sort value, and
                                    // tips follow the grid's child order, not the order of
                                    // floatHint.
                                    for (int i = 0; i < childCount; i++) {
                                        for (final Permission permission : floatHint) {
                                            if (permission.getSort() != null && permission.getSort().equals(datas.get(i).getSort())) {
                                                HighLight.OnPosCallback posCallback = new OnCenterPosCallback(35);
                                                HighLight.ViewLayoutData viewLayoutData = new HighLight.ViewLayoutData();
                                                viewLayoutData.textId = R.id.textCont;
                                                viewLayoutData.btnId = R.id.iv_known;
                                                // The tip shows the permission's name as text and
                                                // its iconUrl value as the button content.
                                                viewLayoutData.textCont = permission.getName();
                                                viewLayoutData.btnCont = permission.getIconUrl();
                                                viewLayoutData.mOnClickCallBack = new HighLight.OnClickCallBack() {
                                                    @Override
                                                    public void onBtnCLick() {
                                                        // The button opens the permission's route, then
                                                        // steps the overlay to its next tip.
                                                        if (permission.getUrl() != null) {
                                                            Dispatcher.getInstance().dispatcher(RootActivity.this, permission.getUrl());
                                                        }
                                                        if (mHightLight != null && mHightLight.isShowing()) {
                                                            mHightLight.next();
                                                        }
                                                    }
                                                };

                                                mHightLight.addHighLight(gvMain.getChildAt(i),
                                                        R.layout.info_gravity_left_down,
                                                        viewLayoutData,
                                                        posCallback,

                                                        new RectLightShape());
                                            }
                                        }
                                    }
                                    // Shown once, after every matching cell has been added.
                                    mHightLight
                                            .show();
                                }
                            }
                        }
                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                    }
                });
    }

    /**
     * Public with a View parameter, so a layout can bind it as a click handler. It advances the
     * overlay to its next tip, or does nothing if no overlay was built.
     */
    public void tipCloseClick(View view) {
        L.d("tipCloseClicktipCloseClick");
        if (mHightLight != null) {
            mHightLight.next();
        }
    }

    /**
     * Only tab 0 (workToolbarPanel) and tab 3 (mineToolbarPanel) have toolbar items; for other
     * tabs the buttons keep their previous state. Items fill the left and right buttons
     * alternately. With three items, item 0 goes left, item 1 right, and item 2 overwrites the
     * left button, so the last item for each side wins.
     */
    private void refreshToolbar(FunctionPage crmData) {
        if (crmData != null) {
            boolean isLeft = true;
            List<Permission> toolbarPanel = null;
            if (mCurrentTabIndex == 0) {
                toolbarPanel = crmData.getWorkToolbarPanel();
            } else if (mCurrentTabIndex == 3) {
                toolbarPanel = crmData.getMineToolbarPanel();
            }

            if (toolbarPanel != null) {
                // Both buttons are hidden first, so a panel with one item leaves the right button
                // hidden.
                toolbarLeftBtn.setVisibility(View.GONE);
                toolbarRightBtn.setVisibility(View.GONE);
                for (int i = 0; i < toolbarPanel.size(); i++) {
                    final Permission item = toolbarPanel.get(i);
                    if (isLeft) {
                        toolbarLeftBtn.setVisibility(View.VISIBLE);
                        IconFont.encodeView(toolbarPanel.get(i).getIconUrl(), toolbarLeftBtn);
                        toolbarLeftBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Dispatcher.getInstance().dispatcher(mContext, item.getUrl());
                            }
                        });
                        isLeft = false;
                    } else {
                        toolbarRightBtn.setVisibility(View.VISIBLE);
                        // A right item whose url is "startlocation" is drawn by BtnIconHandler
                        // from its icon and className, and gets no click listener here.
                        if (!TextUtils.isEmpty(item.getUrl()) && "startlocation".equals(item.getUrl())) {
                            BtnIconHandler.handler(toolbarRightBtn, toolbarPanel.get(i).getIconUrl(), toolbarPanel.get(i).getClassName());
                        } else {
                            IconFont.encodeView(toolbarPanel.get(i).getIconUrl(), toolbarRightBtn);
                            toolbarRightBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Dispatcher.getInstance().dispatcher(mContext, item.getUrl());
                                }
                            });
                        }
                        isLeft = true;
                    }
                }
            }
        }
    }


    /**
     * Tears down the shared socket manager, detaches this activity's listener and removes the
     * floating network banner, so no banner stays after monitoring is turned off.
     */
    private void stopOfflineCheck() {
        L.d("stopOffline");
        WsManagerController.getInstance().onDestory();
        WsManagerController.getInstance().removeWsListener(wsStatusListener);
        NetWorkWindowView.removeFloatView();
    }

    /**
     * Connects to AppConfig.getWSUrl() only when the shared manager is not already running.
     * Repeated initView calls therefore neither open a second connection nor add the listener
     * twice.
     */
    private void startOfflineCheck() {
        L.d("offline");
        if (!WsManagerController.getInstance().isRunning()) {
            WsManagerController.getInstance().addWsListener(wsStatusListener);
            WsManagerController.getInstance().onStartConnect(this, AppConfig.getWSUrl());
        }
    }

    /**
     * Maps socket state to the floating network banner: opening removes it, and reconnecting or
     * failure shows it. Closing events are only logged.
     */
    private WsStatusListener wsStatusListener = new WsStatusListener() {

        @Override
        public void onOpen(Response response) {
            Log.d(TAG,"WsManager-----onOpen");
            NetWorkWindowView.removeFloatView();
        }

        @Override
        public void onMessage(String text) {
            Log.d(TAG,"WsManager-----onMessage");
            // The toast shows the device's current time of day, formatted by DateUtils, not
            // anything taken from the message text.
            Toast toast = Toast.makeText(getApplicationContext(), "服务器 " + DateUtils.formatDateTime(getBaseContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME), Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
        }

        @Override
        public void onMessage(ByteString bytes) {
            Log.d(TAG,"WsManager-----onMessage");
        }

        @Override
        public void onReconnect() {
            Log.d(TAG,"WsManager-----onReconnect");
            NetWorkWindowView.createFloatView(getApplicationContext());
        }

        @Override
        public void onClosing(int code, String reason) {
            Log.d(TAG,"WsManager-----onClosing");

        }

        @Override
        public void onClosed(int code, String reason) {
            Log.d(TAG,"WsManager-----onClosed");

        }

        @Override
        public void onFailure(Throwable t, Response response) {
            Log.d(TAG,"WsManager-----onFailure");
            NetWorkWindowView.createFloatView(getApplicationContext());
        }
    };

    /**
     * Each tab gets width 0 and weight 1, so all tabs share the bar equally. The captured index is
     * the tab's position in the filtered panel list and goes straight to clickTab as a pager
     * position. The size argument is not read.
     */
    private void addTab(Permission item, final int index, final int size) {
        TabView mTabView;
        mTabView = new TabView(this);
        mTabView.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mTabView.setLabel(item.getName());
        // The first tab uses a fixed icon code instead of its className.
        if (index == 0) {
            mTabView.setIcon(item.getIconUrl(), "e738");
        } else {
            mTabView.setIcon(item.getIconUrl(), item.getClassName());
        }
        mTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTab(index);
            }
        });
        tabBar.addView(mTabView);
    }

    /**
     * Reuses the adapter if one exists and clears both the tab bar and the fragment list. It then
     * removes null or url-less entries from tabPanel in place, which also changes the list held by
     * crmData. Only the urls workspace, tabmsg, finder, me and business produce a fragment and a
     * tab view; any other url is passed over.
     */
    private void setupViewPager(NoScrollViewPager viewPager, List<Permission> tabPanel) {
        if (tabBar.getChildCount() > 0) {
            tabBar.removeAllViews();
        }
        if (mPagerAdapter == null) {
            mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        }
        mPagerAdapter.mFragments.clear();
        PAGE_SIZE = 0;
        Iterator<Permission> iterator = tabPanel.iterator();
        while (iterator.hasNext()) {
            Permission item = iterator.next();
            if (item == null || TextUtils.isEmpty(item.getUrl())) {
                iterator.remove();
            }
        }
        // Counted after filtering, so positions refer to the cleaned list.
        int tabs = tabPanel.size();
        for (int i = 0; i < tabs; i++) {
            if (tabPanel.get(i) == null
                    || TextUtils.isEmpty(tabPanel.get(i).getUrl())) {
                continue;
            }
            Fragment f = null;
            L.v("rootActivity --- create fragment [pos " + i + "]" + tabPanel.get(i).getUrl());
            if (tabPanel.get(i).getUrl().equals("workspace")) {
                f = new RootWorkspaceFragment();
                f.setRetainInstance(true);
                rootWorkspaceFragment = (RootWorkspaceFragment) f;
                addTab(tabPanel.get(i), i, tabs);
            } else if (tabPanel.get(i).getUrl().equals("tabmsg")) {
                f = new RootMessageFragment();
                f.setRetainInstance(true);
                addTab(tabPanel.get(i), i, tabs);
            } else if (tabPanel.get(i).getUrl().equals("finder")) {
                f = new RootFindFragment();
                f.setRetainInstance(true);
                rootFindFragment = (RootFindFragment) f;
                // refreshTab is true when the finder's position differs from the previous run.
                // Example: on the first run -1 vs 2 gives true. A later run with the finder at 2
                // again gives false, which lets the adapter keep the existing finder fragment and
                // reload it.
                refreshTab = !(findFragmentIndex == i);
                findFragmentIndex = i;
                addTab(tabPanel.get(i), i, tabs);
            } else if (tabPanel.get(i).getUrl().equals("me")) {
                f = new RootIdentificationFragment();
                // Unlike the other tabs, this fragment is not retained across configuration
                // changes.
                f.setRetainInstance(false);
                rootIdentificationFragment = (RootIdentificationFragment) f;
                addTab(tabPanel.get(i), i, tabs);
            } else if (tabPanel.get(i).getUrl().equals("business")) {
                f = new RootBusinessOppoFragment();
                f.setRetainInstance(true);
                addTab(tabPanel.get(i), i, tabs);
            }
            if (f != null) {
                // The tag is computed from getValue, but addFragment does not store it.
                mPagerAdapter.addFragment(f,
                        getFragmentTag(tabPanel.get(i).getValue()));
                PAGE_SIZE++;
            }
        }
        // The listener is created once per activity, and clearOnPageChangeListeners drops any
        // other listener before it is added. For a workspace page it refreshes the toolbar and
        // shows the switch bar with the role spinner; for any other page it hides the bar.
        if (mOnPageChangeListener == null) {
            mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
                public void onPageSelected(int position) {
                    L.d("position = " + position);
                    mCurrentTabIndex = position;

                    // A position beyond the current fragment list changes only mCurrentTabIndex.
                    if (mPagerAdapter.mFragments.size() > position) {
                        if (mPagerAdapter.mFragments.get(position) instanceof RootWorkspaceFragment) {
                            refreshToolbar(crmData);
                            mSwitchBar.setVisibility(View.VISIBLE);
                            mSwitchBar.findViewById(R.id.spinner_role).setVisibility(View.VISIBLE);
                        } else {
                            mSwitchBar.setVisibility(View.GONE);
                        }
                    }
                }

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                public void onPageScrollStateChanged(int state) {

                }
            };
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(mOnPageChangeListener);
        }
        viewPager.setNoScroll(true);
        // Makes the adapter call getItemPosition for each existing fragment, which is where
        // refreshTab takes effect.
        mPagerAdapter.notifyDataSetChanged();
        // A limit equal to the page count keeps every page alive. When PAGE_SIZE is 0, ViewPager
        // raises the limit to its minimum of 1.
        viewPager.setOffscreenPageLimit(PAGE_SIZE);
    }

    /**
     * Maps a tab value to its localized label. Any other value, including "工作台" passed by
     * initNoDataView, gives "pos_default". The value must not be null, since equals is called on
     * it.
     */
    private String getFragmentTag(String value) {
        String tag = "pos_default";
        if (value.equals("workspace")) {
            tag = getString(R.string.root_tab_main);
        } else if (value.equals("finder")) {
            tag = getString(R.string.root_tab_find);
        } else if (value.equals("me")) {
            tag = getString(R.string.root_tab_me);
        } else if (value.equals("tabmsg")) {
            tag = getString(R.string.root_tab_message);
        } else if (value.equals("business")) {
            tag = getString(R.string.root_tab_business);
        }
        return tag;
    }

    /**
     * Always returns to tab 0 first. A store_bean extra resets the pager to the single workspace
     * page and restarts the chain through updateSession. A switch_store extra re-queries scene
     * info for the current session. Any other intent only switches tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        clickTab(0);
        if (intent.hasExtra("store_bean")) {
            StoreBean storeBean = (StoreBean) intent.getSerializableExtra("store_bean");
            if (storeBean != null) {
                L.d("store id = " + storeBean.getAdminId());
                initNoDataView();
                updateSession(storeBean.getAdminId());
            } else {
                L.d("storeBean == null");
            }

        } else if (intent.hasExtra("switch_store")) {
            requestQueryUserSceneInfo();

        }
    }


    /**
     * Dismisses a showing role-invalid dialog so its window is not left attached. It detaches and
     * stops the socket manager before the superclass teardown, and removes the banner afterwards.
     */
    @Override
    protected void onDestroy() {
        if (mRoleInvalidDialog != null && mRoleInvalidDialog.isShowing()) {
            mRoleInvalidDialog.dismiss();
        }
        WsManagerController.getInstance().removeWsListener(wsStatusListener);
        WsManagerController.getInstance().onDestory();
        super.onDestroy();
        NetWorkWindowView.removeFloatView();
    }


    /**
     * Tapping the role spinner selects the last page, PAGE_SIZE - 1. right_view is bound here but
     * reaches the default branch and does nothing.
     */
    @Override
    @OnClick({R.id.spinner_role, R.id.right_view})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spinner_role: {
                clickTab(PAGE_SIZE - 1);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Consecutive quick clicks counted by recordClickCount.
     */
    private int clickCount = 0;

    /**
     * Any message resets clickCount, so the count survives only while clicks come less than a
     * second apart.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            clickCount = 0;
        }
    };

    /**
     * Example: four clicks, each under a second apart, take clickCount 0→1→2→3. The fourth click
     * finds it at 3, resets it and opens DebugActivity. A pause over one second lets the delayed
     * message reset the count to 0.
     */
    private void recordClickCount() {
        if (clickCount >= 3) {
            clickCount = 0;
            startActivity(new Intent(this, DebugActivity.class));

        } else {
            if (mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
            }
            clickCount++;
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Reads the "always finish activities" setting (API 17 and later) and, when it is on, asks the
     * user to open developer settings. The marker is stored before the dialog shows, so the prompt
     * appears only once even if dismissed. It is written only when the option is found on.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void doAlwaysFinish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !SPUtils.contains(getApplicationContext(), Constant.ALWALS_FINISH)) {
            int result = Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
            if (result == 1) {
                SPUtils.put(getApplicationContext(), Constant.ALWALS_FINISH, true);
                View layout = getLayoutInflater().inflate(R.layout.dialog_comfirm_alert, null);
                TextView title = (TextView) layout.findViewById(R.id.title);
                TextView content = (TextView) layout.findViewById(R.id.message);
                TextView tvOk = (TextView) layout.findViewById(R.id.tv_ok);
                title.setText(R.string.dialog_warning_title);
                content.setText(R.string.close_always_finish_activity_cont);
                tvOk.setText(R.string.set);
                // Both buttons dismiss the dialog held in the inherited mAlertDialog field. The OK
                // button also opens developer settings, and if that screen can't be started the
                // exception is only printed.
                showAlertDialog(this, layout);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_cancel:
                                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                                    mAlertDialog.dismiss();
                                }
                                break;
                            case R.id.tv_ok:
                                if (mAlertDialog != null && mAlertDialog.isShowing()) {
                                    mAlertDialog.dismiss();
                                }
                                try {
                                    Intent intent = new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
                tvOk.setOnClickListener(onClickListener);
                layout.findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Schedules a repeating wake-up alarm that starts now with a period of 15 × 60 × 1000 = 900000
     * ms; each firing runs a service PendingIntent with action ACTION_START_LOCATING. Request code
     * 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call, so calling again
     * replaces the alarm rather than adding one.
     */
    private void startTrace() {
        Intent intent = new Intent("ACTION_START_LOCATING");
        PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        //每15分钟检查一次地址变化
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 15 * 60 * 1000, pi);
    }

    /**
     * GET to the update URL. Only a positive status with a latest version whose versionCode
     * exceeds the installed one reaches UpdateController, together with the force flag. Example:
     * server 120 vs installed 118 is handled; equal codes are ignored. Errors are only logged.
     */
    private void checkNewVersion() {
        String url = UpdateController.getUpdateVersionUrl();
        BaseRequest obj = new BaseRequest();
        GsonRequest<VersionResonse> request = new GsonRequest<>(
                com.android.volley.Request.Method.GET,
                url, obj, VersionResonse.class,
                new com.android.volley.Response.Listener<VersionResonse>() {
                    @Override
                    public void onResponse(VersionResonse resp) {
                        if (resp.getStatus() > 0 && resp.getData() != null && resp.getData().getLastestVersion() != null) {
                            LastestVersion lastestVersion = resp.getData().getLastestVersion();
                            if (lastestVersion != null && lastestVersion.getVersionCode() > AppUtils.getVersionCode(getApplicationContext())) {
                                mUpdateController.handleNewVersionItem(lastestVersion, resp.getData().isNeedforceUpdate());
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e("VolleyError +" + error.getMessage());
                    }
                });
        startRequest(request, true);
    }

    /**
     * POST to the upgrade endpoint. When the response's show flag is true, it opens
     * UpdateToTelderixActivity with the message (if any) and the force flag as extras. Errors are
     * only logged.
     */
    private void checkTelderixAppUpdate() {
        String url = AppConfig.ADMIN_URL + "api/version/appUpgrade";
        BaseRequest obj = new BaseRequest();
        GsonRequest<TelderixVersionResonse> request = new GsonRequest<>(
                com.android.volley.Request.Method.POST,
                url, obj, TelderixVersionResonse.class,
                new com.android.volley.Response.Listener<TelderixVersionResonse>() {
                    @Override
                    public void onResponse(TelderixVersionResonse resp) {
                        if (resp.getStatus() > 0 && resp.getData() != null && resp.getData().getShow()) {
                            //正常返回结果
                            String message = resp.getData().getMessage();
                            Intent i = new Intent(RootActivity.this, UpdateToTelderixActivity.class);
                            if (message != null) {
                                i.putExtra("update_message", message);
                            }
                            i.putExtra("update_force", resp.getData().getForce());
                            startActivity(i);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e("VolleyError +" + error.getMessage());
                    }
                });
        startRequest(request, true);
    }

    /**
     * Selects the page and marks the matching tab view. The pager listener updates
     * mCurrentTabIndex only when the page actually changes. Index 0 also refreshes boss tasks, and
     * float button visibility is re-evaluated on every call.
     */
    private void clickTab(int index) {
        idViewpager.setCurrentItem(index, true);
        changeTab(index);
        if (index == 0) {
            requestAllTaskInfo();
        }
        bossTaskVisible();
    }

    /**
     * Exactly the child at index becomes selected; an index outside the bar leaves every tab
     * unselected.
     */
    private void changeTab(int index) {
        int count = tabBar.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i != index) {
                tabBar.getChildAt(i).setSelected(false);
            } else {
                tabBar.getChildAt(i).setSelected(true);
            }
        }
    }

    /**
     * The first press shows a toast and opens a 2000 ms window through a new Timer. A second press
     * inside that window exits the whole application through CustomApplication.exit.
     */
    private void doubleClickExit() {
        if (!isExitFlag) {
            isExitFlag = true;
            Toast toast = Toast.makeText(CustomApplication.getInstance(), "再按一次退出程序", Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExitFlag = false;
                }
            }, 2000);
        } else {
            CustomApplication.getInstance().exit();
        }
    }

    /**
     * On back, when position 2 is current and the find fragment exists, the fragment handles the
     * key first; only an unhandled key counts toward exit. The superclass is never called, and
     * every key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCurrentTabIndex == 2 && rootFindFragment != null) {
                if (!rootFindFragment.proceedBackKey()) {
                    doubleClickExit();
                }
            } else {
                doubleClickExit();
            }
        }
        return false;
    }

    /**
     * Loads the role's permission list. The loading dialog is shown after the request is queued,
     * and both callbacks hide it. Only a positive status with data commits the role to AppConfig,
     * sets the spinner label, applies the menu and caches it. A non-positive status or a network
     * error falls back to restoreCRMData; a positive status with null data changes nothing.
     */
    public void requestPermissionList(final String roleId, final String roleName, final String roleBName) {
        String url = AppConfig.ADMIN_URL + "api/permission/list";
        PermissionFormRequest obj = new PermissionFormRequest();
        obj.setId(roleId);
        GsonRequest<PermissionFormResponse> request = new GsonRequest<>(
                url, obj, PermissionFormResponse.class,
                new com.android.volley.Response.Listener<PermissionFormResponse>() {
                    @Override
                    public void onResponse(PermissionFormResponse resp) {
                        tvLoading.setVisibility(View.GONE);
                        dismissLoadingDialog();
                        if (resp.getStatus() > 0) {
                            //正常返回结果
                            PermissionInfo info = resp.getData();
                            if (info != null) {
                                AppConfig.setRoleId(roleId);
                                AppConfig.setRoleName(roleName);
                                AppConfig.setRoleBName(roleBName);
                                bossTaskVisible();
                                tvRole.setText(roleName);
                                handleData(info);
                                // Cached after a successful apply, so the next failed request for
                                // this role can use restoreCRMData.
                                cacheCRMData(roleId, info);

                            }
                        } else {
                            L.e("rapi/permission/list, reason: " + resp.getMessage());
                            handleData(restoreCRMData(roleId));
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        tvLoading.setVisibility(View.GONE);
                        L.e(error.toString());
                        handleData(restoreCRMData(roleId));
                    }
                });
        startRequest(request, true);
        showLoadingDialog();
    }

    /**
     * The photo chain starts only when a WeChartUserInfo extra carries a non-empty head image URL.
     * It runs getUserHeadInfo, then uploadHeadLogo, then updateUserPhoto.
     */
    private void setHeadUrl() {
        if (getIntent().hasExtra("WeChartUserInfo")) {
            UserInfoResponse mUserInfoResponse = (UserInfoResponse) getIntent().getSerializableExtra("WeChartUserInfo");
            if (!TextUtils.isEmpty(mUserInfoResponse.getHeadimgurl())) {
                getUserHeadInfo(mUserInfoResponse.getHeadimgurl());
            }
        }
    }

    /**
     * PermissionUtils.filterPanel turns the permissions into a FunctionPage. On null, a toast
     * shows and the previous crmData and pages stay. Otherwise crmData is replaced before
     * initView, so listeners and the overlay read the new data. Returns whether the menu was
     * applied; callers here ignore the result.
     */
    private boolean handleData(PermissionInfo info) {
        FunctionPage functionPage = PermissionUtils.filterPanel(info);
        boolean result;
        if (functionPage == null) {

            Toast toast = Toast.makeText(getApplicationContext(), "获取菜单失败", Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
            result = false;
        } else {
            crmData = functionPage;
            initView(functionPage);
            tvLoading.setVisibility(View.GONE);
            result = true;
        }
        return result;
    }

    public FunctionPage getCrmData() {
        return crmData;
    }

    /**
     * Writes asynchronously under the fixed key "userInfo"; the outcome is only logged.
     */
    private void cacheUserRoleData(UserInfo info) {
        Reservoir.putAsync("userInfo", info, new ReservoirPutCallback() {
            @Override
            public void onSuccess() {
                L.d("cache userInfo success");
            }

            @Override
            public void onFailure(Exception e) {
                L.d("cache userInfo fail");
            }
        });
    }

    /**
     * Reads "userInfo" back from Reservoir. If the read throws, it returns a fresh empty UserInfo
     * instead.
     */
    private UserInfo restoreUserRoleData() {
        UserInfo info = new UserInfo();
        try {
            Type resultType = new TypeToken<UserInfo>() {
            }.getType();
            info = Reservoir.get("userInfo", resultType);
            L.d("restore roleId success");
        } catch (Exception e) {
            L.d("restore roleId failed");
        }
        return info;
    }

    /**
     * Stores the role and the permission list under keys built from the role id, e.g. role "7"
     * gives "7roleId" and "7permission", the same keys restoreCRMData reads.
     */
    private void cacheCRMData(String roleId, PermissionInfo info) {
        Reservoir.putAsync(roleId + "roleId", info.getRole(), new ReservoirPutCallback() {
            @Override
            public void onSuccess() {
                L.d("cache roleId success");
            }

            @Override
            public void onFailure(Exception e) {
                L.d("cache roleId fail");
            }
        });

        Reservoir.putAsync(roleId + "permission", info.getPermissions(), new ReservoirPutCallback() {
            @Override
            public void onSuccess() {
                L.d("cache permission success");
            }

            @Override
            public void onFailure(Exception e) {
                L.d("cache permission fail");
            }
        });
    }

    /**
     * Each part is restored on its own, and a failed read leaves that part unset. The result may
     * therefore carry only a role, only permissions or neither; handleData then decides through
     * filterPanel whether it is usable.
     */
    private PermissionInfo restoreCRMData(String roleId) {
        PermissionInfo permissionInfo = new PermissionInfo();
        try {
            String role = Reservoir.get(roleId + "roleId", String.class);
            permissionInfo.setRole(role);
            L.d("restore roleId success");
        } catch (Exception e) {
            L.d("restore roleId failed");
        }
        Type resultType = new TypeToken<List<Permission>>() {
        }.getType();
        try {
            List<Permission> permissions = Reservoir.get(roleId + "permission", resultType);
            permissionInfo.setPermissions(permissions);
            L.d("restore permission success");
        } catch (Exception e) {
            L.d("restore permission failed");
        }
        return permissionInfo;
    }

    /**
     * Copies the session identity into AppConfig: store name and admin name both come from
     * getAdminName, user id and operator id both from getOptId, and the role id from the first
     * role id if there is one. A null principal skips the copying, but the chain still continues
     * to requestUserInfo with whatever AppConfig already holds.
     */
    private void handlePrincipal(Principal p) {
        if (p != null) {
            AppConfig.setStoreName(p.getAdminName());
            AppConfig.setUserId(p.getOptId());
            AppConfig.setAdminId(p.getAdminId());
            AppConfig.setAdminName(p.getAdminName());
            AppConfig.setOptId(p.getOptId());
            AppConfig.setOptName(p.getOptName());
            AppConfig.setDUserId(p.getDuserId());
            if (p.getRoleIds() != null && !p.getRoleIds().isEmpty()) {
                AppConfig.setRoleId(p.getRoleIds().get(0));
            }
            AppConfig.setSceneId(p.getSceneId());
            AppConfig.setSceneName(p.getSceneName());
        }
        requestUserInfo();
    }

    /**
     * Switches the server session to the given shop id. Only a positive status whose data reads
     * "true" marks the user logged in and continues to scene info. Any other answer, or a network
     * error, clears the login flag and store id and finishes this activity. Every case except the
     * network error also routes to "multistore".
     */
    private void updateSession(String shopId) {
        String url = AppConfig.ADMIN_URL + "api/store/updateSession";
        final UpdateSessionRequest obj = new UpdateSessionRequest();
        obj.setShopId(shopId);
        L.d(">>>> " + url);
        GsonRequest<BaseResponse> request = new GsonRequest<>(
                url, obj, BaseResponse.class,
                new com.android.volley.Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse resp) {
                        dismissLoadingDialog();
                        // A null response only hides the loading dialog.
                        if (resp != null) {
                            L.d("resp data =" + resp.getData());
                            // The data is compared by its string form, so both a Boolean true and
                            // the string "true" count as success.
                            if (resp.getStatus() > 0) {

                                //正常返回结果
                                if (resp.getData()!=null&&resp.getData().toString().equals("true")) {
                                    AppConfig.setIsLogin(true);
                                    requestQueryUserSceneInfo();
                                } else {
                                    Dispatcher.getInstance().dispatcher(RootActivity.this, "multistore");
                                    Toast toast = Toast.makeText(getApplicationContext(), R.string.current_store_invalid, Toast.LENGTH_SHORT);
                                    VdsAgent.showToast(toast);
                                    AppConfig.setIsLogin(false);
                                    AppConfig.setStoreId("");
                                    finish();
                                }
                            } else {
                                //非正常返回结果
                                L.d("resp.getStatus < 0");
                                Dispatcher.getInstance().dispatcher(RootActivity.this, "multistore");
                                if (!TextUtils.isEmpty(resp.getMessage())) {
                                    Toast toast = Toast.makeText(getApplicationContext(), resp.getMessage(), Toast.LENGTH_SHORT);
                                    VdsAgent.showToast(toast);
                                } else {
                                    Toast toast = Toast.makeText(getApplicationContext(), R.string.current_store_invalid, Toast.LENGTH_SHORT);
                                    VdsAgent.showToast(toast);
                                }
                                AppConfig.setIsLogin(false);
                                AppConfig.setStoreId("");
                                finish();
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        AppConfig.setIsLogin(false);
                        AppConfig.setStoreId("");
                        finish();
                        L.e("error = " + error.toString() + "\n" + error.getMessage() + "\n" +
                                error.getCause() + "\n" + error.getLocalizedMessage());
                        Toast toast = Toast.makeText(getApplicationContext(), R.string.netConnectedError, Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                    }
                });
        showLoadingDialog();
        startRequest(request, true);
    }

    /**
     * Every outcome, including an error, reaches handlePrincipal, so the chain always goes on to
     * requestUserInfo.
     */
    private void requestQueryUserSceneInfo() {
        String url = AppConfig.ADMIN_URL + "api/user/queryUserSceneInfo";
        BaseRequest obj = new BaseRequest();
        L.d(">>>> " + url);
        GsonRequest<PrincipalResponse> request = new GsonRequest<>(
                url, obj, PrincipalResponse.class,
                new com.android.volley.Response.Listener<PrincipalResponse>() {
                    @Override
                    public void onResponse(PrincipalResponse resp) {
                        if (resp.getStatus() > 0) {
                            //正常返回结果
                            handlePrincipal(resp.getData());
                        } else {
                            L.e("api/user/queryUserSceneInfo: " + resp.getMessage());
                            handlePrincipal(null);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        L.e(error.toString());
                        handlePrincipal(null);
                    }
                });
        startRequest(request, true);
    }

    /**
     * A positive status stores, applies and caches the user. Otherwise the cached user is restored
     * and applied when it is not null. Each fallback reads the cache twice, once for AppConfig and
     * once for handleUserInfo.
     */
    private void requestUserInfo() {
        String url = AppConfig.ADMIN_URL + "api/permission/user";
        UserFormRequest obj = new UserFormRequest();
        GsonRequest<UserFormResponse> request = new GsonRequest<>(
                url, obj, UserFormResponse.class,
                new com.android.volley.Response.Listener<UserFormResponse>() {
                    @Override
                    public void onResponse(UserFormResponse resp) {
                        if (resp.getStatus() > 0) {
                            //正常返回结果
                            UserInfo info = resp.getData();
                            AppConfig.setUserInfo(info);
                            handleUserInfo(info);
                            cacheUserRoleData(info);
                        } else {
                            L.e("api/permission/user: " + resp.getMessage());
                            UserInfo info = restoreUserRoleData();
                            if (info != null) {
                                AppConfig.setUserInfo(info);
                                handleUserInfo(restoreUserRoleData());
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        UserInfo info = restoreUserRoleData();
                        if (info != null) {
                            AppConfig.setUserInfo(info);
                            handleUserInfo(restoreUserRoleData());
                        }
                    }
                });
        startRequest(request, true);
    }

    /**
     * Maps a role's bname to an IconFont code. orderOperation and mallOperation share one code,
     * and any unknown name gets the final default. roleBName must not be null, since equals is
     * called on it.
     */
    private String getRoleIconCode(String roleBName) {
        return roleBName.equals("boss") ? "e72b" :
                roleBName.equals("orderOperation") ? "e7de" :
                        roleBName.equals("mallOperation") ? "e7de" :
                                roleBName.equals("customerService") ? "e63a" :
                                        roleBName.equals("manager") ? "e7f6" :
                                                roleBName.equals("director") ? "e7f7" :
                                                        roleBName.equals("accounting") ? "e7e1" :
                                                                roleBName.equals("purchasing") ? "e6a1" :
                                                                        roleBName.equals("warehouse") ? "e7f8" :
                                                                                roleBName.equals("distribution") ? "e61a" :
                                                                                        roleBName.equals("shopGuide") ? "e623" : "e761";
    }

    /**
     * If no role has the app flag "1", or the role list is null, the blocking role-invalid dialog
     * appears. Otherwise permissions are requested for roles.get(0), the first role in the full
     * list, with its id, name and bname.
     */
    private void handleUserInfo(UserInfo info) {
        mRoleIdList.clear();
        List<Role> roles = info.getRoleList();
        if (roles != null) {
            for (int i = 0; i < roles.size(); i++) {
                if (roles.get(i).getApp().equals("1")) {
                    mRoleIdList.add(roles.get(i).getId());
                }
            }
            if (mRoleIdList.isEmpty()) {
                showRoleInvalidDialog();
            } else {
                Role role = roles.get(0);
                if (role != null) {
                    requestPermissionList(role.getId(), role.getName(), role.getBname());
                }
            }
        } else {
            showRoleInvalidDialog();
        }
    }

    /**
     * An empty or null list, an error status or a network error leaves isTaskAllFinished
     * unchanged; otherwise the flag is recomputed and the float button refreshed. Tasks with a
     * null status are skipped. Example: statuses "1","0" give false, so the button shows on tab 0;
     * "1",null give true, so it stays hidden.
     */
    private void requestAllTaskInfo() {
        // getRoleBName must be non-null here, since equals is called on it.
        if (AppConfig.getRoleBName().equals("boss")) {
            String url = AppConfig.ADMIN_URL + "api/task/list";
            BaseRequest obj = new BaseRequest();
            GsonRequest<BossTaskResponse> request = new GsonRequest<>(
                    url, obj, BossTaskResponse.class,
                    new com.android.volley.Response.Listener<BossTaskResponse>() {
                        @Override
                        public void onResponse(BossTaskResponse resp) {
                            if (resp.getStatus() > 0) {
                                List<BossTask> bossTasks = resp.getData();
                                if (bossTasks != null && bossTasks.size() > 0) {
                                    isTaskAllFinished = true;
                                    for (BossTask task : bossTasks) {
                                        if (task != null && task.getStatus() != null && !task.getStatus().equals("1")) {
                                            isTaskAllFinished = false;
                                            break;
                                        }
                                    }
                                    bossTaskVisible();

                                }
                            } else {
                                L.e("api/boss/index/getServiceInfo, reason: " + resp.getMessage());
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            L.e("error" + error.getMessage());
                        }
                    });
            startRequest(request, true);
        }
    }

    /**
     * ScanCodeUtil decodes the result, and a fixed wrapper URL prefix is stripped so only the part
     * after it remains. Only successful results with the scan request code are used. Text
     * containing both fixed marker strings opens ScanLoginActivity with SCAN_CODE_LOGIN_URL
     * prepended; any other text goes to ScanCodeUtil.parseCodeUrl.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String url = ScanCodeUtil.decodeResult(this, requestCode, resultCode, data);
        url = url.replace("http://a.app.qq.com/o/simple.jsp?pkgname=com.telderix.bolt&amp;param=","");
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == SCAN_REQ_CODE) {
                    L.i("scan", url);
                    if (url.contains("82f93fd3e720ca") && url.contains("92e72bc853df43")) {
                        Intent intent = new Intent(RootActivity.this, ScanLoginActivity.class);
                        L.i("scan", AppConfig.SCAN_CODE_LOGIN_URL + url);
                        intent.putExtra("scan_code_url", AppConfig.SCAN_CODE_LOGIN_URL + url);
                        mContext.startActivity(intent);
                    } else{
                        ScanCodeUtil.parseCodeUrl(this, url);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * The button shows only while tab 0 is current, crmData is loaded, some task is unfinished and
     * a float panel is defined. Its icon, label and route then come from the float panel. In every
     * other case it is hidden.
     */
    private void bossTaskVisible() {
        if (mCurrentTabIndex == 0 && crmData != null && !isTaskAllFinished) {
            if (crmData.getFloatPanel() != null) {
                floatCircle.setVisibility(View.VISIBLE);
                IconTextView taskImage = (IconTextView) floatCircle.findViewById(R.id.task_image);
                TextView textFloating = (TextView) floatCircle.findViewById(R.id.textFloating);
                IconFont.encodeView(crmData.getFloatPanel().getIconUrl(), taskImage);
                textFloating.setText(crmData.getFloatPanel().getName());
                floatCircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Dispatcher.getInstance().dispatcher(RootActivity.this, crmData.getFloatPanel().getUrl());
                    }
                });
            } else {
                floatCircle.setVisibility(View.GONE);
            }
        } else {
            floatCircle.setVisibility(View.GONE);
        }
    }

    /**
     * Serves pages from mFragments, which the outer class clears and refills directly. Because
     * this adapter type saves and destroys fragments that leave the offscreen range,
     * setupViewPager sets the limit to PAGE_SIZE so every page stays alive.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Only the fragment is kept; the title argument is not stored.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        /**
         * Called for each existing fragment after notifyDataSetChanged. A find fragment is kept in
         * place, and loadBBS is called on it, when refreshTab is false. Every other fragment, and
         * the find fragment after a position change, gets POSITION_NONE, so the pager drops it and
         * asks getItem for the entry now in the list.
         */
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof RootFindFragment && !refreshTab) {
                refreshTab = false;
                ((RootFindFragment) object).loadBBS();
                return POSITION_UNCHANGED;
            }
            return POSITION_NONE;
        }
    }

    /**
     * The confirm button opens the float panel's route only if crmData has arrived; in either case
     * it dismisses the picker.
     */
    private void showMoneyDialog() {
        if (mTaskPickerView == null) {
            mTaskPickerView = new TaskPickerView(this);
            mTaskPickerView.setConfirmClicklistener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (crmData != null && crmData.getFloatPanel() != null) {
                        Dispatcher.getInstance().dispatcher(RootActivity.this, crmData.getFloatPanel().getUrl());
                    }
                    mTaskPickerView.dismiss();
                }
            });

        }
        mTaskPickerView.show();

    }

    /**
     * The scene name "onlineDistribution" selects mode_dis and anything else selects mode_mall;
     * the choice is put into register_success_dialog_sub through String.format. The booking button
     * opens "bookingship" without closing the dialog, and the close button dismisses it.
     * getSceneName must be non-null.
     */
    private void showRegisterSuccessDialog() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_register_success_alert, null);
        layout.findViewById(R.id.btn_booking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.getInstance().dispatcher(mContext, "bookingship");
            }
        });
        layout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRegisterSuccessDialog.dismiss();
            }
        });
        String subTip = getString(R.string.register_success_dialog_sub);
        String mode = AppConfig.getSceneName();
        if (mode.equals("onlineDistribution")) {
            mode = getString(R.string.mode_dis);
        } else if (mode.equals("onlineMall")) {
            mode = getString(R.string.mode_mall);
        } else{
            mode = getString(R.string.mode_mall);
        }
        TextView tvContent = (TextView) layout.findViewById(R.id.content);
        if (tvContent != null) {
            tvContent.setText(String.format(subTip, mode));
        }
        mRegisterSuccessDialog = new AlertDialog.Builder(this).create();
        mRegisterSuccessDialog.setView(layout, 0, 0, 0, 0);
        VdsAgent.showDialog(mRegisterSuccessDialog);
    }

    /**
     * Cannot be cancelled; the only way out is the logout button, which routes to "multistore",
     * clears the login flag and store id and finishes. Any previous instance is dismissed first,
     * so repeated calls never stack dialogs.
     */
    private void showRoleInvalidDialog() {
        if (mRoleInvalidDialog != null) {
            mRoleInvalidDialog.dismiss();
            mRoleInvalidDialog = null;
        }
        View layout = getLayoutInflater().inflate(R.layout.dialog_role_invalid_alert, null);
        layout.findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.getInstance().dispatcher(RootActivity.this, "multistore");
                AppConfig.setIsLogin(false);
                AppConfig.setStoreId("");
                finish();
            }
        });
        mRoleInvalidDialog = new AlertDialog.Builder(this).create();
        mRoleInvalidDialog.setView(layout, 0, 0, 0, 0);
        mRoleInvalidDialog.setCanceledOnTouchOutside(false);
        mRoleInvalidDialog.setCancelable(false);
        VdsAgent.showDialog(mRoleInvalidDialog);
    }

    /**
     * The day count is shown as an absolute value, e.g. -3 shows "3". The dialog cannot be
     * cancelled; booking and contact open their routes and leave it up, while close logs the user
     * out.
     */
    private void showExpiredAlreadyDialog(String sceneName, Long days) {
        if (mExpiredDialog != null) {
            mExpiredDialog.dismiss();
            mExpiredDialog = null;
        }
        View layout = getLayoutInflater().inflate(R.layout.dialog_expire_alert, null);
        TextView tvLimit = (TextView) layout.findViewById(R.id.limit);
        tvLimit.setText(String.valueOf(Math.abs(days)));
        layout.findViewById(R.id.btn_booking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.getInstance().dispatcher(mContext, "bookingship");
            }
        });
        layout.findViewById(R.id.btn_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.getInstance().dispatcher(mContext, "contactsaler");
            }
        });
        layout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomApplication.getInstance().logout();
            }
        });
        mExpiredDialog = new AlertDialog.Builder(this).create();
        mExpiredDialog.setView(layout, 0, 0, 0, 0);
        mExpiredDialog.setCanceledOnTouchOutside(false);
        mExpiredDialog.setCancelable(false);

        VdsAgent.showDialog(mExpiredDialog);
    }

    /**
     * Status 1 removes the floating network banner; any other value shows it.
     */
    private void setNetworkViewTip(int availableStatus) {
        if (availableStatus == 1) {
            NetWorkWindowView.removeFloatView();
        } else {
            NetWorkWindowView.createFloatView(getApplicationContext());
        }
    }

    /**
     * Cannot be cancelled. Its button opens the "setting" route with the in-page path under key
     * "a" and a title, but does not dismiss the dialog; hideBindPhoneDialog is the method here
     * that closes it.
     */
    public void showBindPhoneDialog() {
        if (mBindPhoneDialog != null) {
            mBindPhoneDialog.dismiss();
            mBindPhoneDialog = null;
        }
        View layout = getLayoutInflater().inflate(R.layout.dialog_bind_phone_alert, null);
        layout.findViewById(R.id.btn_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("a", "#/mine/info/bindPhone");
                Dispatcher.getInstance().dispatcher(RootActivity.this, "setting", bundle, "绑定手机号");
            }
        });
        mBindPhoneDialog = new AlertDialog.Builder(this).create();
        mBindPhoneDialog.setView(layout, 0, 0, 0, 0);
        mBindPhoneDialog.setCanceledOnTouchOutside(false);
        mBindPhoneDialog.setCancelable(false);
        VdsAgent.showDialog(mBindPhoneDialog);
    }

    public void hideBindPhoneDialog() {
        if (mBindPhoneDialog != null) {
            mBindPhoneDialog.dismiss();
            mBindPhoneDialog = null;
        }
    }

    /**
     * Makes one location request at start. Success stores latitude and longitude as strings, plus
     * the address, in AppConfig; failure only logs and leaves the earlier values in place.
     */
    private void initQMLocation() {
        QMLocation mQMOnceLocation = new QMLocation();
        mQMOnceLocation.startLocate(getApplicationContext(), new QMLocation.LocationCallBack() {
            @Override
            public void success(AMapLocation location) {
                AppConfig.setLat(String.valueOf(location.getLatitude()));
                AppConfig.setLng(String.valueOf(location.getLongitude()));
                AppConfig.setAddress(location.getAddress());
            }

            @Override
            public void fail(String result) {
                L.e("get qmlocation failed: " + result);
            }
        });
    }

    /**
     * Fetches the user's base info and uploads the external head image only when no userPhoto is
     * set, so an existing photo is never replaced.
     */
    public void getUserHeadInfo(final String headUrl) {
        String url = AppConfig.ADMIN_URL + "api/user/baseinfo/fetchInfo";
        BaseRequest request = new BaseRequest();

        GsonRequest<UserBaseInfoFormResponse> gsonRequest = new GsonRequest<>(url, request, UserBaseInfoFormResponse.class,
                new com.android.volley.Response.Listener<UserBaseInfoFormResponse>() {
                    @Override
                    public void onResponse(UserBaseInfoFormResponse response) {
                        if (response.getStatus() > 0 && response.getData() != null) {
                            BaseUserInfo info = response.getData();
                            if(TextUtils.isEmpty(info.getUserPhoto())){
                                uploadHeadLogo(headUrl);
                            }
                        } else {
                            L.e("request login user info extra failed, reason: " + response.getMessage());
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e(error.toString());
                    }
                }
        );
        startRequest(gsonRequest);
    }

    /**
     * GET that asks the upload service to fetch the image from the given URL, passed URL-encoded
     * as the url query parameter. Spaces and & in the source become %20 and %26, so they don't
     * break the query. A positive status with data hands the stored image URL to updateUserPhoto.
     */
    private void uploadHeadLogo(String url) {
        UploadNetUrlRequest obj = new UploadNetUrlRequest();
        GsonRequest<UploadNetUrlResponse> request = new GsonRequest<>(
                com.android.volley.Request.Method.GET,
                AppConfig.UPLOAD_URL + "api/upload/image/net?url=" + Uri.encode(url), obj, UploadNetUrlResponse.class,
                new com.android.volley.Response.Listener<UploadNetUrlResponse>() {
                    @Override
                    public void onResponse(UploadNetUrlResponse resp) {
                        if (resp.getStatus() > 0 && resp.getData() != null) {
                            updateUserPhoto(resp.getData().getUrl());
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e(error.toString() + "\n" + error.getMessage() + "\n" +
                                error.getCause() + "\n" + error.getLocalizedMessage());
                    }
                });
        startRequest(request, true);
    }

    /**
     * Saves the uploaded image URL as the user's photo. A successful response is ignored, and
     * errors are only logged.
     */
    private void updateUserPhoto(String url) {
        UploadNetUrlRequest obj = new UploadNetUrlRequest();
        obj.setUrl(url);
        GsonRequest<BaseResponse> request = new GsonRequest<>(
                AppConfig.ADMIN_URL + "api/user/baseinfo/userphoto", obj, BaseResponse.class,
                new com.android.volley.Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse resp) {

                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e(error.toString() + "\n" + error.getMessage() + "\n" +
                                error.getCause() + "\n" + error.getLocalizedMessage());
                    }
                });
        startRequest(request);
    }

    /**
     * Hides the badge on the last tab view, at PAGE_SIZE - 1. With no pages the index is -1,
     * getChildAt returns null and nothing happens.
     */
    public void hideBadge() {
        TabView last = (TabView) tabBar.getChildAt(PAGE_SIZE - 1);
        if(last != null) {
            last.setBadge(View.GONE);
        }
    }
}
