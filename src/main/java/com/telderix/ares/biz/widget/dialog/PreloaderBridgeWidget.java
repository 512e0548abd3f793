/*
 * Exposes two bridge methods that show and hide a single spinner progress dialog for the page. One
 * ProgressDialog and one showing flag are kept per instance and shared by both handlers. Because
 * of this, a show while the spinner is up is ignored and a hide while it is down does nothing, yet
 * both still answer success. The show handler parses a text payload with Gson, reporting
 * PARAM_ERROR for a null result and PARAM_FORMAT_ERROR on any exception.
 */
package com.telderix.ares.biz.widget.dialog;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.telderix.ares.biz.bean.BaseBridgeBean;
import com.telderix.ares.biz.bean.CallBackResponseGenerator;
import com.telderix.ares.biz.bean.ErrorCode;
import com.telderix.ares.jsbridge.BridgeHandler;
import com.telderix.ares.jsbridge.BridgeWidget;
import com.telderix.ares.jsbridge.BridgeWidgetList;
import com.telderix.ares.jsbridge.CallBackFunction;
import com.telderix.ares.utils.GsonHelper;
import com.tencent.smtt.sdk.WebView;

public class PreloaderBridgeWidget extends BridgeWidgetList {

    public static final String SHOW_PRELOADER = "device.notification.showPreloader";  // 显示加载指示器
    public static final String HIDE_PRELOADER = "device.notification.hidePreloader";  //隐藏加载指示器

    @Override
    public String[] onSaveMethodNames() {
        return new String[]{SHOW_PRELOADER, HIDE_PRELOADER};
    }

    /**
     * Created on the first show and reused afterwards; each show sets its own text.
     */
    private ProgressDialog mProgressDialog;//进度指示器
    /**
     * True between a show and the matching hide or cancel; it guards both showDialog and
     * hodeDialog.
     */
    private boolean sShowing = false;
    @Override
    public BridgeWidget addWidget(String methodName) {
        // Matched without regard to case; any other name, not only HIDE_PRELOADER, gets the hide
        // widget below.
        if (methodName.equalsIgnoreCase(SHOW_PRELOADER)) {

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
                                PreloaderBean preloaderBean = GsonHelper.getInstance().fromJson(data, PreloaderBean.class);
                                if (preloaderBean != null) {
                                    showDialog(webView, preloaderBean);
                                    function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessEmpty());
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
        // Hide reads no payload, so data is ignored and success is returned after the dialog is
        // dismissed or found already hidden.
        return new BridgeWidget() {

            @Override
            public String getHandlerName() {
                return HIDE_PRELOADER;
            }

            @Override
            public BridgeHandler getHandler(final WebView webView) {
                return new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        hodeDialog();
                        function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessEmpty());
                    }
                };
            }
        };
    }

    /**
     * 展示Dialog
     */
    private void showDialog(WebView webView, PreloaderBean preloaderBean) {
        // A second show while visible keeps the current text: showing "Loading" and then "Saving"
        // leaves "Loading" on screen.
        if (!sShowing) {
            if (mProgressDialog == null) {
                // Built with the context of the first show's WebView and reused for later shows,
                // even when they come from another WebView.
                mProgressDialog = new ProgressDialog(webView.getContext());
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The user cannot cancel it with back or an outside tap, so the spinner stays
                // until hide.
                mProgressDialog.setCancelable(false);
            }
            mProgressDialog.setMessage(preloaderBean.getText());

            sShowing = true;
            // mProgressDialog is a non-null ProgressDialog here, so the test is false and the
            // dialog goes through VdsAgent.showDialog.
            if (!(mProgressDialog instanceof ProgressDialog)) {
                mProgressDialog.show();
            } else {
                VdsAgent.showDialog(mProgressDialog);
            }
            // Clears the flag if the dialog is canceled from code, so a later show can display it
            // again.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    sShowing = false;
                }
            });
        }
    }

    /**
     * 隐藏Dialog
     */
    private void hodeDialog() {
        if (sShowing) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                // dismiss() does not trigger the cancel listener
                sShowing = false;
            }
        }
    }

    class PreloaderBean extends BaseBridgeBean {
        private String text;// 文案
        private boolean showIcon;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isShowIcon() {
            return showIcon;
        }

        public void setShowIcon(boolean showIcon) {
            this.showIcon = showIcon;
        }
    }
}
