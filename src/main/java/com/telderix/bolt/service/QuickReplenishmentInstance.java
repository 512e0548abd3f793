/*
 * Sends the user into the quick-replenishment page for a shop. checkSupplierList asks the server
 * for the shop's online suppliers and takes the first one. enterSupplyShop then looks the shop up
 * in a shop-to-supplier map, which is saved as a hand-built JSON-like string in SPUtils.
 * enterYdhbiz opens the "ydhbiz" page through Dispatcher. The singleton's context, single-store
 * flag and refresh flag are static, so getInstance must run before checkSupplierList, and each
 * call overwrites them for every holder.
 */
package com.telderix.bolt.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.telderix.bolt.R;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.domain.model.Supplier;
import com.telderix.bolt.domain.request.StoreSupplierRequest;
import com.telderix.bolt.domain.request.StoreSupplierResponse;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.network.MyVolley;
import com.telderix.bolt.util.L;
import com.telderix.bolt.util.SPUtils;
import com.telderix.bolt.viewController.mainPage.Dispatcher;

import java.util.List;

public class QuickReplenishmentInstance {
    private static QuickReplenishmentInstance instance;
    /**
     * The application context; it is later cast to CustomApplication to reach the top activity.
     */
    private static Context mContext;
    /**
     * Selects the originType passed to the page.
     */
    private static boolean single = false;
    private static String refreshFlag = "0";
    /**
     * Preference key for the map string, shaped like {"12":"7","30":"5"}.
     */
    private static final String KEY_SUPPLY_STORE_PARI = "ydhbiz_quickorder";

    /**
     * Settings are overwritten even when the instance already exists, so the flags from the latest
     * caller apply.
     */
    public static QuickReplenishmentInstance getInstance(Context context, boolean singleStore, String refresh) {
        mContext = context.getApplicationContext();
        single = singleStore;
        refreshFlag = refresh;
        if (instance == null) {
            instance = new QuickReplenishmentInstance();
        }
        return instance;
    }

    /**
     * If the shop is already in the saved map, its saved supplier is used and supId is ignored;
     * otherwise the pair is appended and supId is used.
     */
    private void enterSupplyShop(String shopId, String supId) {
        //数据格式：{门店id:supplyId}
        String shopKey="\""+shopId+"\"";
        String supValue="\""+supId+"\"";

        String savedPairs= (String) SPUtils.get(mContext,KEY_SUPPLY_STORE_PARI,"");
        L.d("json0" + savedPairs);
        if(TextUtils.isEmpty(savedPairs)){//当前无收藏信息
            // For example, shop 12 and supplier 7 give {"12":"7"}.
            String newPairs="{"+shopKey.trim()+":"+supValue.trim()+"}";
            SPUtils.put(mContext,KEY_SUPPLY_STORE_PARI,newPairs);
            L.d("json0" + newPairs);
        }else {//当前有收藏信息
            // For example, {"12":"7","30":"5"} becomes "12":"7","30":"5", which the comma split
            // turns into two pairs.
            String pairsBody=savedPairs.replace("{","").replace("}","");//去掉json字符窜中两边的“{}”,方便之后打乱截取字符串
            String[] pairs=pairsBody.trim().split(",");//将json字符窜打乱成单个数组中的元素
            int length=pairs.length;
            if(length>0){
                int i=0;
                for(;i<length;i++){
                    String element[]=pairs[i].split(":");//获取数组中的一个元素，截取键值对，用":"分割
                    if(element.length>0&&!TextUtils.isEmpty(element[0].trim())&&element[0].trim().contains(shopKey)){
                        //当前门店已收藏，直接进入供应商
                        String sId="";
                        // An empty saved value falls back to the supplier just fetched.
                        if(!TextUtils.isEmpty(element[1])) {
                            sId = element[1].replace("\"", "");//获取value索引为1的值，并去掉json字符窜中所有的“"”
                        }else{
                            sId = supId;
                        }
                        // Returns without writing anything, so the first supplier saved for a shop
                        // stays in place.
                        enterYdhbiz(sId);
                        return;
                    }
                }
                // Reached only after the loop runs to the end without a match.
                if(i==length){//未找到，添加一个新的键值对
                    // For example, a body of "12":"7" with shop 30 and supplier 5 gives
                    // {"12":"7","30":"5"}.
                    String newPairs="{"+pairsBody+","+shopKey+":"+supValue+"}";
                    SPUtils.put(mContext,KEY_SUPPLY_STORE_PARI,newPairs);
                    L.d("json3" + SPUtils.get(mContext, KEY_SUPPLY_STORE_PARI, ""));
                }
            }else if(length==0){
                String newPairs="{"+shopKey.trim()+":"+supValue.trim()+"}";
                SPUtils.put(mContext,KEY_SUPPLY_STORE_PARI,newPairs);
                L.d("json4" + SPUtils.get(mContext,KEY_SUPPLY_STORE_PARI,""));
            }else{
                VdsAgent.showToast(Toast.makeText(CustomApplication.getInstance(), "供货商信息存储错误", Toast.LENGTH_SHORT));
                return;
            }
        }
        // For a newly saved pair, the supplier passed in is entered.
        enterYdhbiz(supId);
    }

    private void enterYdhbiz(String supId) {
        Bundle bundle = new Bundle();
        // A single store uses "order_purchase"; otherwise "supplier_purchase" is used.
        bundle.putString("originType", single ? "order_purchase" : "supplier_purchase");
        bundle.putString("supId", supId);
        bundle.putBoolean("top", false);
        bundle.putString("refresh", refreshFlag);
        // Both the navigation and the broadcast go through the application's current top activity.
        Dispatcher.getInstance().dispatcher(((CustomApplication)mContext).getTopActivity(), "ydhbiz", bundle, "");
        ((CustomApplication)mContext).getTopActivity().sendBroadcast(new Intent("com.telderix.bolt.close.switch.pop"));
    }

    public void checkSupplierList(final String shopId) {
        StoreSupplierRequest requestBody = new StoreSupplierRequest();
        // Requests the first page of up to 20 online suppliers under this shop; only the first
        // result is used.
        requestBody.setPageNo(0);
        requestBody.setPageSize(20);
        requestBody.setOnLineFlag("1");
        requestBody.setParentId(shopId);
        GsonRequest request = new GsonRequest<StoreSupplierResponse>(AppConfig.CRM_URL + "crm/supplier/list",
                requestBody, StoreSupplierResponse.class, new Response.Listener<StoreSupplierResponse>() {
            @Override
            public void onResponse(StoreSupplierResponse response) {
                // A status above 0 with data counts as success; an empty list still counts as
                // success.
                if (response.getStatus() > 0 && response.getData() != null) {
                    List<Supplier> list=response.getData().getData();
                    if(list!=null&&list.size()>0){
                        Supplier supplier = list.get(0);
                        // The supplier's getShopId value is what gets stored and passed as the
                        // supplier id.
                        enterSupplyShop(shopId, supplier.getShopId());
                    }else{
                        // With no suppliers, the "supplierinfo" page opens with an empty bundle
                        // instead.
                        Dispatcher.getInstance().dispatcher(((CustomApplication)mContext).getTopActivity(), "supplierinfo", new Bundle(),"");
                    }
                } else {
                    // A failed status only shows a toast, and no page is opened.
                    VdsAgent.showToast(Toast.makeText(CustomApplication.getInstance(), "供货商信息查询错误", Toast.LENGTH_SHORT));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.e(error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n"
                        + error.getLocalizedMessage());
                // A network error is logged and shown as a poor-network toast.
                VdsAgent.showToast(Toast.makeText(CustomApplication.getInstance(), R.string.login_err_poor_network, Toast.LENGTH_SHORT));
            }
        });
        // The result arrives later through the callbacks above.
        MyVolley.getRequestQueue().add(request);
    }
}
