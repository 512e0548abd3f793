/*
 * Builds the root workspace screen from the activity's function page, or from a default page when
 * the activity has none: a horizontally paged row of report tiles, a banner tile with twinkling
 * stars, and a grid of work-panel entries. handleData builds these views and records in
 * mBoardViews which TextView shows each report key. requestBiData runs on every resume, posts to
 * the board URL, and handleBiData writes each returned value into the matching TextView. Prefixed
 * URLs such as "oms_api:path" are resolved by getRequestUrl before any request. Each resume also
 * fetches the store lifecycle and shows or hides an expiry notification bar depending on role,
 * scene and lifecycle state, and view creation can raise a shop-status dialog when the page
 * carries a dialog URL.
 */
package com.telderix.bolt.fragment.root;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.RootActivity;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.base.SceneBName;
import com.telderix.bolt.domain.BaseRequest;
import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.FenxiaoServiceInfo;
import com.telderix.bolt.domain.model.LifecycleInfo;
import com.telderix.bolt.domain.model.MyService;
import com.telderix.bolt.domain.model.Permission;
import com.telderix.bolt.domain.model.ShopStatus;
import com.telderix.bolt.domain.request.BoardPurchaseRequest;
import com.telderix.bolt.domain.request.BoardWareHouseRequest;
import com.telderix.bolt.domain.request.FenXiaoServiceInfoResponse;
import com.telderix.bolt.domain.request.HomeBiResponse;
import com.telderix.bolt.domain.request.LifecycleResponse;
import com.telderix.bolt.domain.request.MyServiceResponse;
import com.telderix.bolt.domain.request.ShopStatusResponse;
import com.telderix.bolt.fragment.BaseFragment;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.util.DensityUtils;
import com.telderix.bolt.util.L;
import com.telderix.bolt.util.SPUtils;
import com.telderix.bolt.util.ScreenUtils;
import com.telderix.bolt.viewController.mainPage.DataGridViewController;
import com.telderix.bolt.viewController.mainPage.Dispatcher;
import com.telderix.bolt.viewController.mainPage.bean.FunctionPage;
import com.telderix.bolt.viewController.mainPage.model.DefaultMainPanelData;
import com.telderix.bolt.widget.CustomHorizontalScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Needs RootActivity as its host: onCreateView and dismissExpiredNotification cast the activity to
 * it without a check, so any other host fails with ClassCastException.
 */
public class RootWorkspaceFragment extends BaseFragment {

    /**
     * Paged horizontally by the touch listener that initView installs, which snaps the scroll
     * position by whole screen widths.
     */
    @BindView(R.id.scrollView)
    CustomHorizontalScrollView mScrollView;

    /**
     * Holds the report tiles and their filler cells; each handleData call clears it and fills it
     * again.
     */
    @BindView(R.id.layout_scrollview)
    LinearLayout layoutScrollview;

    @BindView(R.id.layout_center)
    LinearLayout layoutCenter;

    /**
     * Hosts the banner tile, the relative_stars area and the grid view that initView adds.
     */
    @BindView(R.id.container)
    LinearLayout container;

    /**
     * Set in onCreateView before handleData runs, because handleData inflates the report tiles
     * with it.
     */
    private LayoutInflater mInflater;
    /**
     * Bound by ButterKnife and again by findViewById; the show methods fall back to looking it up
     * in the activity when it is still null.
     */
    @BindView(R.id.notification)
    FrameLayout notification;
    /**
     * Null until the first handleData call, which then builds a new controller on every call.
     */
    private DataGridViewController mGridViewController;
    /**
     * Display width in pixels, set in onCreateView. It is both the report tile unit (each tile is
     * a third of it, so 1080 gives 360 px tiles) and the step of the scroll snap.
     */
    private int screenWidth = 0;

    /**
     * Scroll offset captured at finger down; finger up compares the offset against it to decide
     * the snap direction.
     */
    private int mOldScrollX = 0;
    private int mCurScrollX = 0;

    //报表url, TextView
    private HashMap<String, TextView> mBoardViews = new HashMap<>();
    //报表请求url
    private String mBoardUrl = "";
    /**
     * Reassigned for every star in addStars, so after the loop these point only at the last star's
     * animators; mStarAnims holds every running set.
     */
    ObjectAnimator scaleX;
    ObjectAnimator scaleY;
    ObjectAnimator fadeInOut;
    /** The stars' animator sets, cancelled when the view is destroyed. */
    private final List<AnimatorSet> mStarAnims = new ArrayList<>();

    /**
     * Comma-split from the board panel's class name, so "warehouseId,originType" gives two
     * entries. It stays null when the panel never supplies a non-empty value.
     */
    private String[] mBoardUrlParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_root_main, container, false);
        ButterKnife.bind(this, view);

        notification = view.findViewById(R.id.notification);
        mInflater = LayoutInflater.from(getActivity());

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;

        // The activity's CRM data decides which panels and URLs the screen uses.
        FunctionPage functionPage = ((RootActivity) getActivity()).getCrmData();

        // Only a page that comes from the activity and carries a dialog URL triggers the
        // shop-status query; the default page never does, and onRefreshData never repeats it.
        if (functionPage == null) {
            functionPage = DefaultMainPanelData.getInstance().getFunctionPage();
        } else if (functionPage.getDialogUrl() != null) {
            String url = functionPage.getDialogUrl().getUrl();
            url = getRequestUrl(url);
            queryShopStatus(url);
        }
        // Runs after ButterKnife.bind so that container, layoutScrollview and mScrollView are
        // already set when handleData touches them.
        handleData(functionPage);
        return view;
    }

    /**
     * Rebuilds all panels from the activity's current data, or from the default page, and does
     * nothing while the fragment is detached. It does not fetch board values itself; the next
     * requestBiData call fills them in.
     */
    public void onRefreshData() {
        if (getActivity() != null && getActivity() instanceof RootActivity) {
            FunctionPage functionPage = ((RootActivity) getActivity()).getCrmData();
            if (functionPage == null) {
                functionPage = DefaultMainPanelData.getInstance().getFunctionPage();
            }
            handleData(functionPage);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RootWorkspaceFragment");           //统计页面
        // Both requests run on every resume, so the board numbers and the expiry notice refresh
        // whenever the user returns to this screen.
        requestBiData();
        requestLifecycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume to close the page-tracking span.
        MobclickAgent.onPageEnd("RootWorkspaceFragment");
    }

    /**
     * Adds the grid view only when it has no parent, because addView on a view that already has a
     * parent throws IllegalStateException. Each call also replaces the scroll view's touch
     * listener with a new one.
     */
    private void initView() {
        // add grid view.
        if (mGridViewController != null && mGridViewController.getGridView().getParent() == null) {
            mGridViewController.getGridView().setBackgroundColor(getResources().getColor(R.color.white));
            LinearLayout.LayoutParams gridViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Puts an 8 dp gap between the grid and the views above it.
            gridViewParams.setMargins(0, DensityUtils.dp2px(getContext(), 8f), 0, 0);
            container.addView(mGridViewController.getGridView(), gridViewParams);
        }

        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mOldScrollX = mScrollView.getScrollX();
                        break;
                    case MotionEvent.ACTION_UP:
                        mCurScrollX = mScrollView.getScrollX();
                        // Snaps by one screen width once the drag exceeds 200 px. With screenWidth
                        // 1080 and a finger down at 0: release at 250 scrolls to 1080, release at
                        // -250 scrolls to -1080, and release at 150 returns to 0.
                        if (mCurScrollX - mOldScrollX > 200) {
                            mScrollView.scrollTo(mOldScrollX + screenWidth, 0);
                        } else if (mCurScrollX - mOldScrollX < -200) {
                            L.i("robin", "left");
                            mScrollView.scrollTo(mOldScrollX - screenWidth, 0);
                        } else {
                            L.i("robin", "back");
                            mScrollView.scrollTo(mOldScrollX, 0);
                        }
                        break;
                }
                // Returning false leaves the scroll view's own touch handling in place, so the
                // snap is applied on top of the normal scroll when the finger lifts.
                return false;
            }
        });
    }


    /**
     * Null until onCreateView has run handleData once; after each handleData call it returns the
     * controller built there.
     */
    public DataGridViewController getGridViewController() {
        return mGridViewController;
    }

    /**
     * Rebuilds the report row, banner and grid from the page and registers each value TextView
     * under its data key, which inflateBoardView later looks up.
     */
    private void handleData(final FunctionPage functionPage) {
        if (functionPage != null) {
            // Without a board panel, the earlier mBoardUrl and mBoardUrlParams stay in effect.
            if (functionPage.getBoardUrlPanel() != null) {
                mBoardUrl = functionPage.getBoardUrlPanel().getUrl();
                String boardUrlParamStr = functionPage.getBoardUrlPanel().getClassName();
                // An empty class name leaves mBoardUrlParams unchanged, so it stays null if no
                // earlier call set it.
                if(!TextUtils.isEmpty(boardUrlParamStr)) {
                    mBoardUrlParams = boardUrlParamStr.split(",");
                }
            }
            // Clears the tiles and separators from the previous call before new ones are added.
            layoutScrollview.removeAllViews();

            // An empty report list adds neither tiles nor filler cells.
            if (!functionPage.getReportPanel().isEmpty()) {
                int count = functionPage.getReportPanel().size();
                for (final Permission permission : functionPage.getReportPanel()) {

                    // Passing the parent with attachToRoot false gives the right layout-param
                    // type; the tile is added explicitly after it is filled in.
                    View view = mInflater.inflate(R.layout.item_main_center, layoutScrollview, false);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            screenWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(params);
                    // The icon URL serves as the dispatch target, so a tile without one is not
                    // clickable.
                    if (!TextUtils.isEmpty(permission.getIconUrl())) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                Dispatcher.getInstance().dispatcher(mContext, permission.getIconUrl());
                            }
                        });
                    }

                    TextView topTvValue = view.findViewById(R.id.top_tv_value);
                    // The report's url is the key that board response entries are matched against.
                    // When two reports share a url, the later tile takes the entry.
                    mBoardViews.put(permission.getUrl(), topTvValue);
                    TextView topTvName = view.findViewById(R.id.top_tv_name);
                    topTvName.setText(permission.getName());

                    layoutScrollview.addView(view);
                    // A thin separator follows every real tile, the last one included.
                    layoutScrollview.addView(getVerLine());
                }

                // Pads the row to a multiple of three so the last page fills the screen. Four
                // reports give 4 % 3 = 1, so two blanks are added for six cells; six reports add
                // none. Blanks get no separator and no click handler.
                int blankCount = count % 3 == 0 ? 0 : 3 - count % 3;
                for (int emptyIndex = 0; emptyIndex < blankCount; emptyIndex ++) {
                    View view = mInflater.inflate(R.layout.item_main_center, layoutScrollview, false);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            screenWidth / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(params);

                    TextView topTvValue = view.findViewById(R.id.top_tv_value);
                    topTvValue.setText("");
                    TextView topTvName = view.findViewById(R.id.top_tv_name);
                    topTvName.setText("");

                    layoutScrollview.addView(view);
                }
            }

            // The banner reuses the linear_center view already in the layout, and its value
            // TextView is registered under the banner's url like a report tile.
            if (functionPage.getBannerPanel() != null) {
                View view = container.findViewById(R.id.linear_center);
                TextView topTvValue = (TextView) view.findViewById(R.id.top_tv_value);
                mBoardViews.put(functionPage.getBannerPanel().getUrl(), topTvValue);
                if (!TextUtils.isEmpty(functionPage.getBannerPanel().getIconUrl())) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Dispatcher.getInstance().dispatcher(mContext, functionPage.getBannerPanel().getIconUrl());
                        }
                    });
                }
                TextView topTvName = (TextView) view.findViewById(R.id.top_tv_name);
                topTvName.setText(functionPage.getBannerPanel().getName());
                // Stars appear only when a banner panel exists.
                addStars();
            } else {
                L.d("data为空");
            }
            // The work panel entries feed the grid controller.
            List<Permission> workspacePermissions = functionPage.getWorkPanel();
            // The new grid takes the place of the one an earlier call added.
            if (mGridViewController != null) {
                container.removeView(mGridViewController.getGridView());
            }
            mGridViewController = new DataGridViewController(getContext(), workspacePermissions);
            // The new grid view has no parent yet, so initView attaches it below the banner.
            initView();
        }
    }

    /**
     * Scatters twelve pulsing stars, four across by three down, over a band the width of the
     * screen and 100 dp high.
     */
    private void addStars() {
        ViewGroup viewGroup = (ViewGroup) container.findViewById(R.id.relative_stars);
        int childCount = viewGroup.getChildCount();
        // Stars already present mean an earlier call added them, so returning here keeps repeated
        // handleData calls from stacking stars and animators.
        if (childCount > 0) {
            return;
        }

        viewGroup.removeAllViews();
        int width = ScreenUtils.getScreenWidth(getContext());
        int height = ScreenUtils.dip2px(getContext(), 100);

        int row = 4;
        int col = 3;
        Random random = new Random();
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                ImageView image = new ImageView(getContext());
                image.setBackgroundResource(R.drawable.icon_star);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The i loop divides the width into row (4) strips and the j loop divides the
                // height into col (3) strips, and each star sits at a random spot inside its cell.
                // With width 1080 the strips are 270 px wide, so i = 2 gives a left margin of 540
                // plus up to 269. With a 300 px height, j = 1 gives a top margin of 100 plus up to
                // 99.
                params.leftMargin = width * i /row + random.nextInt(width / row);
                params.topMargin = height * j /col + random.nextInt(height / col);
                viewGroup.addView(image, params);

                // Scale runs from 0.9 to 1 and alpha from 0.3 to 1, each reversing forever, so
                // every star grows and brightens and then shrinks and dims.
                scaleX = ObjectAnimator.ofFloat(image, "scaleX", .9f, 1f);
                scaleY = ObjectAnimator.ofFloat(image, "scaleY", .9f, 1f);
                fadeInOut = ObjectAnimator.ofFloat(image, "alpha", .3f, 1f);

                scaleX.setRepeatMode(ValueAnimator.REVERSE);
                scaleX.setRepeatCount(ValueAnimator.INFINITE);
                scaleY.setRepeatMode(ValueAnimator.REVERSE);
                scaleY.setRepeatCount(ValueAnimator.INFINITE);

                fadeInOut.setRepeatCount(ValueAnimator.INFINITE);
                fadeInOut.setRepeatMode(ValueAnimator.REVERSE);
                // The alpha pulse starts 200 ms after the scale pulse, so brightness trails size.
                fadeInOut.setStartDelay(200);

                AnimatorSet animSet = new AnimatorSet();
                animSet.play(scaleX).with(scaleY).with(fadeInOut);

                // Each star gets its own random duration, so the stars do not pulse in step.
                animSet.setDuration(random.nextInt(3000) + 1000); //1000 + [0-3000)ms
                animSet.start();
                // Kept so that onDestroyView can cancel them; infinite animators would otherwise
                // keep running and hold on to the image views.
                mStarAnims.add(animSet);
            }
        }
    }



    /**
     * Builds a 0.5 dp full-height gray divider at 20% alpha for placing between report tiles.
     */
    private View getVerLine() {
        View view = new View(getContext());
        view.setBackgroundColor(Color.GRAY);
        view.setAlpha(0.2f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dip2px(getContext(), 0.5f), ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Returns true only on an exact, case-sensitive match against an entry of mBoardUrlParams. It
     * reads the array without a null check, so callers check it first, as getBoardRequestBody
     * does.
     */
    private boolean matchBoardUrlParam(String key) {
        boolean matched = false;
        if (mBoardUrlParams.length > 0) {
            for(String text : mBoardUrlParams) {
                if (text.equals(key)) {
                    return true;
                }
            }
        }
        // matched is never set, so the method returns false whenever no entry matches.
        return matched;
    }

    /**
     * Chooses the body of the board request from the listed parameters, with warehouseId taking
     * precedence over originType, so "originType,warehouseId" yields the warehouse request. With
     * no usable parameters it returns a plain BaseRequest.
     */
    private BaseRequest getBoardRequestBody() {
        BaseRequest requestBody = new BaseRequest();
        if (mBoardUrlParams != null && mBoardUrlParams.length > 0) {
            if(matchBoardUrlParam("warehouseId")) {
                BoardWareHouseRequest request = new BoardWareHouseRequest();
                // The warehouse id comes from shared preferences and defaults to an empty string.
                String warehouseId = (String)SPUtils.get( CustomApplication.getInstance(), "warehouseId", "");
                request.setWarehouseId(warehouseId);
                requestBody = request;
            } else if (matchBoardUrlParam("originType")) {
                BoardPurchaseRequest purchaseRequestBody = new BoardPurchaseRequest();
                // The purchase board always asks for the fixed origin type "online_purchase".
                purchaseRequestBody.setOriginType("online_purchase");
                requestBody = purchaseRequestBody;
            }
        }
        return requestBody;
    }

    private void requestBiData() {
        L.d("--> requestBiData: "+ mBoardUrl);
        String url = "";
        // An empty board URL, or a prefix that getRequestUrl does not recognise, resolves to "",
        // which skips the request entirely.
        url = getRequestUrl(mBoardUrl);

        if (!TextUtils.isEmpty(url)) {
            GsonRequest<HomeBiResponse> request = new GsonRequest<>(
                    url,
                    this.getBoardRequestBody(),
                    HomeBiResponse.class,
                    new Response.Listener<HomeBiResponse>() {
                        @Override
                        public void onResponse(HomeBiResponse response) {
                            // A positive status marks success; the data map's keys are matched
                            // against the keys of mBoardViews.
                            if (response.getStatus() > 0) {
                                HashMap<String, String> data = response.getData();
                                handleBiData(data);

                            } else {
                                L.e("request login user info extra failed, reason: " + response.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    L.e(error.toString());
                }
            });
            startRequest(request, true);
        }
    }

    /**
     * Shows the shop-status dialog only when the response carries data; network errors are
     * ignored.
     */
    private void queryShopStatus(String url) {
        if (!TextUtils.isEmpty(url)) {
            GsonRequest<ShopStatusResponse> request = new GsonRequest<>(
                    url,
                    new BaseRequest(),
                    ShopStatusResponse.class,
                    new Response.Listener<ShopStatusResponse>() {
                        @Override
                        public void onResponse(ShopStatusResponse response) {
                            if (response != null && response.getData() != null) {
                                showDialog(response.getData());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            startRequest(request, true);
        }
    }

    /**
     * Turns the server's labels into buttons. One label becomes the positive button, and with two
     * the second is positive and the first negative. Each button runs gotoShopUrl with its own
     * label. The dialog cannot be cancelled by back press or an outside touch, and nothing is
     * shown when labels is null.
     */
    private void showDialog(ShopStatus shopStatus) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(shopStatus.getTitle())
                .setMessage(shopStatus.getMessage())
                .setCancelable(false);
        final ShopStatus.ButtonLabels[] labels =shopStatus.getButtonLabels();
        if (labels != null) {
            if (labels.length == 1) {
                final String positive = labels[0].getName();
                builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        gotoShopUrl(labels[0]);

                    }
                });
            } else if (labels.length == 2) {
                final String positive = labels[1].getName();
                final String negative = labels[0].getName();
                builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        gotoShopUrl(labels[1]);

                    }
                });
                builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        gotoShopUrl(labels[0]);

                    }
                });

            }

            AlertDialog dialog = builder.create();
            if (!(dialog instanceof AlertDialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog(dialog);
            }
        }

    }

    /**
     * Prefers the label's uri, dispatched as an in-app route that also finishes the activity when
     * isClosePage is set. Otherwise it resolves the label's url and posts a request whose response
     * is ignored. A label with neither does nothing.
     */
    private void gotoShopUrl(ShopStatus.ButtonLabels buttonLabels) {
        if (buttonLabels != null) {
            if (!TextUtils.isEmpty(buttonLabels.getUri())) {
                Dispatcher.getInstance().dispatcher(getActivity(), buttonLabels.getUri());

                if (buttonLabels.isClosePage()) {
                    getActivity().finish();
                }
            } else if (!TextUtils.isEmpty(buttonLabels.getUrl())) {
                String url = buttonLabels.getUrl();
                url = getRequestUrl(url);

                GsonRequest<BaseResponse> request = new GsonRequest<BaseResponse>(url,
                        new BaseRequest(),
                        BaseResponse.class,
                        new Response.Listener<BaseResponse>() {
                            @Override
                            public void onResponse(BaseResponse response) {

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

                startRequest(request, true);
            }
        }
    }

    private String getRequestUrl(String optionUrl) {
        String url = "" ;
        if (TextUtils.isEmpty(optionUrl)) {
            return "";
        }
        if(optionUrl.contains(":")) {
            String[] values = optionUrl.split(":");
            if (values != null && values.length == 2) {
                String host = values[0];
                if (host.equals("admin_api")) {
                    url = AppConfig.ADMIN_URL + values[1];
                } else if (host.equals("admin_crm_api")) {
                    url = AppConfig.CRM_URL + values[1];
                } else if (host.equals("oms_api")) {
                    url = AppConfig.OMS_URL + values[1];
                } else if(host.equals("d2p_api")){
                    url = AppConfig.D2P_URL + values[1];
                } else if (host.equals("d2c_api")) {
                    url = AppConfig.D2C_URL + values[1];
                } else if (host.equals("cash_pad_api")) {
                    url = AppConfig.CASH_API_URL + values[1];
                }
            }

        } else {
            // no host prefix: use the url as given
            url = optionUrl;
        }

        return url;
    }

    /**
     * Passes every returned key and value to inflateBoardView; a null map changes nothing.
     */
    private void handleBiData(HashMap<String, String> data) {
        if (data != null) {
            Iterator<Map.Entry<String, String>> iter = data.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                inflateBoardView(key, value);
            }
        }
    }

    /**
     * Searches mBoardViews for the entry whose key equals the response key and sets its text. Keys
     * with no registered TextView are skipped. A null value shows "-", and any other value shows
     * its String.valueOf form, so "1234" shows 1234.
     */
    private void inflateBoardView(String key, Object value) {
        Iterator<Map.Entry<String, TextView>> iter = mBoardViews.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, TextView> entry = iter.next();
            String name = entry.getKey();
            TextView view = entry.getValue();

            if (key.equals(name)) {
                String text = "";
                if(value == null) {
                    text = "-";
                } else {
                    if(value instanceof String) {
                        text = String.valueOf(value);
                    } else if(value instanceof Integer) {
                        text = String.valueOf((Integer)value);
                    } else if(value instanceof Boolean) {
                        text = String.valueOf((Boolean)value);
                    } else if(value instanceof Double) {
                        text = String.valueOf((Double)value);
                    } else if(value instanceof Float) {
                        text = String.valueOf((Float)value);
                    } else if(value instanceof Long) {
                        text = String.valueOf((Long)value);
                    } else {
                        text = String.valueOf(value);
                    }
                }
                view.setText(text);
                // HashMap keys are unique, so the first match is the only one.
                break;
            }
        }
    }

    /**
     * Shows the service-expiry notice built from a service name and a count. A count of 0 uses the
     * "less than one" string with the name only; any other count, such as 3, fills both the name
     * and "3" into the string. The partner-shop scene uses its own strings and hides the button.
     */
    public void showNotificationOld(String serviceName, long limit) {
        if (notification == null) {
            notification = (FrameLayout) mActivity.findViewById(R.id.notification);
        }
        notification.setVisibility(View.VISIBLE);

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {

            // Inflated without a parent, so the layout root's own layout params are dropped and
            // addView gives it the FrameLayout defaults.
            RelativeLayout expiredView = (RelativeLayout) layoutInflater.inflate(R.layout.include_expire_notification, null, false);

            TextView content = expiredView.findViewById(R.id.content);
            if( Math.abs(limit) == 0) {

                String format = "";
                if (AppConfig.getSceneBName().equals(SceneBName.PARTNERSHOP.getBname())) {
                    format = getResources().getString(R.string.service_info_mode_expired_almost_less_one_partner_shop);
                } else{
                    format = getResources().getString(R.string.service_info_mode_expired_almost_less_one);
                }

                content.setText(String.format(format, serviceName));
            } else {
                String format = "";

                if (AppConfig.getSceneBName().equals(SceneBName.PARTNERSHOP.getBname())) {
                    format = getResources().getString(R.string.service_info_mode_expired_almost_partner_shop);
                } else {
                    format = getResources().getString(R.string.service_info_mode_expired_almost);
                }
                content.setText(String.format(format, serviceName, String.valueOf(limit)));
            }

            if (AppConfig.getSceneBName().equals(SceneBName.PARTNERSHOP.getBname())) {
                expiredView.findViewById(R.id.btn).setVisibility(View.GONE);
            } else {
                expiredView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // The button routes to the "bookingship" target through Dispatcher.
                        Dispatcher.getInstance().dispatcher(mContext, "bookingship");
                    }
                });
            }

            if (null != notification) {
                // Removes the earlier notice first, so the bar holds only one notice at a time.
                notification.removeAllViews();
                notification.addView(expiredView);
            }
        }
    }

    /**
     * Shows already-formatted text in the same notice layout. Unlike showNotificationOld, the
     * button stays visible in every scene.
     */
    public void showNotification(String text) {
        if (notification == null) {
            notification = (FrameLayout) mActivity.findViewById(R.id.notification);
        }

        notification.setVisibility(View.VISIBLE);

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {

            RelativeLayout expiredView = (RelativeLayout) layoutInflater.inflate(R.layout.include_expire_notification, null, false);

            TextView content = expiredView.findViewById(R.id.content);

           content.setText(text);

            expiredView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    Dispatcher.getInstance().dispatcher(mContext, "bookingship");
                }
            });


            if (null != notification) {
                notification.removeAllViews();
                notification.addView(expiredView);
            }
        }
    }

    /**
     * Hides the bar but keeps its child view; the next show call replaces that view.
     */
    public void hideNotification() {
        notification.setVisibility(View.GONE);
    }

    /**
     * Only reports the click to the analytics agent and takes no other action.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cancels the star animators, then clears the list so it does not keep references to the
        // old views. A recreated view starts with an empty relative_stars area, so addStars fills
        // it again.
        super.onDestroyView();
        for (AnimatorSet animSet : mStarAnims) {
            animSet.cancel();
        }
        mStarAnims.clear();
    }

    /**
     * The TALENT scene never shows lifecycle notices: the bar and badge are hidden and no request
     * is sent. Otherwise the lifecycle is fetched from the admin API, and errors are ignored.
     */
    public void requestLifecycle() {
        if (  SceneBName.TALENT.getBname().equals(AppConfig.getSceneBName())) {
            dismissExpiredNotification();
            return;
        }
        String url = AppConfig.ADMIN_URL + "api/permission/lifecycle";
        GsonRequest<LifecycleResponse> request = new GsonRequest<>(
                url,
                new BaseRequest(),
                LifecycleResponse.class,
                new Response.Listener<LifecycleResponse>() {
                    @Override
                    public void onResponse(LifecycleResponse response) {
                        if (response != null) {
                            handleLifecycle(response.getData());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        startRequest(request, true);
    }

    /**
     * The isAdded check matters because the response can arrive after the fragment has detached,
     * when getString and the views are no longer usable. The stored expire time is grace time +
     * expire time + 1, so grace 3 and expire 4 give 8, the same number the protect message shows.
     */
    private void handleLifecycle(LifecycleInfo info) {
        if (info != null && isAdded()) {
            AppConfig.setLifecycle(info.getLifecycle());
            AppConfig.setExpireTime(info.getGrace_time() + info.getExpireTime() + 1L);
            String lifecycle = info.getLifecycle();

            // Only the boss role with a non-empty lifecycle sees lifecycle notices; every other
            // case hides the bar and badge.
            if (!TextUtils.isEmpty(lifecycle) && AppConfig.getRoleBName().equals("boss")) {
                // The normal and probation/upcoming states query the distribution service in the
                // online-distribution scene. Otherwise normal hides the notice and
                // probation/upcoming fetches service info. prepay, protect and close show fixed
                // messages, and any other state leaves the bar as it is.
                if (lifecycle.equals("normal")) {
                    if (AppConfig.getSceneBName().equals(SceneBName.ONLINEDISTRIBUTION.getBname())) {
                        requestFenXiaoServiceInfo();
                    } else {
                        dismissExpiredNotification();
                    }
                } else if (lifecycle.equals("probation") || lifecycle.equals("upcoming")) {
                    if (AppConfig.getSceneBName().equals(SceneBName.ONLINEDISTRIBUTION.getBname())) {
                        requestFenXiaoServiceInfo();
                    } else {
                        requestServiceInfo();
                    }
                } else if (lifecycle.equals("prepay")) {
                    showExpiredNotificationLifeCycle(getString(R.string.store_lifecycle_buy_hint));
                } else if (lifecycle.equals("protect")) {
                    String format = getString(R.string.store_lifecycle_protect);
                    showExpiredNotificationLifeCycle(String.format(format, String.valueOf(info.getGrace_time() + info.getExpireTime() + 1L)));
                } else if (lifecycle.equals("close")) {
                    showExpiredNotificationLifeCycle(getString(R.string.store_lifecycle_expired));
                }
            } else {
                dismissExpiredNotification();
            }
        }
    }

    /**
     * Builds the online-distribution notice from the store's scene service and shows it whenever
     * that service is present.
     */
    private void requestFenXiaoServiceInfo() {

        String url = AppConfig.ADMIN_URL + "api/store/getInfo";
        GsonRequest<FenXiaoServiceInfoResponse> request = new GsonRequest<FenXiaoServiceInfoResponse>(
                url,
                new BaseRequest(),
                FenXiaoServiceInfoResponse.class,
                new Response.Listener<FenXiaoServiceInfoResponse>() {
                    @Override
                    public void onResponse(FenXiaoServiceInfoResponse response) {
                        if (response != null && isAdded()) {
                            if (response.getData() != null && response.getData().getSceneService() != null) {
                                FenxiaoServiceInfo.SceneService service = response.getData().getSceneService();
                                if (service != null) {
                                    String distributionInfo = "";
                                    // With no expire time, a limit of 1 to 5 shows the remaining
                                    // count, such as the name and "3"; a limit of 0 or less shows
                                    // the "equal" text; a limit above 5 shows the "overflow" text.
                                    // With an expire time set, the absolute expire day is shown,
                                    // so -2 displays as 2.
                                    if (service.getLimit() > 0 && service.getLimit() <= 5 && service.getExpireTime() == null) {
                                        distributionInfo = String.format(getString(R.string.store_fengxiao_info_left), service.getServiceName(), String.valueOf(service.getLimit()));
                                    } else if (service.getExpireTime() == null) {
                                        if (service.getLimit() <= 0) {
                                            distributionInfo = getString(R.string.store_fengxiao_info_equal);
                                        } else {
                                            distributionInfo = getString(R.string.store_fengxiao_info_overflow);
                                        }
                                    } else {
                                        distributionInfo = String.format(getString(R.string.store_fengxiao_info_left_time), service.getServiceName(), String.valueOf(Math.abs(service.getExpireDay())));
                                    }
                                    showExpiredNotificationLifeCycle(distributionInfo);
                                }
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        startRequest(request, true);
    }

    /**
     * Skipped entirely in the "cloudOrder" scene; failures are only logged.
     */
    private void requestServiceInfo() {
        if (!AppConfig.getSceneBName().equals("cloudOrder")) {
            String url = AppConfig.ADMIN_URL + "api/boss/index/getServiceInfo";
            BaseRequest requestBody = new BaseRequest();
            GsonRequest<MyServiceResponse> request = new GsonRequest<>(
                    url,
                    requestBody,
                    MyServiceResponse.class,
                    new Response.Listener<MyServiceResponse>() {
                        @Override
                        public void onResponse(MyServiceResponse response) {
                            if (response.getStatus() > 0) {
                                List<MyService> data = (List<MyService>) response.getData();
                                handleServerInfo(data);
                            } else {
                                L.e("api/boss/index/getServiceInfo, reason: " + response.getMessage());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null) {
                        L.e(error.toString() + error.getMessage());
                    }
                }
            });

            startRequest(request, true);
        }
    }

    /**
     * Looks only at non-null services of type 0 while the fragment is attached. Status 2 shows the
     * expiry notice to the boss role and hides it for others, and other statuses change nothing.
     * When several services match, each call replaces the notice, so the last one stays.
     */
    private void handleServerInfo(List<MyService> data) {
        for (MyService service : data) {
            if (service != null && service.getServiceType() == 0 && isAdded()) {
                switch (service.getServiceStatus()) {
                    case 2://即将到期
                        if (AppConfig.getRoleBName().equals("boss")) {
                            showExpiredNotification(service.getServiceName(), service.getExpireDay());
                        } else {
                            dismissExpiredNotification();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sends count-based expiry notices through showNotificationOld.
     */
    private void showExpiredNotification(String serviceName, long limit) {
        showNotificationOld(serviceName, limit);
    }

    /**
     * Sends already-formatted lifecycle text through showNotification.
     */
    private void showExpiredNotificationLifeCycle(String text) {
        showNotification(text);
    }

    /**
     * Hides the notification bar and also hides the badge on the hosting RootActivity.
     */
    private void dismissExpiredNotification() {
        hideNotification();
        ((RootActivity) mActivity).hideBadge();
    }
}
