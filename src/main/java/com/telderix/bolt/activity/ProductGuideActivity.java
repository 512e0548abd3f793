/*
 * Shows a collapsing product guide screen. When the app bar scrolls, its offset becomes a collapse
 * fraction, which fades the header block out and the toolbar title in. Two flags make sure each
 * fade runs only when a threshold is crossed. The product list is loaded by a POST request, sorted
 * by numeric id into mDatas and shown through an adapter. Tapping a row opens its url in a web
 * view, and the enter button opens one of two login screens, depending on the project id.
 */
package com.telderix.bolt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telderix.bolt.R;
import com.telderix.bolt.adapter.CommonAdapter;
import com.telderix.bolt.adapter.ViewHolder;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.domain.BaseRequest;
import com.telderix.bolt.domain.model.Product;
import com.telderix.bolt.domain.request.ProductResponse;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.util.IconFont;
import com.telderix.bolt.util.L;
import com.telderix.bolt.viewController.webview.WebViewActivity;
import com.telderix.bolt.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ProductGuideActivity extends BaseActivity {

    /**
     * Collapse fractions run from 0 (expanded) to 1 (collapsed). The header block fades out at
     * 0.3, and the toolbar title fades in at 0.4.
     */
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    private static final int ALPHA_ANIMATIONS_DURATION = 200;
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.4f;

    @BindView(R.id.main_fl_title)
    FrameLayout mFlTitleContainer;
    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.main_tv_toolbar_title)
    TextView mTvToolbarTitle;
    @BindView(R.id.main_ll_title_container)
    LinearLayout mLlTitleContainer;
    @BindView(R.id.listview)
    NoScrollListView mListview;
    @BindView(R.id.listView_line)
    TextView mLvLine;
    @BindView(R.id.btn_enter)
    Button mBtnEnter;

    /**
     * These flags track what each fade last set, so an animation starts only when the state
     * changes and not on every offset callback.
     */
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;

    private CommonAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so handleData changes it in place instead of
     * replacing it.
     */
    private List<Product> mDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_guide);
        ButterKnife.bind(this);

        init();
    }

    private void init() {
        mToolbar.setTitle("");
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int maxScroll = appBarLayout.getTotalScrollRange();
                // The offset is zero or negative while collapsing, so its absolute value over the
                // total range gives the fraction. Example: a range of 400 and an offset of -160
                // give 0.4, which hides the header block and shows the toolbar title. An offset of
                // -140 gives 0.35, which hides the header block but keeps the title hidden.
                float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;

                handleAlphaOnTitle(percentage);
                handleToolbarTitleVisibility(percentage);
            }
        });
        // Sets the header's parallax rate once, before any scrolling.
        initParallaxValues();

        mBtnEnter.setOnClickListener(this);

        mAdapter = new CommonAdapter<Product>(mContext, mDatas, R.layout.item_product_guide) {
            @Override
            public void convert(ViewHolder helper, Product item, int position) {
                // The icon value is encoded to an icon-font glyph before display. Each name is
                // trimmed.
                helper.setIconFontText(R.id.tv_product_logo, IconFont.encode(item.getIcon()));
                helper.setText(R.id.tv_product_title, item.getName().trim());
                helper.setText(R.id.tv_product_subtitle, item.getInfo());
            }
        };
        mListview.setAdapter(mAdapter);

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // The position indexes mDatas directly, which matches the adapter's rows because
                // both use the same list.
                intent.putExtra("intent_url", mDatas.get(position).getUrl());
                mContext.startActivity(intent);
            }
        });

        // Runs after the adapter is attached, so the response can fill the list that is already
        // shown.
        requestProduct();
    }

    private void requestProduct() {
        BaseRequest baseRequest = new BaseRequest();

        // Sends an empty base request body. The caller's startRequest queues it.
        GsonRequest request = new GsonRequest<ProductResponse>(Request.Method.POST, AppConfig.ADMIN_URL + "api/guide/queryBusinessInfo",
                baseRequest,
                ProductResponse.class,
                new Response.Listener<ProductResponse>() {
                    @Override
                    public void onResponse(ProductResponse resp) {
                        // A positive status with data fills the list. Otherwise only a log line is
                        // written, and the list stays empty.
                        if (resp != null && resp.getStatus() > 0 && resp.getData() != null) {
                            handleData(resp.getData());
                        } else if (resp != null) {
                            L.e("" + resp.getMessage());
                        } else {
                            L.e("request error");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n" + error.getLocalizedMessage());
                    }
                });

        this.startRequest(request);
    }

    /**
     * An empty or null response list leaves the current rows unchanged.
     */
    private void handleData(List<Product> data) {
        if (data != null && !data.isEmpty()) {
            if (mDatas != null && !mDatas.isEmpty()) {
                mDatas.clear();
            }
            // The products are copied to an array and sorted with the comparator, then added back,
            // so rows appear in ascending id order.
            Product[] arrProduct = new Product[data.size()];
            for (int i = 0; i < data.size(); i++) {
                arrProduct[i] = data.get(i);
            }
            Arrays.sort(arrProduct, new ProductComparator());
            mDatas.addAll(Arrays.asList(arrProduct));
            mAdapter.notifyDataSetChanged();

            // The divider line under the list is shown only when the list has rows.
            if (mDatas == null || mDatas.isEmpty()) {
                mLvLine.setVisibility(View.GONE);
            } else {
                mLvLine.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startLogin() {
        // Project id 2 opens the pad login screen. Every other id opens the standard login screen.
        if (2 == CustomApplication.getInstance().getProjectId()) {
            startActivity(new Intent(CustomApplication.getInstance(), LoginPadActivity.class));
        } else {
            startActivity(new Intent(CustomApplication.getInstance(), LoginActivity.class));
        }
    }

    private void initParallaxValues() {
        CollapsingToolbarLayout.LayoutParams petBackgroundLp =
                (CollapsingToolbarLayout.LayoutParams) mFlTitleContainer.getLayoutParams();
        // A multiplier of 0.3 moves the header at 30% of the scroll speed.
        petBackgroundLp.setParallaxMultiplier(0.3f);
        mFlTitleContainer.setLayoutParams(petBackgroundLp);
    }

    private void handleToolbarTitleVisibility(float percentage) {
        // Fades the title in once the fraction reaches 0.4. It fades out only after the fraction
        // drops below 0.4 again.
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

            if (!mIsTheTitleVisible) {
                startAlphaAnimation(mTvToolbarTitle, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleVisible = true;
            }
        } else {

            if (mIsTheTitleVisible) {
                startAlphaAnimation(mTvToolbarTitle, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
        }
    }

    private void handleAlphaOnTitle(float percentage) {
        // Uses the lower 0.3 threshold, so the header block is already gone before the toolbar
        // title appears.
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if (mIsTheTitleContainerVisible) {
                startAlphaAnimation(mLlTitleContainer, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleContainerVisible = false;
            }

        } else {

            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(mLlTitleContainer, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    /**
     * Fades from 0 to 1 alpha for VISIBLE. Any other value fades from 1 to 0. It does not change
     * the view's visibility property.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        // Fill-after keeps the final alpha once the animation ends, so a faded-out view stays
        // invisible.
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the enter button is handled here. Other ids are ignored.
        switch (v.getId()) {
            case R.id.btn_enter:
                startLogin();
                break;
        }
    }

    /**
     * Orders products by id parsed as an int. A non-numeric id makes parseInt throw a
     * NumberFormatException during the sort.
     */
    private class ProductComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            Product p1 = (Product) o1;
            Product p2 = (Product) o2;

            int lId = Integer.parseInt(p1.getId());
            int rId = Integer.parseInt(p2.getId());
            // Example: ids "10" and "9" give 10 > 9, which returns 1, so numeric order puts "9"
            // first, where string order would not.
            return lId > rId ? 1 : (lId < rId ? -1 : 0);
        }
    }
}
