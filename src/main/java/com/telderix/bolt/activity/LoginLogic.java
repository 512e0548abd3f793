/*
 * Chooses where the app goes right after login by asking the admin server for the user's stores
 * and branching on how many cloudOrder stores remain once TALENT and PARTNERSHOP stores are
 * dropped. checkStoreList starts a chain of Volley requests through nested listeners. The chain
 * runs from the store list to api/store/updateSession, which binds a single qualifying store. In
 * the non-custom build it then runs a supplier lookup that picks between the ydhbiz route and
 * RootActivity. A successful bind writes the login flag, store id, name and scene, and sometimes
 * the supplier id, through AppConfig setters. Paths that move on dispatch through Dispatcher and
 * finish the host activity, while most failures dismiss its loading dialog and show a toast.
 * customCheckStoreScenes, customCreateStore and customUpdateSession form a second chain: find the
 * cloudOrder scene, create a store, then bind it.
 */
package com.telderix.bolt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.telderix.bolt.R;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.Constant;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.base.SceneBName;
import com.telderix.bolt.domain.BaseRequest;
import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.Store;
import com.telderix.bolt.domain.model.StoreScene;
import com.telderix.bolt.domain.model.Supplier;
import com.telderix.bolt.domain.request.StoreCreateRequest;
import com.telderix.bolt.domain.request.StoreListAllResponse;
import com.telderix.bolt.domain.request.StoreSceneListResponse;
import com.telderix.bolt.domain.request.StoreSupplierRequest;
import com.telderix.bolt.domain.request.StoreSupplierResponse;
import com.telderix.bolt.domain.request.UpdateSessionRequest;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.util.L;
import com.telderix.bolt.viewController.mainPage.Dispatcher;

import java.util.List;

/**
 * Holds only the host activity and a name from the constructor. Each checkStoreList call builds a
 * fresh request chain whose callbacks reach back into that activity after each response arrives.
 */
public class LoginLogic {

    /**
     * Host screen: every step uses it to start requests, close its loading dialog, read string
     * resources, dispatch to the next screen and finish itself, and the callbacks call it only
     * after their responses arrive.
     */
    private BaseActivity activity;
    private String adminName;

    /**
     * Only stores the two arguments; no request is sent until checkStoreList is called.
     */
    public LoginLogic(BaseActivity activity, String adminName) {
        this.activity = activity;
        this.adminName = adminName;
    }

    /**
     * Opens RootActivity; passing 0 for both animations suppresses the window transition, and
     * finish afterwards removes the login screen from the back stack. It does not close the
     * loading dialog, so callers dismiss it first (checkSupplierList does so at the top of its
     * listener).
     */
    private void enterMainActivityWithAnim() {
        activity.startActivity(new Intent(CustomApplication.getInstance(), RootActivity.class));
        activity.overridePendingTransition(0, 0);
        activity.finish();
    }

    /**
     * Falls back to the store-selection route whenever no single store can be bound automatically.
     * The dialog is closed first because finish follows immediately. The bundle carries the ticket
     * and session ids from AppConfig plus from=login to the "multistore" route.
     */
    private void enterChooseStoreActivity() {
        activity.dismissLoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putString("ticketId", AppConfig.getTicketId());
        bundle.putString("sessionId", AppConfig.getSessionId());
        bundle.putString("from", "login");
        Dispatcher.getInstance().dispatcher(activity, "multistore", bundle, "");
        activity.finish();
    }

    /**
     * Entry point after a successful login. It fetches every store, filters and counts them, then
     * either binds one store automatically, auto-creates one, or sends the user to pick a store.
     * The outcome depends on the counts and on CustomApplication's custom flag.
     */
    public void checkStoreList() {
        // Posts an empty BaseRequest to api/store/list/all; the session identifies the user, so no
        // parameters are needed.
        GsonRequest<StoreListAllResponse> resquest = new GsonRequest<StoreListAllResponse>(
                AppConfig.ADMIN_URL + "api/store/list/all",
                new BaseRequest(), StoreListAllResponse.class,
                new Response.Listener<StoreListAllResponse>() {
                    @Override
                    public void onResponse(StoreListAllResponse resp) {

                        // If resp or its data is null, the dialog closes with the poor-network
                        // message, as for a failed request.
                        if (resp != null && resp.getData() != null) {
                            // storeCount counts cloudOrder stores, storeCountAsCreator counts the
                            // cloudOrder stores whose ticket id matches the logged-in user's, and
                            // the three shop strings capture the first cloudOrder store found.
                            int storeCount = 0;
                            int storeCountAsCreator = 0;
                            String shopId = "";
                            String shopName = "";
                            String shopBName = "";

                            // This is the response's own list, so the removals below change it in
                            // place, and the later size check sees the filtered size.
                            List<Store> storeList = resp.getData().getList();
                            if (storeList != null) {
                                if (storeList.size() > 0) {
                                    // Walks backwards so that removing element i never shifts an
                                    // index still to be visited. For example, with [A talent, B
                                    // cloudOrder, C partnershop], it removes C at index 2, keeps
                                    // B, then removes A at index 0, leaving [B].
                                    for (int i = storeList.size() - 1; i >= 0; i--) {
                                        if (SceneBName.TALENT.getBname().equals(storeList.get(i)
                                                .getSceneBname()) || SceneBName.PARTNERSHOP.getBname()
                                                .equals(storeList.get(i)
                                                        .getSceneBname())) {
                                            storeList.remove(storeList.get(i));
                                        }
                                    }
                                }
                                // Only stores with scene "cloudOrder" count; any other scene that
                                // survived the filter stays in the list and affects the non-custom
                                // size check below, but not the counters.
                                for(Store store : storeList){
                                    if("cloudOrder".equals(store.getSceneBname())){
                                        storeCount++;
                                        // Only the first cloudOrder store in list order sets the
                                        // shop fields. With [B cloudOrder, D cloudOrder], shopId
                                        // is B's admin id and storeCount ends at 2, so these
                                        // fields are only used when exactly one was counted.
                                        if(storeCount == 1){
                                            // The store's admin id, not a separate store id, is
                                            // what gets sent as shopId and saved as the store id.
                                            shopId = store.getAdminId();
                                            shopName = store.getStoreName();
                                            shopBName = store.getSceneBname();
                                        }
                                        //判断登录用户的Id与门店的创建人的Id相同
                                        if(AppConfig.getTicketId().equals(store.getTicketId())){
                                            storeCountAsCreator++;
                                        }
                                    }
                                }
                                // The custom build also requires that the user created the store.
                                // The standard build instead requires that the filtered list holds
                                // nothing but that one cloudOrder store.
                                if (CustomApplication.getInstance().isCustomFlag()) {
                                    //定制版逻辑
                                    if(storeCount == 0){
                                        autoCreateStore();
                                    }else if(storeCountAsCreator == 1 && storeCount == 1){
                                        //门店列表只有1个门店
                                        //并且该门店的创建人与登录用户的Id相同
                                        final String url = AppConfig.ADMIN_URL + "api/store/updateSession";
                                        UpdateSessionRequest updateSessionRequest = new UpdateSessionRequest();
                                        updateSessionRequest.setShopId(shopId);
                                        // The shop fields are reassigned inside the loop, so they
                                        // are not effectively final and cannot be captured by the
                                        // anonymous listener; these final copies carry the chosen
                                        // store's values into the callback.
                                        final String finalShopId = shopId;
                                        final String finalShopName = shopName;
                                        final String finalShopBName = shopBName;
                                        GsonRequest<BaseResponse> selectStoreRequest = new GsonRequest<>(url, updateSessionRequest, BaseResponse.class,
                                                new Response.Listener<BaseResponse>() {
                                                    @Override
                                                    public void onResponse(BaseResponse resp) {
                                                        if (resp != null) {
                                                            L.d("resp data =" + resp.getData());
                                                            if (resp.getStatus() > 0) {
                                                                // Success needs a positive status and data whose
                                                                // string form is exactly "true". Any other data,
                                                                // such as false or null, means the store was not
                                                                // bound: the dialog closes and the user is told.
                                                                if (resp.getData() != null && resp.getData().toString().equals("true")) {
                                                                    // The session is bound server-side, so the chosen
                                                                    // store is recorded locally as the current store
                                                                    // before leaving the login screen.
                                                                    AppConfig.setIsLogin(true);
                                                                    AppConfig.setStoreId(finalShopId);
                                                                    AppConfig.setStoreName(finalShopName);
                                                                    AppConfig.setSceneBName(finalShopBName);


                                                                    Bundle dpBundle = new Bundle();
                                                                    // In the custom build the supplier id comes from the
                                                                    // dinghuo_custom_supid string resource rather than a
                                                                    // server lookup, so no supplier request is made on
                                                                    // this path.
                                                                    String supId = activity.getString(R.string.dinghuo_custom_supid);
                                                                    dpBundle.putString("supId", supId);
                                                                    AppConfig.setSupId(supId);
                                                                    AppConfig.setIsSup(true);
                                                                    dpBundle.putString("originType", "order_purchase");
                                                                    dpBundle.putBoolean("top", true);
                                                                    Dispatcher.getInstance().dispatcher(activity, "ydhbiz", dpBundle, "");
                                                                    // The dialog is dismissed after dispatching and
                                                                    // before finish, so it does not outlive its
                                                                    // activity.
                                                                    activity.dismissLoadingDialog();
                                                                    activity.finish();
                                                                } else {
                                                                    activity.dismissLoadingDialog();
                                                                    Toast mToast = Toast.makeText(CustomApplication.getInstance(),
                                                                            R.string.current_store_invalid, Toast.LENGTH_SHORT);
                                                                    VdsAgent.showToast(mToast);
                                                                }
                                                            } else {
                                                                // A non-positive status shows the server's own
                                                                // message, whereas invalid data with a positive
                                                                // status shows the fixed current_store_invalid
                                                                // string.
                                                                activity.dismissLoadingDialog();
                                                                L.e("update session failed");
                                                                Toast mToast = Toast.makeText(CustomApplication.getInstance(),
                                                                        resp.getMessage(), Toast.LENGTH_SHORT);
                                                                VdsAgent.showToast(mToast);
                                                            }
                                                        }
                                                    }
                                                }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // The toast shows the Volley error's message text
                                                // directly, unlike the store-list failure, which
                                                // uses the poor-network string.
                                                activity.dismissLoadingDialog();
                                                Toast mToast = Toast.makeText(CustomApplication.getInstance(),
                                                        error.getMessage(), Toast.LENGTH_SHORT);
                                                VdsAgent.showToast(mToast);
                                                L.e("error = " + error.toString() + "\n"
                                                        + error.getMessage() + "\n"
                                                        + error.getCause() + "\n"
                                                        + error.getLocalizedMessage());
                                            }
                                        });
                                        activity.startRequest(selectStoreRequest, true);
                                    }else{
                                        // Reached for more than one cloudOrder store, or for one
                                        // that another user created. For example, storeCount 1
                                        // with storeCountAsCreator 0, or storeCount 2 with
                                        // storeCountAsCreator 1, both go to store selection.
                                        enterChooseStoreActivity();
                                    }
                                } else {
                                    // Both conditions are needed: [B cloudOrder, E other scene]
                                    // gives storeCount 1 but size 2, so the user still picks a
                                    // store; [B cloudOrder] alone is bound automatically.
                                    if (storeList.size() == 1 && storeCount == 1) {
                                        final String url = AppConfig.ADMIN_URL + "api/store/updateSession";
                                        UpdateSessionRequest updateSessionRequest = new UpdateSessionRequest();
                                        updateSessionRequest.setShopId(shopId);
                                        final String finalShopId = shopId;
                                        final String finalShopName = shopName;
                                        final String finalShopBName = shopBName;
                                        GsonRequest<BaseResponse> selectStoreRequest = new GsonRequest<>(url, updateSessionRequest, BaseResponse.class,
                                                new Response.Listener<BaseResponse>() {
                                                    @Override
                                                    public void onResponse(BaseResponse resp) {
                                                        if (resp != null) {
                                                            L.d("resp data =" + resp.getData());
                                                            if (resp.getStatus() > 0) {
                                                                if (resp.getData() != null && resp.getData().toString().equals("true")) {
                                                                    AppConfig.setIsLogin(true);
                                                                    AppConfig.setStoreId(finalShopId);
                                                                    AppConfig.setStoreName(finalShopName);
                                                                    AppConfig.setSceneBName(finalShopBName);
                                                                    // On success the loading dialog stays open;
                                                                    // checkSupplierList's listeners close it once the
                                                                    // supplier lookup decides the next screen.
                                                                    checkSupplierList(finalShopId);
                                                                } else {
                                                                    // A positive status without the "true" data leaves
                                                                    // the session unbound, so nothing is written to
                                                                    // AppConfig.
                                                                    activity.dismissLoadingDialog();
                                                                    Toast mToast = Toast.makeText(CustomApplication.getInstance(),
                                                                            R.string.current_store_invalid, Toast.LENGTH_SHORT);
                                                                    VdsAgent.showToast(mToast);
                                                                }
                                                            } else {
                                                                activity.dismissLoadingDialog();
                                                                L.e("update session failed");
                                                                Toast mToast = Toast.makeText(CustomApplication.getInstance(),
                                                                        resp.getMessage(), Toast.LENGTH_SHORT);
                                                                VdsAgent.showToast(mToast);
                                                            }
                                                        }
                                                    }
                                                }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // Failure here leaves the activity open on the login
                                                // screen with only a toast, so the user can retry.
                                                activity.dismissLoadingDialog();

                                                Toast mToast = Toast.makeText(CustomApplication.getInstance(),
                                                        error.getMessage(), Toast.LENGTH_SHORT);
                                                VdsAgent.showToast(mToast);
                                                L.e("error = " + error.toString() + "\n"
                                                        + error.getMessage() + "\n"
                                                        + error.getCause() + "\n"
                                                        + error.getLocalizedMessage());
                                            }
                                        });
                                        activity.startRequest(selectStoreRequest, true);
                                    } else {
                                        enterChooseStoreActivity();
                                    }
                                }
                            } else {
                                // A missing list is treated like an ambiguous one and sends the
                                // user to choose a store rather than failing.
                                enterChooseStoreActivity();
                            }
                        } else {
                            // A null response or data ends the flow on the login screen with the
                            // poor-network message.
                            activity.dismissLoadingDialog();
                            Toast mToast = Toast.makeText(CustomApplication.getInstance(),
                                    R.string.login_err_poor_network, Toast.LENGTH_SHORT);
                            VdsAgent.showToast(mToast);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any transport or parse failure of the store list ends the same way as a null
                // response: dialog closed, poor-network message shown.
                activity.dismissLoadingDialog();
                L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n"
                        + error.getLocalizedMessage());
                Toast mToast = Toast.makeText(CustomApplication.getInstance(),
                        R.string.login_err_poor_network, Toast.LENGTH_SHORT);
                VdsAgent.showToast(mToast);
            }
        });
        // Queues the store-list request through the host activity.
        activity.startRequest(resquest, true);

    }

    /**
     * Looks up the online suppliers under the just-bound store to choose between the ydhbiz route
     * and RootActivity. It is called only after a successful updateSession, with the bound shop id
     * as the parent id.
     */
    private void checkSupplierList(String selectStoreid) {
        StoreSupplierRequest storeSupplierRequest = new StoreSupplierRequest();
        // Asks for page 0 with up to 10 entries and onLineFlag "1"; only a result of exactly one
        // supplier is acted on specially.
        storeSupplierRequest.setPageNo(0);
        storeSupplierRequest.setPageSize(10);
        storeSupplierRequest.setOnLineFlag("1");
        storeSupplierRequest.setParentId(selectStoreid);
        GsonRequest<StoreSupplierResponse> request = new GsonRequest<StoreSupplierResponse>(
                AppConfig.CRM_URL + "crm/supplier/list",
                storeSupplierRequest, StoreSupplierResponse.class,
                new Response.Listener<StoreSupplierResponse>() {
                    @Override
                    public void onResponse(StoreSupplierResponse response) {
                        // Closing the dialog first means each branch below leaves it closed,
                        // including the lookup-error toast.
                        activity.dismissLoadingDialog();
                        if (response.getStatus() > 0 && response.getData() != null) {
                            List<Supplier> supplierList = response.getData().getData();
                            // Exactly one supplier is stored as the current supplier and opened
                            // directly with originType order_purchase and top=true, the same
                            // bundle shape the custom build uses.
                            if (supplierList.size() == 1) {
                                Supplier supplier = supplierList.get(0);
                                Bundle bundle = new Bundle();
                                // A null entry still dispatches to ydhbiz, but without supId and
                                // without setting the AppConfig supplier fields.
                                if (supplier != null) {
                                    bundle.putString("supId", supplier.getShopId());
                                    AppConfig.setSupId(supplier.getShopId());
                                    AppConfig.setIsSup(true);
                                }
                                bundle.putString("originType", "order_purchase");
                                bundle.putBoolean("top", true);
                                Dispatcher.getInstance().dispatcher(activity, "ydhbiz", bundle, "");
                                activity.finish();
                            } else {
                                //供货商不唯一
                                enterMainActivityWithAnim();
                            }

                        } else {
                            //请求供货商出错
                            Toast mToast = Toast.makeText(CustomApplication.getInstance(),
                                    "\u4f9b\u8d27\u5546\u4fe1\u606f\u67e5\u8be2\u9519\u8bef", Toast.LENGTH_SHORT);
                            // This failure shows a fixed inline message and leaves the activity
                            // open; the store binding and AppConfig store fields written earlier
                            // remain in place.
                            VdsAgent.showToast(mToast);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.dismissLoadingDialog();
                L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n"
                        + error.getLocalizedMessage());
                Toast mToast = Toast.makeText(CustomApplication.getInstance(),
                        R.string.login_err_poor_network, Toast.LENGTH_SHORT);
                VdsAgent.showToast(mToast);
            }
        });
        // Queues the supplier request; its listeners handle the dialog opened for the earlier
        // requests.
        activity.startRequest(request, true);
    }

    /**
     * For the custom build with no cloudOrder store. It opens the "multistore" route at its
     * store-creation child route with autoCreate="true" and type="app". It passes along the
     * supplier id from the dinghuo_custom_supid resource, then finishes the login screen.
     */
    private void autoCreateStore() {
        Bundle dpBundle = new Bundle();
        dpBundle.putString(Constant.CHILD_ROUTE, "#/store/createStoreInfo");
        String supId = activity.getString(R.string.dinghuo_custom_supid);
        dpBundle.putString("supId", supId);
        dpBundle.putString("originType", "order_purchase");
        dpBundle.putBoolean("top", true);
        dpBundle.putString("type","app");
        dpBundle.putString("autoCreate","true");
        // Unlike enterChooseStoreActivity, this neither dismisses the loading dialog nor passes
        // the ticket and session ids.
        Dispatcher.getInstance().dispatcher(activity, "multistore", dpBundle,
                "");
        activity.finish();
    }

    /**
     * First step of the second chain: fetches the available store scenes and starts store creation
     * for the scene whose bname is CLOUDORDER, named after username.
     */
    private void customCheckStoreScenes(final String username) {
        BaseRequest body = new BaseRequest();
        GsonRequest<StoreSceneListResponse> resquest = new GsonRequest<StoreSceneListResponse>(
                AppConfig.ADMIN_URL + "api/store/queryScenes", body, StoreSceneListResponse.class,
                new Response.Listener<StoreSceneListResponse>() {
                    @Override
                    public void onResponse(StoreSceneListResponse resp) {
                        if (resp.getStatus() > 0 && resp.getData() != null) {
                            List<StoreScene> storeScenes = resp.getData();
                            // Every non-null scene matching CLOUDORDER starts its own
                            // customCreateStore call, so the number of create requests equals the
                            // number of matches; if none match, nothing further happens and the
                            // dialog stays open.
                            for (StoreScene storeScene : storeScenes) {
                                if (storeScene != null) {
                                    if (SceneBName.CLOUDORDER.getBname().equals(storeScene.getBname())) {
                                        customCreateStore(username, storeScene.getId());
                                    }
                                }
                            }
                        } else {
                            // A non-positive status or missing data shows the server message
                            // instead of the poor-network string.
                            activity.dismissLoadingDialog();
                            Toast mToast = Toast.makeText(CustomApplication.getInstance(),
                                    resp.getMessage(), Toast.LENGTH_SHORT);
                            VdsAgent.showToast(mToast);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.dismissLoadingDialog();
                L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n"
                        + error.getLocalizedMessage());
                Toast mToast = Toast.makeText(CustomApplication.getInstance(),
                        R.string.login_err_poor_network, Toast.LENGTH_SHORT);
                VdsAgent.showToast(mToast);
            }
        });
        activity.startRequest(resquest);
    }

    /**
     * Creates a store in the given scene, then binds the session to it. The sid comes from
     * customCheckStoreScenes, and storeName is passed on unchanged as the name stored locally.
     */
    private void customCreateStore(final String storeName, String sid) {

        StoreCreateRequest storeCreateRequest = new StoreCreateRequest();
        storeCreateRequest.setSid(sid);
        storeCreateRequest.setJobType("other");
        // The shop name sent to the server is prefixed with "p": a storeName of "alice" creates
        // "palice", while customUpdateSession later saves plain "alice" as the local store name.
        storeCreateRequest.setShopName("p" + storeName);
        // Province, city, area, address code and detail address all get the same fixed string, so
        // the request carries no real location.
        storeCreateRequest.setProvince("\u672a\u586b\u5199");
        storeCreateRequest.setCity("\u672a\u586b\u5199");
        storeCreateRequest.setArea("\u672a\u586b\u5199");
        storeCreateRequest.setAddressCode("\u672a\u586b\u5199");
        storeCreateRequest.setDetailAddress("\u672a\u586b\u5199");
        storeCreateRequest.setCompanyName("");
        // The loopback address is sent as the client ip.
        storeCreateRequest.setIp("127.0.0.1");

        GsonRequest<BaseResponse> resquest = new GsonRequest<BaseResponse>(
                AppConfig.ADMIN_URL + "api/store/createStore", storeCreateRequest,
                BaseResponse.class,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse resp) {
                        if (resp.getStatus() > 0 && resp.getData() != null) {
                            // The response data is cast to String and taken as the new store's
                            // admin id, which becomes the shopId for updateSession, matching how
                            // checkStoreList uses getAdminId.
                            String adminId = (String) resp.getData();
                            L.d("create CloudOrder as adminId: " + adminId);
                            customUpdateSession(adminId, storeName);
                        } else {
                            // Creation failure ends the chain with the server's message; the
                            // dialog is closed here, since no later step will close it.
                            activity.dismissLoadingDialog();
                            Toast mToast = Toast.makeText(CustomApplication.getInstance(),
                                    resp.getMessage(), Toast.LENGTH_SHORT);
                            VdsAgent.showToast(mToast);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.dismissLoadingDialog();
                L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n"
                        + error.getLocalizedMessage());
                Toast mToast = Toast.makeText(CustomApplication.getInstance(),
                        R.string.login_err_poor_network, Toast.LENGTH_SHORT);
                VdsAgent.showToast(mToast);
            }
        });
        activity.startRequest(resquest);

    }

    /**
     * Final step of the second chain: binds the session to the newly created store. On success it
     * records the store as cloudOrder with the resource supplier id and opens ydhbiz.
     */
    private void customUpdateSession(final String shopId, final String username) {
        final String url = AppConfig.ADMIN_URL + "api/store/updateSession";
        UpdateSessionRequest updateSessionRequest = new UpdateSessionRequest();
        updateSessionRequest.setShopId(shopId);
        GsonRequest<BaseResponse> resquest = new GsonRequest<BaseResponse>(url, updateSessionRequest, BaseResponse.class,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse resp) {
                        // The dialog is closed before any check, so it is closed on success,
                        // failure, null response and non-"true" data alike.
                        activity.dismissLoadingDialog();
                        if (resp != null) {
                            L.d("resp data =" + resp.getData());
                            if (resp.getStatus() > 0) {
                                // Only data whose string form is exactly "true" counts as bound;
                                // other data with a positive status ends the chain with no toast
                                // and no navigation.
                                if (resp.getData() != null && resp.getData().toString().equals("true")) {

                                    AppConfig.setIsLogin(true);
                                    AppConfig.setStoreId(shopId);
                                    AppConfig.setStoreName(username);
                                    // The scene is set from the constant rather than from a server
                                    // response, since this store was just created in the
                                    // cloudOrder scene.
                                    AppConfig.setSceneBName(SceneBName.CLOUDORDER.getBname());


                                    Bundle dpBundle = new Bundle();
                                    // As in checkStoreList's custom branch, the supplier id comes
                                    // from the dinghuo_custom_supid resource and is both saved in
                                    // AppConfig and passed in the bundle.
                                    String supId = activity.getString(R.string.dinghuo_custom_supid);
                                    dpBundle.putString("supId", supId);
                                    AppConfig.setSupId(supId);
                                    AppConfig.setIsSup(true);
                                    dpBundle.putString("originType", "order_purchase");
                                    dpBundle.putBoolean("top", true);
                                    Dispatcher.getInstance().dispatcher(activity, "ydhbiz", dpBundle, "");
                                    activity.finish();
                                }
                            } else {
                                // A non-positive status shows the server's message and leaves the
                                // login screen open.
                                L.e("update session failed");
                                Toast mToast = Toast.makeText(CustomApplication.getInstance(),
                                        resp.getMessage(), Toast.LENGTH_SHORT);
                                VdsAgent.showToast(mToast);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                activity.dismissLoadingDialog();

                // The toast shows the Volley error's message text, matching the other
                // updateSession error handlers.
                Toast mToast = Toast.makeText(CustomApplication.getInstance(),
                        error.getMessage(), Toast.LENGTH_SHORT);
                VdsAgent.showToast(mToast);
                L.e("error = " + error.toString() + "\n"
                        + error.getMessage() + "\n"
                        + error.getCause() + "\n"
                        + error.getLocalizedMessage());
            }
        });

        // Queues the bind request through the host activity.
        activity.startRequest(resquest, true);
    }
}
