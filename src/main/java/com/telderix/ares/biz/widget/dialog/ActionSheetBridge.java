/*
 * Exposes two native dialogs to web pages over the JS bridge: an action sheet of buttons and a
 * single-choice picker. addWidget builds one widget per method name, and each widget's handler
 * switches on that name to pick a parser. Each parser reads the JSON payload, reports a parameter
 * error for null or failing input, and otherwise shows a dialog whose button clicks answer through
 * the same CallBackFunction. The picker's current row is held in a field shared by every picker
 * this object shows.
 */
package com.telderix.ares.biz.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telderix.ares.biz.bean.BaseBridgeBean;
import com.telderix.ares.biz.bean.CallBackResponseGenerator;
import com.telderix.ares.biz.bean.ErrorCode;
import com.telderix.ares.biz.widget.dialog.bean.ChoosenBridgeBean;
import com.telderix.ares.biz.widget.dialog.bean.DialogResponse;
import com.telderix.ares.jsbridge.BridgeHandler;
import com.telderix.ares.jsbridge.BridgeWidget;
import com.telderix.ares.jsbridge.BridgeWidgetList;
import com.telderix.ares.jsbridge.CallBackFunction;
import com.telderix.ares.utils.GsonHelper;
import com.telderix.ares.utils.L;
import com.tencent.smtt.sdk.WebView;

public class ActionSheetBridge extends BridgeWidgetList {
    /**
     * Method names that web pages call; the same strings are the switch labels in each handler.
     */
    public static final String ACTION_SHEET = "device.notification.actionSheet";
    public static final String CHOOSEN = "biz.util.chosen";

    private AlertDialog mDialog;
    int selectIndex = 0;

    @Override
    public String[] onSaveMethodNames() {
        return new String[]{ACTION_SHEET, CHOOSEN};
    }

    @Override
    public BridgeWidget addWidget(final String methodName) {
        // methodName is captured, so getHandlerName returns the name this widget was created for
        // and the switch picks the matching dialog.
        return new BridgeWidget() {
            @Override
            public String getHandlerName() {
                return methodName;
            }

            @Override
            public BridgeHandler getHandler(final WebView webView) {
                // A new handler per getHandler call, closing over the given WebView, whose context
                // hosts the dialog.
                return new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        L.d("dialog +" + data);
                        switch (getHandlerName()) {
                            case ACTION_SHEET:
                                handlerActionSheet(data, webView, function);
                                break;
                            case CHOOSEN:
                                handlerChosen(data, webView, function);
                                break;
                        }
                    }
                };
            }
        };

    }

    private void handlerActionSheet(String data, WebView webView, CallBackFunction function) {
        ActionSheetBean actionSheetBean;
        try {
            // A null result is answered with PARAM_ERROR. Any exception, including one thrown
            // while building or showing the dialog, is answered with PARAM_FORMAT_ERROR.
            actionSheetBean = GsonHelper.getInstance().fromJson(data, ActionSheetBean.class);
            if (actionSheetBean != null) {
                showDialog(webView.getContext(), actionSheetBean, function);
            } else {
                function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_ERROR));
            }
        } catch (Exception e) {
            e.printStackTrace();
            function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_FORMAT_ERROR));
        }
    }

    private void handlerChosen(String data, WebView webView, CallBackFunction function) {
        ChoosenBridgeBean chosenBridgeBean;
        try {
            // Same null and exception handling as handlerActionSheet, so a failed picker setup
            // also answers PARAM_FORMAT_ERROR.
            chosenBridgeBean = GsonHelper.getInstance().fromJson(data, ChoosenBridgeBean.class);
            if (chosenBridgeBean != null) {
                showChosenDialog(webView.getContext(), chosenBridgeBean, function);
            } else {
                function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_ERROR));
            }
        } catch (Exception e) {
            e.printStackTrace();
            function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_FORMAT_ERROR));
        }
    }

    private void showDialog(Context context, ActionSheetBean actionSheetBean, final CallBackFunction function) {
        // The WebView's context must be an Activity, or the cast throws and the caller's catch
        // reports PARAM_FORMAT_ERROR. When the activity is finishing, no dialog appears and the
        // callback is never called.
        if (!((Activity) context).isFinishing()) {
            mDialog = new AlertDialog.Builder(context)
                    .setTitle(actionSheetBean.getTitle())
                    .setItems(actionSheetBean.getOtherButtons(), new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            L.d("which  =" + which);
                            // which is the zero-based index into otherButtons. Tapping a list item
                            // closes the dialog.
                            function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(new DialogResponse(which, null)));
                        }
                    })
                    .setNegativeButton(actionSheetBean.getCancelButton(), new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            dialog.dismiss();
                            // -1 marks cancel and differs from every item index. Dismissing by an
                            // outside touch or the back key calls neither listener, so no callback
                            // is sent.
                            function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(new DialogResponse(-1, null)));
                        }
                    })
                    .create();
            VdsAgent.showDialog(mDialog);
        }
    }

    private void showChosenDialog(Context context, final ChoosenBridgeBean choosenBridgeBean, final CallBackFunction function) {
        // indexOfKey maps the selected key to its row, which starts checked. A tap only moves
        // selectIndex, and the answer is sent on confirm. Example: keys A, B, C with selected key
        // B start at 1; tapping C and confirming sends getSource()[2].
        selectIndex = choosenBridgeBean.indexOfKey(choosenBridgeBean.getSelectedKey());
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("")
                .setSingleChoiceItems(choosenBridgeBean.getKeys(), selectIndex, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        selectIndex = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // The result is the source entry at the chosen row, so getSource must line
                        // up with getKeys.
                        function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(choosenBridgeBean.getSource()[selectIndex]));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel sends no callback.
                        VdsAgent.onClick(this, dialog, which);
                    }
                })
                .create();
        VdsAgent.showDialog(dialog);
    }

    /**
     * JSON payload for the action sheet: otherButtons become list items in order, and cancelButton
     * labels the negative button.
     */
    class ActionSheetBean extends BaseBridgeBean {
        private String title;
        private String cancelButton;
        private String[] otherButtons;

        public String[] getOtherButtons() {
            return otherButtons;
        }

        public void setOtherButtons(String[] otherButtons) {
            this.otherButtons = otherButtons;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCancelButton() {
            return cancelButton;
        }

        public void setCancelButton(String cancelButton) {
            this.cancelButton = cancelButton;
        }
    }
}
