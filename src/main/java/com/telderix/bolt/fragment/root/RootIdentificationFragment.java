/*
 * Fills a screen with the signed-in user's avatar, nickname, store name, role grid and action
 * buttons. On every resume it draws twinkling stars once, then sends three independent requests
 * whose responses each update their own part of the screen. The store-list response decides which
 * buttons appear. The restock path chains checkSupplierList, enterSupplyShop and enterYdhbiz,
 * which reads the single flag set by the button that started it. A store-switch popup is closed by
 * its own button, by enterYdhbiz, or by a broadcast forwarded to dismissStoreSwitchDialog; the
 * receiver and the star animations are released in onDestroyView.
 */
package com.telderix.bolt.fragment.root;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telderix.bolt.R;
import com.telderix.bolt.activity.RootActivity;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.Constant;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.base.SceneBName;
import com.telderix.bolt.domain.BaseRequest;
import com.telderix.bolt.domain.model.TelderixUserInfo;
import com.telderix.bolt.domain.model.Role;
import com.telderix.bolt.domain.model.Store;
import com.telderix.bolt.domain.model.Supplier;
import com.telderix.bolt.domain.model.TicketVo;
import com.telderix.bolt.domain.model.UserInfo;
import com.telderix.bolt.domain.request.BaseInfoResponse;
import com.telderix.bolt.domain.request.StoreListAllResponse;
import com.telderix.bolt.domain.request.StoreSupplierRequest;
import com.telderix.bolt.domain.request.StoreSupplierResponse;
import com.telderix.bolt.domain.request.UserFormRequest;
import com.telderix.bolt.domain.request.UserFormResponse;
import com.telderix.bolt.fragment.BaseFragment;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.util.GlideCircleTransform;
import com.telderix.bolt.util.L;
import com.telderix.bolt.util.SPUtils;
import com.telderix.bolt.util.ScreenUtils;
import com.telderix.bolt.viewController.mainPage.Dispatcher;
import com.telderix.bolt.viewController.mainPage.RoleGridViewController;
import com.telderix.bolt.widget.StoreCreatePop;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Relies on BaseFragment for mContext, mActivity, startRequest and dismissLoadingDialog; every
 * request here goes through startRequest with true.
 */
public class RootIdentificationFragment extends BaseFragment {

    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_store_name)
    TextView tvStoreName;
    @BindView(R.id.role_panel)
    FrameLayout roleContainer;

    @BindView(R.id.btn_1)
    Button btn1;
    @BindView(R.id.btn_2)
    Button btn2;
    @BindView(R.id.container)
    LinearLayout container;

    private RoleGridViewController roleGridViewController;
    /**
     * Avatar URL last resolved from a base-info response; it starts empty and keeps its previous
     * value when a response carries no logo.
     */
    private String headUrl = "";
    /**
     * Window attributes reused to dim the activity to 0.7 alpha while the switch popup shows and
     * to restore 1 on dismiss.
     */
    private WindowManager.LayoutParams params = null;
    /**
     * Most recent switch popup; null until one is shown and kept after dismissal.
     */
    private StoreCreatePop pop = null;
    /**
     * Chooses the originType that enterYdhbiz sends; each restock button sets it just before
     * calling supplyGoods.
     */
    private boolean single = false;
    /**
     * Preferences key under which enterSupplyShop keeps its shop-to-supplier map as a hand-built
     * JSON-like string.
     */
    private static final String KEY_SUPPLY_STORE_PARI = "ydhbiz_quickorder";

    /**
     * Hold only the animators of the last star built by addStars, since each loop iteration
     * overwrites them.
     */
    private ObjectAnimator scaleX, scaleY;
    private ObjectAnimator fadeInOut;
    /** The stars' animator sets, cancelled when the view is destroyed. */
    private final List<AnimatorSet> mStarAnims = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_root_identification, container, false);
        ButterKnife.bind(this, view);

        // Registered only while the field is null; onDestroyView unregisters and nulls it, so a
        // recreated view registers a fresh receiver and never a second one.
        if (closeSwitchStorePopBroadcastReceiver == null) {
            closeSwitchStorePopBroadcastReceiver = new CloseSwitchStorePopBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.telderix.bolt.close.switch.pop");
            //根据action，监听关闭切换店铺弹窗的广播
            mContext.registerReceiver(closeSwitchStorePopBroadcastReceiver, filter);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RootIdentificationFragment");
        // Runs on every resume, so the three requests are sent again each time the fragment comes
        // back to the front; addStars guards itself against repeats.
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in onCreateView; nulling the field lets the next
        // onCreateView register again.
        if (closeSwitchStorePopBroadcastReceiver != null) {
            mContext.unregisterReceiver(closeSwitchStorePopBroadcastReceiver);
            closeSwitchStorePopBroadcastReceiver = null;
        }
        // Cancelling matters because every star animator repeats without end.
        for (AnimatorSet animSet : mStarAnims) {
            animSet.cancel();
        }
        mStarAnims.clear();
    }

    @Override
    @OnClick({R.id.contact, R.id.img_head, R.id.self_info})
    public void onClick(View view) {
        switch (view.getId()) {
            // The avatar and the self-info area lead to the same page with an empty bundle.
            case R.id.img_head:
            case R.id.self_info:
                Bundle bundle = new Bundle();
                //切换成多店铺页面
                Dispatcher.getInstance().dispatcher(mContext, "multistore", bundle, "");
                break;
            case R.id.contact:
                Dispatcher.getInstance().dispatcher(mContext, "contactsaler");
                break;
        }
    }

    private void initView() {

        addStars();

        // The three requests do not depend on each other; their responses may arrive in any order.
        requestUserBaseInfo();

        requestStores();

        requestUserInfo();
    }

    @SuppressWarnings("deprecation")
    private void addStars() {
        ViewGroup parent = (ViewGroup) container.findViewById(R.id.relative_stars);
        // Stars are built only while the layout is still empty, so later resumes keep the first
        // set and the removeAllViews call finds nothing to remove.
        if (parent.getChildCount() <= 0) {
            parent.removeAllViews();

            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            int screenHeight = ScreenUtils.dip2px(getContext(), 100);
            int row = 4;//预计星星横有4颗
            int col = 3;//预计星星纵有3颗
            Random rand = new Random();//星星会随机生成
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < col; j++) {
                    ImageView star = new ImageView(getContext());
                    star.setBackgroundResource(R.drawable.icon_star);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Here row counts horizontal slots: with a 1080 px width each slot is 270 px,
                    // so i = 2 gives 540 plus a random 0..269, keeping the star inside its quarter
                    // of the width.
                    layoutParams.leftMargin = rand.nextInt(screenWidth / row) + screenWidth * i / row;
                    // The 100 dp band is split into three vertical slots; if it comes to 300 px, j
                    // = 1 places the star between 100 and 199 px from the top.
                    layoutParams.topMargin = rand.nextInt(screenHeight / col) + screenHeight * j / col;
                    parent.addView(star, layoutParams);

                    scaleX = ObjectAnimator.ofFloat(star, "scaleX", 0.9f, 1.0f);
                    scaleY = ObjectAnimator.ofFloat(star, "scaleY", 0.9f, 1.0f);
                    fadeInOut = ObjectAnimator.ofFloat(star, "alpha", 0.3f, 1f);

                    // Reverse repeat makes each property pulse back and forth instead of snapping
                    // back to its start value.
                    scaleX.setRepeatMode(ObjectAnimator.REVERSE);
                    scaleX.setRepeatCount(ObjectAnimator.INFINITE);
                    scaleY.setRepeatMode(ObjectAnimator.REVERSE);
                    scaleY.setRepeatCount(ObjectAnimator.INFINITE);
                    fadeInOut.setRepeatCount(ObjectAnimator.INFINITE);
                    fadeInOut.setRepeatMode(ObjectAnimator.REVERSE);
                    // Only the alpha pulse is delayed by 200 ms, so the fade lags the scale.
                    fadeInOut.setStartDelay(200);

                    AnimatorSet animSet = new AnimatorSet();
                    animSet.play(scaleX).with(scaleY).with(fadeInOut);
                    // A random duration of 1000 to 3999 ms, applied to all three animators, keeps
                    // the stars out of step with one another.
                    animSet.setDuration(1000 + rand.nextInt(3000));
                    animSet.start();
                    mStarAnims.add(animSet);
                }
            }
        }
    }

    /**
     * 获取用户基本信息接口
     */
    public void requestUserBaseInfo() {

        String url = AppConfig.ADMIN_URL + "api/store/account/baseInfo";
        BaseRequest requestBody = new BaseRequest();

        GsonRequest<BaseInfoResponse> request = new GsonRequest<>(url, requestBody, BaseInfoResponse.class,
                new Response.Listener<BaseInfoResponse>() {
                    @Override
                    public void onResponse(BaseInfoResponse response) {
                        // A positive status means success; anything else only logs the server
                        // message and leaves the header as it was.
                        if (response.getStatus() > 0) {
                            TelderixUserInfo user = response.getData();
                            // Resolves to the TelderixUserInfo overload, not the one that builds
                            // the role grid.
                            handleUserInfo(user);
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

    private void handleUserInfo(TelderixUserInfo userInfo) {
        // Nothing on screen changes unless the ticket is present.
        if (userInfo != null && userInfo.getTicketVo() != null) {
            TicketVo ticketVo = userInfo.getTicketVo();

            if (!TextUtils.isEmpty(ticketVo.getUserLogo())) {
                // A logo containing http is used as it is; any other value is a relative path
                // appended to IMAGE_URL, and the result is also stored in AppConfig.
                if (ticketVo.getUserLogo().contains("http")) {
                    headUrl = ticketVo.getUserLogo();
                } else {
                    headUrl = AppConfig.IMAGE_URL + ticketVo.getUserLogo();
                }

                AppConfig.setHeadUrl(headUrl);
            }

            // Runs even when the logo was empty, then loading whatever headUrl held before; both
            // placeholder and error show the default avatar.
            Glide.with(mActivity)
                    .load(headUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .placeholder(R.drawable.avatar_default)
                    .error(R.drawable.avatar_default)
                    .crossFade()
                    .transform(new GlideCircleTransform(mActivity, 3, mContext.getResources().getColor(R.color.border_color)))
                    .into(imgHead);

            if (!TextUtils.isEmpty(ticketVo.getNickName())) {
                tvName.setText(ticketVo.getNickName());
                AppConfig.setUserName(ticketVo.getNickName());
            }

            // The store name comes from AppConfig, not from this response, so it shows whatever
            // store is current there.
            if (!TextUtils.isEmpty(AppConfig.getStoreName())) {
                tvStoreName.setText(AppConfig.getStoreName());
            }
        }

    }

    private void requestUserInfo() {
        String url = AppConfig.ADMIN_URL + "api/permission/user";
        UserFormRequest requestBody = new UserFormRequest();

        GsonRequest<UserFormResponse> request = new GsonRequest<>(url, requestBody, UserFormResponse.class,
                new Response.Listener<UserFormResponse>() {
                    @Override
                    public void onResponse(UserFormResponse response) {
                        // A non-positive status is ignored silently, unlike the base-info call,
                        // which logs it.
                        if (response.getStatus() > 0) {
                            UserInfo user = response.getData();
                            // Resolves to the UserInfo overload that builds the role grid.
                            handleUserInfo(user);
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

    private void handleUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            List<Role> data = new ArrayList<>();

            // Only roles whose app field equals "1" reach the grid; when none match, the grid is
            // built from an empty list.
            for (Role role : userInfo.getRoleList()) {
                if ("1".equals(role.getApp())) {
                    data.add(role);
                }
            }

            // A new controller is built on every response; its grid view replaces the previous one.
            roleGridViewController = new RoleGridViewController(getContext(), data, new
                    RoleGridViewController.RoleSwitchListener() {
                        @Override
                        public void onChanged(String roleId, String roleName, String roleBName) {
                            // An empty role id is ignored; otherwise the switch is handed to
                            // RootActivity, so this fragment must be hosted by that activity.
                            if (!TextUtils.isEmpty(roleId)) {
                                //调用切换接口
                                ((RootActivity) mActivity).requestPermissionList(roleId, roleName, roleBName);
                            }
                        }
                    });

            // Clearing first leaves only the newest grid in the container.
            roleContainer.removeAllViews();
            // Android rejects adding a view that already has a parent, so the grid is attached
            // only when it is still free.
            if (roleGridViewController.getGridView().getParent() == null) {
                roleGridViewController.getGridView().setBackgroundColor(getResources().getColor(R.color.white));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                roleContainer.addView(roleGridViewController.getGridView(), params);
            }
        }

    }

    private void requestStores() {

        GsonRequest<StoreListAllResponse> request = new GsonRequest<>(AppConfig.ADMIN_URL + "api/store/list/all", new BaseRequest(), StoreListAllResponse.class,
                new Response.Listener<StoreListAllResponse>() {
                    @Override
                    public void onResponse(StoreListAllResponse resp) {

                        // A null response or null data leaves the buttons as they were.
                        if (resp != null && resp.getData() != null) {
                            List<Store> stores = resp.getData().getList();

                            // Walking from the end keeps removals from shifting unvisited indices:
                            // for [talent, B, partnershop], i = 2 drops the last, i = 1 keeps B, i
                            // = 0 drops the first, leaving one store.
                            if (stores.size() > 0) {
                                //删除掉达人或合伙人的店铺
                                for (int i = stores.size() - 1; i >= 0; i--) {
                                    if (SceneBName.TALENT.getBname().equals(stores.get(i).getSceneBname())
                                            || SceneBName.PARTNERSHOP.getBname().equals(stores.get(i).getSceneBname())) {
                                        stores.remove(stores.get(i));
                                    }
                                }

                                // The count after filtering decides the buttons, so one ordinary
                                // store plus two talent stores counts as one.
                                showActionButtons(stores.size());
                            } else {
                                showActionButtons(0);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause()+ "\n" + error.getLocalizedMessage());
            }
        });

        startRequest(request, true);
    }

    /**
     * Only ever makes buttons visible and sets their text and listener; a button shown on an
     * earlier resume stays visible even when a later count would not show it.
     */
    private void showActionButtons(int storeCount) {
        if (storeCount > 1) {
            btn1.setVisibility(View.VISIBLE);
            btn1.setText(R.string.action_btn_text_switch);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStoreSwitchDialog(v);//呼出自定义popupWindow
                }
            });
        } else if (storeCount == 1) {
            // With one store in the CLOUDORDER scene, boss gets restock plus upgrade, purchasing
            // or purchasingDirector get restock only, and any other role gets no button.
            if (SceneBName.CLOUDORDER.getBname().equals(AppConfig.getSceneBName())) {
                if ("boss".equals(AppConfig.getRoleBName())) {
                    btn1.setVisibility(View.VISIBLE);
                    btn1.setText(R.string.action_btn_text_buhuo);
                    btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The boss restock button sends "order_purchase"; the purchasing
                            // buttons set single back, so they send "supplier_purchase".
                            single = true;
                            supplyGoods();
                        }
                    });
                    btn2.setVisibility(View.VISIBLE);
                    btn2.setText(R.string.action_btn_text_update_shop);
                    btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转那个多店铺页面
                            updateShop();
                        }
                    });
                }else if ("purchasing".equals(AppConfig.getRoleBName()) || "purchasingDirector".equals(AppConfig.getRoleBName())){
                    btn1.setVisibility(View.VISIBLE);
                    btn1.setText(R.string.action_btn_text_buhuo);
                    btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            single = false;
                            supplyGoods();
                        }
                    });
                }

            } else {
                //非采购角色只显示创建店铺
                if ("purchasing".equals(AppConfig.getRoleBName()) || "purchasingDirector".equals(AppConfig.getRoleBName())) {
                    // Outside CLOUDORDER, purchasing roles get restock on btn1 and store creation
                    // on btn2.
                    btn1.setVisibility(View.VISIBLE);
                    btn1.setText(R.string.action_btn_text_buhuo);
                    btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            single = false;
                            supplyGoods();
                        }
                    });
                    btn2.setVisibility(View.VISIBLE);
                    btn2.setText(R.string.action_btn_text_create_shop);
                    btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createShop();
                        }
                    });
                } else {
                    // Uses btn2, not btn1, so btn1 keeps whatever state it had before.
                    btn2.setVisibility(View.VISIBLE);
                    btn2.setText(R.string.action_btn_text_create_shop);
                    btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            createShop();
                        }
                    });
                }
            }
        } else {
            // Zero stores, including when every store was filtered out, offers only store creation
            // on btn1.
            btn1.setVisibility(View.VISIBLE);
            btn1.setText(R.string.action_btn_text_create_shop);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createShop();
                }
            });
        }
    }

    private void updateShop(){

        // Differs from createShop only by the extra isupgrade flag.
        Bundle bundle = new Bundle();
        bundle.putString(Constant.CHILD_ROUTE,"#/store/createStore");
        bundle.putString("type","app");
        bundle.putString("isupgrade","true");
        Dispatcher.getInstance().dispatcher(mContext,"multistore", bundle, "");

    }

    class CloseSwitchStorePopBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a handler runs on the main thread, so the popup may be
            // touched here.
            dismissStoreSwitchDialog();
        }
    }

    public void showStoreSwitchDialog(View root) {
        // The second argument is true only for the exact role name "purchasing", not for
        // purchasingDirector.
        pop = new StoreCreatePop(mContext, AppConfig.getRoleBName().equals("purchasing"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's own button opens store creation and then closes the popup.
                createShop();
                pop.dismiss();
            }
        });
        pop.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Dims the host window while the popup shows; the dismiss listener restores full opacity,
        // skipping that step if the fragment has lost its activity.
        params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        mActivity.getWindow().setAttributes(params);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mActivity != null) {
                    params = mActivity.getWindow().getAttributes();
                    params.alpha = 1f;
                    mActivity.getWindow().setAttributes(params);
                }
            }
        });
    }

    public void dismissStoreSwitchDialog() {
        // Does nothing when no popup was ever shown; called by the broadcast receiver and by
        // enterYdhbiz.
        if (pop != null) {
            pop.dismiss();
        }
    }

    /**
     * 创建店铺（货到通创建店铺界面）
     */
    private void createShop() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "app");
        bundle.putString(Constant.CHILD_ROUTE, "#/store/createStore");
        Dispatcher.getInstance().dispatcher(mContext, "multistore", bundle, "");
    }

    /**
     * 进货（进入采购APP）
     */
    private void supplyGoods() {
        //调用crm/supplier/list
        checkSupplierList(AppConfig.getStoreId());
    }

    /**
     * 进入货到通的首页
     *
     * @param shopId     当前店铺id
     * @param supplyerId 供应商店铺id
     */
    private void enterSupplyShop(String shopId, String supplyerId) {
        //修改本地信息
        String shopKey = "\"" + shopId + "\"";
        // Quotes make the stored string read as a JSON object and stop the contains check below
        // from matching shop s1 inside s10, because "s1" with quotes is not in "s10" with quotes.
        String supplyerKey = "\"" + supplyerId + "\"";
        // Stored format is {"shop":"supplier",...}; the empty default means nothing has been
        // stored yet.
        String json = (String) SPUtils.get(mContext, KEY_SUPPLY_STORE_PARI, "");
        L.d("json0" + json);
        //没有存储信息
        if (TextUtils.isEmpty(json)) {
            // First pair: the map becomes, for example, {"s1":"p1"} and control falls through to
            // enter with the fetched supplier.
            json = "{" + shopKey.trim() + ":" + supplyerKey.trim() + "}";
            SPUtils.put(mContext, KEY_SUPPLY_STORE_PARI, json);
            L.d("json0" + json);
        } else {
            // Parsing is by hand: braces removed, pairs split on commas and each pair on its
            // colon, so {"s1":"p1","s2":"p2"} gives items "s1":"p1" and "s2":"p2".
            json = json.replace("{", "").replace("}", "");
            String[] items = json.trim().split(",");
            if (items.length > 0) {
                int i = 0;
                for (; i < items.length; i++) {
                    String item = items[i];
                    String[] childs = item.split(":");
                    if (childs.length > 0 && !TextUtils.isEmpty(childs[0].trim())) {
                        if (childs[0].trim().contains(shopKey)) {
                            // A stored shop wins: its saved supplier, with quotes removed, is used
                            // instead of the one just fetched, and nothing is written back; an
                            // empty saved value falls back to the fetched id.
                            enterYdhbiz(!TextUtils.isEmpty(childs[1]) ? childs[1].replace("\"", "") : supplyerId);
                            return;
                        }
                    }
                }
                // Reached only when no key matched, since a match returns; the new pair is
                // appended, so {"s1":"p1"} plus shop s2 with supplier p2 becomes
                // {"s1":"p1","s2":"p2"}.
                if (i == items.length) {
                    json = json + "," + shopKey + ":" + supplyerKey;
                    json = "{" + json + "}";
                    SPUtils.put(mContext, KEY_SUPPLY_STORE_PARI, json);
                    L.d("json3" + SPUtils.get(mContext, KEY_SUPPLY_STORE_PARI, ""));
                }
            } else {
                // split drops trailing empty strings, so a stored value made only of braces and
                // commas yields no items and is replaced by the single new pair.
                if (items.length == 0) {
                    json = "{" + shopKey.trim() + ":" + supplyerKey.trim() + "}";
                    SPUtils.put(mContext, KEY_SUPPLY_STORE_PARI, json);
                    L.d("json4" + SPUtils.get(mContext, KEY_SUPPLY_STORE_PARI, ""));
                } else {
                    Toast mToast = Toast.makeText(CustomApplication.getInstance(),
                            "供货商信息存储错误", Toast.LENGTH_SHORT);
                    mToast.show();
                    return;
                }
            }
        }
        //进入货到通
        enterYdhbiz(supplyerId);
    }


    //以供应商id进入货到通采购页面
    private void enterYdhbiz(String supplyerId) {
        Bundle bundle = new Bundle();
        // single is read here, after the asynchronous supplier lookup, so it reflects the last
        // restock button pressed.
        bundle.putString("originType", single ? "order_purchase" : "supplier_purchase");
        bundle.putString("supId", supplyerId);
        bundle.putBoolean("top", false);
        Dispatcher.getInstance().dispatcher(mContext, "ydhbiz", bundle, "");
        // Closes any switch popup shown earlier.
        dismissStoreSwitchDialog();
    }

    /**
     * 获取当前店铺的供应商列表
     *
     * @param shopId 当前店铺id
     */
    private void checkSupplierList(final String shopId) {
        StoreSupplierRequest requestBody = new StoreSupplierRequest();
        // Asks for the first page of 20 suppliers with online flag "1" under the given shop.
        requestBody.setPageNo(0);
        requestBody.setPageSize(20);
        requestBody.setOnLineFlag("1");
        requestBody.setParentId(shopId);
        GsonRequest<StoreSupplierResponse> request =
                new GsonRequest<>(AppConfig.CRM_URL + "crm/supplier/list",
                        requestBody, StoreSupplierResponse.class,
                        new Response.Listener<StoreSupplierResponse>() {
                            @Override
                            public void onResponse(StoreSupplierResponse response) {
                                // The loading dialog is dismissed first, on success and on error
                                // alike.
                                dismissLoadingDialog();
                                if (response.getStatus() > 0 && response.getData() != null) {
                                    List<Supplier> supplierList = response.getData().getData();
                                    if (supplierList != null && supplierList.size() > 0) {
                                        // Only the first supplier returned is used; with none, the
                                        // user is sent to the supplierinfo page instead.
                                        Supplier supplier = supplierList.get(0);
                                        enterSupplyShop(shopId, supplier.getShopId());
                                    } else {
                                        Bundle bundle = new Bundle();
                                        Dispatcher.getInstance().dispatcher(mContext, "supplierinfo", bundle, "");
                                    }
                                } else {
                                    // A non-positive status or missing data shows a lookup-error
                                    // toast and opens no page.
                                    Toast mToast = Toast.makeText(CustomApplication.getInstance(),
                                            "供货商信息查询错误", Toast.LENGTH_SHORT);
                                    mToast.show();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures show the poor-network message rather than the
                        // lookup-error one.
                        dismissLoadingDialog();
                        L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause()+ "\n" + error.getLocalizedMessage());
                        Toast mToast = Toast.makeText(CustomApplication.getInstance(),
                                R.string.login_err_poor_network,
                                Toast.LENGTH_SHORT);

                        mToast.show();
                    }
                });
        startRequest(request, true);
    }

    /**
     * Null means no receiver is registered; onCreateView and onDestroyView use it as the
     * registration flag.
     */
    private CloseSwitchStorePopBroadcastReceiver closeSwitchStorePopBroadcastReceiver = null;
}
