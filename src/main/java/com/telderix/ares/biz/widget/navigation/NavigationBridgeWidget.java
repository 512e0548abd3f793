/*
 * Registers four toolbar methods and acts on the hosting AresActivity for each call. The handler
 * first parses the page's JSON into the bean the method needs: NavigationBridgeBean for
 * setActionBar, MenuItemList for setMenu, and the private Params for setTitle and setBack. Only
 * then does handle() cast the web view's context to AresActivity. setTitle and setActionBar reply
 * once, straight away. setMenu and setBack instead hand the activity a listener that keeps this
 * call's CallBackFunction and replies again on each later selection or back press.
 */
package com.telderix.ares.biz.widget.navigation;

import android.content.Context;

import com.telderix.ares.AresActivity;
import com.telderix.ares.biz.bean.BaseBridgeBean;
import com.telderix.ares.biz.bean.CallBackResponseGenerator;
import com.telderix.ares.biz.bean.ErrorCode;
import com.telderix.ares.biz.bean.MenuItemList;
import com.telderix.ares.jsbridge.BridgeHandler;
import com.telderix.ares.jsbridge.BridgeWidget;
import com.telderix.ares.jsbridge.BridgeWidgetList;
import com.telderix.ares.jsbridge.CallBackFunction;
import com.telderix.ares.utils.GsonHelper;
import com.tencent.smtt.sdk.WebView;

import java.util.Collections;

/**
 * Bridge for the toolbar of the hosting AresActivity: title, bar look, right-hand menu (replies
 * {"id":n} on each selection) and back key (replies on each press it takes over).
 */
public class NavigationBridgeWidget extends BridgeWidgetList {
    public static final String SET_TITLE = "biz.navigation.setTitle";
    public static final String SET_ACTION_BAR = "biz.navigation.setActionBar";
    public static final String SET_MENU = "biz.navigation.setMenu";
    public static final String SET_BACK = "biz.navigation.setBack";

    @Override
    public String[] onSaveMethodNames() {
        return new String[]{SET_TITLE, SET_ACTION_BAR, SET_MENU, SET_BACK};
    }

    @Override
    public BridgeWidget addWidget(final String methodName) {
        return new BridgeWidget() {
            @Override
            public String getHandlerName() {
                return methodName;
            }

            @Override
            public BridgeHandler getHandler(final WebView webView) {
                return new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        try {
                            // Picks the bean class from the method name. For example, setTitle and
                            // setBack both parse into Params, so {"title":"A"} fills title and
                            // leaves always false.
                            Class<?> type = SET_ACTION_BAR.equals(methodName) ? NavigationBridgeBean.class
                                    : SET_MENU.equals(methodName) ? MenuItemList.class : Params.class;
                            Object bean = GsonHelper.getInstance().fromJson(data, type);
                            // Gson returns null when data is null, which the page's bridge sends
                            // when params are undefined. Such a call gets PARAM_ERROR (1001)
                            // instead of being acted on.
                            if (bean != null) {
                                handle(methodName, bean, webView.getContext(), function);
                            } else {
                                function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_ERROR));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_FORMAT_ERROR));
                        }
                    }
                };
            }
        };
    }

    /**
     * Switches on the method name to cast bean to the type chosen above. Cases that return have
     * installed a listener and answer later; the rest fall through to the immediate empty success
     * reply.
     */
    private void handle(String name, Object bean, Context context, final CallBackFunction function) {
        switch (name) {
            case SET_TITLE:
                ((AresActivity) context).setTitle(((Params) bean).title);
                break;
            case SET_ACTION_BAR:
                ((AresActivity) context).setActionBar((NavigationBridgeBean) bean);
                break;
            case SET_MENU:
                ((AresActivity) context).setMenu((MenuItemList) bean);
                ((AresActivity) context).setItemSelectListener(new MenuItemSelectListener() {
                    @Override
                    public void selectItem(int id) {
                        function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(Collections.singletonMap("id", id)));
                    }
                });
                // The return skips the empty success reply below, so the page hears from setMenu
                // only when an item is selected, once per selection.
                return;
            case SET_BACK:
                // Copied into a final local so the anonymous listener can return it. False asks
                // for the back key to be taken over once only, per OnBackListener.
                final boolean always = ((Params) bean).always;
                ((AresActivity) context).setOnBackListener(new OnBackListener() {
                    @Override
                    public void OnBackPressed() {
                        function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessEmpty());
                    }

                    @Override
                    public boolean isAlways() {
                        return always;
                    }
                });
                // As with setMenu, no immediate reply: each back press the listener takes over
                // sends {"code":0,"msg":"success","data":{}}.
                return;
        }
        // Reached only by setTitle and setActionBar, which reply
        // {"code":0,"msg":"success","data":{}} once.
        function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessEmpty());
    }

    /**
     * Look of the bar: shown or hidden, back button, close button, background colour ("#RRGGBB").
     */
    public static class NavigationBridgeBean extends BaseBridgeBean {
        /**
         * Gson creates the bean through its no-argument constructor, so these initial values stay
         * for absent keys. With {} the bar is shown, back is on, close is off and backgroundColor
         * is null.
         */
        private boolean show = true;
        private boolean back = true;
        private boolean close;
        private String backgroundColor;

        public boolean isShow() {
            return show;
        }

        public boolean isBack() {
            return back;
        }

        public boolean isClose() {
            return close;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }
    }

    /**
     * Shared by setTitle (title) and setBack (always); a missing key leaves title null or always
     * false.
     */
    private static class Params extends BaseBridgeBean {
        private String title;
        private boolean always;
    }
}
