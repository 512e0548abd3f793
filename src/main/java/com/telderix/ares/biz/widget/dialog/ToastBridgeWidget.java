/*
 * Exposes one bridge method that shows a centered long toast with the page's text and an optional
 * error or success icon. The handler parses the payload with Gson, shows the toast and answers
 * with an empty success. A null result gives PARAM_ERROR, and any exception, including one thrown
 * while building the toast, gives PARAM_FORMAT_ERROR.
 */
package com.telderix.ares.biz.widget.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.telderix.ares.R;
import com.telderix.ares.biz.bean.BaseBridgeBean;
import com.telderix.ares.biz.bean.CallBackResponseGenerator;
import com.telderix.ares.biz.bean.ErrorCode;
import com.telderix.ares.jsbridge.BridgeHandler;
import com.telderix.ares.jsbridge.BridgeWidget;
import com.telderix.ares.jsbridge.BridgeWidgetList;
import com.telderix.ares.jsbridge.CallBackFunction;
import com.telderix.ares.utils.GsonHelper;
import com.tencent.smtt.sdk.WebView;

public class ToastBridgeWidget extends BridgeWidgetList {
    public static final String SHOW_TOAST = "device.notification.toast"; //显示toast提示

    @Override
    public String[] onSaveMethodNames() {
        return new String[]{SHOW_TOAST};
    }

    @Override
    public BridgeWidget addWidget(String methodName) {
        // A widget is returned for whatever name is asked, and its handler name is that same name.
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
                            ToastBrideBean toastBrideBean = GsonHelper.getInstance().fromJson(data, ToastBrideBean.class);
                            if (toastBrideBean != null) {
                                showToast(webView, toastBrideBean);
                                function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessEmpty());

                            } else {
                                function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_ERROR));
                            }
                        } catch (Exception e) {
                            function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_FORMAT_ERROR));
                        }
                    }
                };
            }
        };
    }

    /**
     * 展示toast
     */
    private void showToast(WebView webView, ToastBrideBean toastBrideBean) {
        // Empty or missing text shows nothing, yet the handler still answers success.
        if (!TextUtils.isEmpty(toastBrideBean.getText())) {
            // Always uses Toast.LENGTH_LONG and is centered with no offset; the payload's duration
            // and delay are not read here.
            final Toast toast = Toast.makeText(webView.getContext(), toastBrideBean.getText(), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            if (toastBrideBean.getIcon() != null) {
                // The icon layout is inflated against the WebView only for its layout parameters
                // and is not attached to it.
                View toastRoot = LayoutInflater.from(webView.getContext()).inflate(R.layout.load, webView, false);
                // The toast's default view is cast to LinearLayout so that the icon row can be
                // inserted at index 0, ahead of the text.
                LinearLayout toastView = (LinearLayout) toast.getView();
                ImageView iconView = (ImageView) toastRoot.findViewById(R.id.imgTip);
                // Icon names compare case-insensitively; a value other than error or success
                // inflates the layout but adds nothing, leaving a text-only toast.
                if (toastBrideBean.getIcon().equalsIgnoreCase("error")) {
                    iconView.setImageResource(R.drawable.error);
                    toastView.addView(toastRoot, 0);
                } else if (toastBrideBean.getIcon().equalsIgnoreCase("success")) {
                    iconView.setImageResource(R.drawable.success);
                    toastView.addView(toastRoot, 0);
                }
            }
            // The toast is non-null here, so the test is false and it is handed to
            // VdsAgent.showToast.
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        }
    }

    /**
     * Gson target for the toast payload; showToast reads only icon and text.
     */
    class ToastBrideBean extends BaseBridgeBean {
        private String icon;// 提示图标，可选error或success，默认为空
        private String text;// 提示内容
        private int duration;
        private int delay;// 延迟执行的毫秒

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }
    }
}
