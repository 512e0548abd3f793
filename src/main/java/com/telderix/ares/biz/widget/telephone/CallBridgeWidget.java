/*
 * Exposes one JS-bridge method, "biz.telephone.call", through which page script asks the user to
 * dial a number. The handler built by addWidget parses the JSON payload into a CallBrideBean,
 * passes its phone to call, and answers the page at once. Success therefore means the confirmation
 * dialog was requested, not that the user dialed. call builds that dialog on the WebView's
 * Activity, and only its positive button opens the dialer.
 */
package com.telderix.ares.biz.widget.telephone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telderix.ares.biz.bean.BaseBridgeBean;
import com.telderix.ares.biz.bean.CallBackResponseGenerator;
import com.telderix.ares.biz.bean.ErrorCode;
import com.telderix.ares.jsbridge.BridgeHandler;
import com.telderix.ares.jsbridge.BridgeWidget;
import com.telderix.ares.jsbridge.BridgeWidgetList;
import com.telderix.ares.jsbridge.CallBackFunction;
import com.telderix.ares.utils.GsonHelper;
import com.tencent.smtt.sdk.WebView;

public class CallBridgeWidget extends BridgeWidgetList {

    public static final String CALL = "biz.telephone.call";

    @Override
    public String[]  onSaveMethodNames() {
        return new String[]{CALL};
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
                            // A null bean is reported as PARAM_ERROR. An exception from parsing or
                            // from call is caught below and reported as PARAM_FORMAT_ERROR
                            // instead.
                            CallBrideBean callBrideBean = GsonHelper.getInstance().fromJson(data, CallBrideBean.class);
                            if (callBrideBean != null) {
                                call(webView, callBrideBean.getPhone());
                                // The user's later choice in the dialog is never reported back, so
                                // the page only learns that the request was accepted.
                                function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessEmpty());
                            } else {
                                function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_ERROR));
                            }
                        } catch (Exception e) {
                            // Every exception ends here, including a ClassCastException from call
                            // when the WebView's context is not an Activity.
                            function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_FORMAT_ERROR));
                        }
                    }
                };
            }

        };
    }

    private void call(WebView webView, final String phone) {
        // The cast requires the WebView to be hosted in an Activity, because the dialog and the
        // dialer launch both need one.
        final Activity activity = (Activity) webView.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("提示")
                .setMessage("确定拨打电话："+phone+" 吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // ACTION_DIAL only opens the dialer with the number filled in and places
                        // no call, so the user confirms twice, here and in the dialer.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // The number is appended unchanged, so "123" becomes "tel:123" and a null
                        // phone becomes "tel:null".
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        // Without a matching activity, startActivity would throw
                        // ActivityNotFoundException, so the tap then does nothing.
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                    }
                });
        if (!(builder instanceof AlertDialog.Builder)) {
            builder.show();
        } else {
            VdsAgent.showAlertDialogBuilder(builder);
        }
    }

    /**
     * Only phone is read from the parsed payload; any fields inherited from BaseBridgeBean are
     * ignored here.
     */
    class CallBrideBean extends BaseBridgeBean {
        private String phone;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

}
