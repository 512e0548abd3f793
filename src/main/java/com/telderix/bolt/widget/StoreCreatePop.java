/*
 * Full-width, focusable popup inflated from pop_store_create. Create calls the listener passed in;
 * switch dispatches the "multistore" route and closes the popup; quick restock, shown only when
 * isPurchasing, checks suppliers for AppConfig's current store; cancel closes it. Touching outside
 * also closes it.
 */
package com.telderix.bolt.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telderix.bolt.R;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.service.QuickReplenishmentInstance;
import com.telderix.bolt.viewController.mainPage.Dispatcher;

/**
 * 多店铺时“我的”页底部弹出的店铺操作：切换店铺、创建店铺，采购角色还可为当前店铺快速进货
 * （进入采购页后由 "com.telderix.bolt.close.switch.pop" 广播关闭本弹框）
 */
public class StoreCreatePop extends PopupWindow {

    public StoreCreatePop(final Context context, boolean isPurchasing, View.OnClickListener onCreateShop) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_store_create, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so outside touches and the back key can dismiss the window
        // on older platform versions.
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.white)));
        setOutsideTouchable(true);
        View root = getContentView();
        // Store creation is left to the caller's listener; the popup does not dismiss itself on
        // this button.
        root.findViewById(R.id.btn_create_store).setOnClickListener(onCreateShop);
        root.findViewById(R.id.btn_switch_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dispatcher.getInstance().dispatcher(context, "multistore", new Bundle(), "");
                dismiss();
            }
        });
        View restock = root.findViewById(R.id.btn_quick_restock);
        restock.setVisibility(isPurchasing ? View.VISIBLE : View.GONE);
        restock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store id is read when the button is tapped, so any store switched to in the
                // meantime is the one used.
                QuickReplenishmentInstance.getInstance(context, false, "0").checkSupplierList(AppConfig.getStoreId());
            }
        });
        root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
