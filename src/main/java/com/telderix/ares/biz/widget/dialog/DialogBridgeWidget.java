/*
 * Exposes four JavaScript bridge methods that let a web page raise native alert, confirm and
 * prompt dialogs or make the device vibrate. The bridge takes the names from onSaveMethodNames and
 * asks addWidget for each one. The returned widget binds a handler to a WebView, and that handler
 * parses the JSON payload with Gson and then either renders an AlertDialog or drives the Vibrator.
 * Dialog handlers answer the page only later, when a button is pressed or the dialog is canceled,
 * while vibrate answers at once. Failures are reported through CallBackResponseGenerator error
 * codes.
 */
package com.telderix.ares.biz.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telderix.ares.biz.bean.BaseBridgeBean;
import com.telderix.ares.biz.bean.CallBackResponseGenerator;
import com.telderix.ares.biz.bean.ErrorCode;
import com.telderix.ares.biz.widget.dialog.bean.DialogResponse;
import com.telderix.ares.biz.widget.dialog.bean.VibrateBridgeBean;
import com.telderix.ares.jsbridge.BridgeHandler;
import com.telderix.ares.jsbridge.BridgeWidget;
import com.telderix.ares.jsbridge.BridgeWidgetList;
import com.telderix.ares.jsbridge.CallBackFunction;
import com.telderix.ares.utils.GsonHelper;
import com.telderix.ares.utils.L;
import com.tencent.smtt.sdk.WebView;

public class DialogBridgeWidget extends BridgeWidgetList {

    /**
     * Public static flag shared by every instance; renderDialog sets it to true after each dialog
     * it shows.
     */
    public static boolean sShowing = false;

    public static final String ALERT = "device.notification.alert";          //提示窗口，包含确认按钮
    public static final String CONFIRM = "device.notification.confirm";      //确认窗口，包含确定和取消两个按钮
    public static final String PROMPT = "device.notification.prompt";        //输入确认窗口，包含输入框和确定和取消两个按钮
    public static final String VIBRATE = "device.notification.vibrate";       //进行震动提醒

    @Override
    public String[] onSaveMethodNames() {
        // addWidget builds a widget only for these four names, so keep both methods in step when
        // adding a method.
        return new String[]{ALERT, CONFIRM, PROMPT, VIBRATE};
    }

    @Override
    public BridgeWidget addWidget(String methodName) {
        // The three dialog names share one handler, and the name itself is passed on so that
        // renderDialog can choose the button layout.
        if (methodName.equals(ALERT) || methodName.equals(CONFIRM) || methodName.equals(PROMPT)) {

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
                            // getHandlerName returns the captured methodName, so the message type
                            // is the bridge name the page called.
                            analysisData(data, function, webView, getHandlerName());
                        }
                    };
                }
            };
        }

        // Vibrate gets its own handler, which needs the WebView only for its context.
        if(methodName.equals(VIBRATE)){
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
                            analysisVibrate(data, function, webView);
                        }
                    };
                }
            };
        }
        // Any name outside the four constants gets no widget.
        return null;
    }

    /**
     * Parses the JSON into a Message and renders it with the WebView's context. A null parse
     * result reports PARAM_ERROR, a parse exception PARAM_FORMAT_ERROR, and a context that
     * cannot show the dialog EXECUTE_ERROR.
     */
    private void analysisData(String data, CallBackFunction function, WebView webView, String name) {
        L.d("alert " + "alert");
        // The try also covers renderDialog, so an exception while building or showing the dialog
        // is reported as PARAM_FORMAT_ERROR, not EXECUTE_ERROR.
        try {
            DialogBridgeWidget.Message message = GsonHelper.getInstance().fromJson(data, DialogBridgeWidget.Message.class);
            if (message != null) {
                // Any type the JSON carried is replaced by the bridge name, so on this path
                // renderDialog receives ALERT, CONFIRM or PROMPT.
                message.setType(name);
                if (!renderDialog(message, function, webView.getContext())) {
                    function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.EXECUTE_ERROR));
                }
            } else {
                function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_ERROR));
            }
        } catch (Exception e) {
            e.printStackTrace();
            function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_FORMAT_ERROR));
        }
    }

    /**
     * Parses a duration in milliseconds and vibrates for it, answering with an empty JSON object
     * on success; a null parse result gives PARAM_ERROR and any exception gives
     * PARAM_FORMAT_ERROR.
     */
    private void analysisVibrate(String data, CallBackFunction function, WebView webView) {
        try {
            VibrateBridgeBean vibrateBridgeBean = GsonHelper.getInstance().fromJson(data, VibrateBridgeBean.class);
            // This value is overwritten whenever the payload parses; the 200 ms fallback that
            // takes effect is the one at the vibrate call.
            long duration = 200;//默认缺省时间为200ms
            if (vibrateBridgeBean != null) {
                duration = vibrateBridgeBean.getDuration();
            } else {
                function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_ERROR));
                return;
            }
            // The Vibrator is looked up once from the first WebView's context and kept in the
            // field for later calls.
            if(vibrator == null){
                vibrator = (Vibrator) webView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            }
            // Non-positive durations fall back to 200 ms: a payload with duration 0 or -5 vibrates
            // for 200 ms, and one with 500 vibrates for 500 ms.
            vibrator.vibrate(duration > 0 ? duration : 200);
            function.onCallBack(CallBackResponseGenerator.getInstance().getSuccess("{}"));
        } catch (Exception e) {
            e.printStackTrace();
            function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_FORMAT_ERROR));
        }
    }

    /**
     * Cached system Vibrator, null until the first vibrate call.
     */
    private Vibrator vibrator;

    /**
     * 渲染对话框
     */
    public boolean renderDialog(Message message, final CallBackFunction function, Context context) {
        boolean isNorml = true;
        if ((context instanceof Activity) && !((Activity) context).isFinishing()) {
            // The dialog is cancelable by default, so back or an outside tap answers through the
            // cancel listener; the ALERT case with a button turns this off.
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(message.getTitle())
                    .setMessage(message.getMessage())
                    .setCancelable(true)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Closed with back or an outside tap: answered as the cancel button.
                            function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(new DialogResponse(0, null)));
                        }
                    });
            if (message.getType() != null) {
                switch (message.getType()) {
                    case ALERT: {
                        String buttonName = message.getButtonName();
                        // Without a button name the alert has no buttons and stays cancelable, so
                        // its only answer comes from the cancel listener.
                        if (!TextUtils.isEmpty(buttonName)) {
                            builder.setPositiveButton(buttonName, new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(new DialogResponse(0, null)));
                                }
                            });
                            // With its own button present, back and outside taps no longer close
                            // the alert, so only the button answers.
                            builder.setCancelable(false);
                        }
                        break;
                    }
                    case CONFIRM: {
                        String[] buttonLabels = message.getButtonLabels();
                        // At least two labels are needed: index 0 labels the negative button and
                        // index 1 the positive one. For example, ["No","Yes"] gives a "Yes" button
                        // answering 1 and a "No" button answering 0. With fewer labels no buttons
                        // are added.
                        if (buttonLabels != null && buttonLabels.length > 1) {
                            String ok = buttonLabels[1];
                            String cancel = buttonLabels[0];
                            builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(new DialogResponse(1, null)));
                                }
                            });
                            builder.setCancelable(true);
                            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {

                                    VdsAgent.onClick(this, dialog, which);
                                    function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(new DialogResponse(0, null)));
                                }
                            });
                        }
                        break;
                    }
                    case PROMPT: {
                        String[] buttonLabels = message.getButtonLabels();
                        // Uses the same label order as CONFIRM. Both buttons report the string
                        // obtained from the input field through VdsAgent.trackEditTextSilent, with
                        // 1 for the positive button and 0 for the negative one, while canceling
                        // answers 0 with no text.
                        if (buttonLabels != null && buttonLabels.length > 1) {
                            String ok = buttonLabels[1];
                            String cancel = buttonLabels[0];
                            builder.setCancelable(true);
                            // The input field is built with the same context as the dialog and set
                            // as its custom view.
                            final EditText editText = new EditText(context);
                            builder.setView(editText);
                            builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(new DialogResponse(1, VdsAgent.trackEditTextSilent(editText).toString())));
                                }
                            });
                            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(new DialogResponse(0, VdsAgent.trackEditTextSilent(editText).toString())));
                                }
                            });
                        }
                        break;
                    }
                }
            }else {
                // analysisData always sets the type first, so this branch serves only other
                // callers that leave it null. A non-null button name, even an empty one, adds one
                // button answering 0.
                if (message.getButtonName() != null) {
                    builder.setPositiveButton(message.getButtonName(), new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(new DialogResponse(0, null)));
                        }
                    });
                }
            }
            AlertDialog mAlertDialog = builder.create();
            // builder.create() returns an AlertDialog, so this test is false and the dialog is
            // handed to VdsAgent.showDialog.
            if (!(mAlertDialog instanceof AlertDialog)) {
                mAlertDialog.show();
            } else {
                VdsAgent.showDialog(mAlertDialog);
            }

            sShowing=true;
        } else {
            isNorml = false;
        }

        return isNorml;
    }

    /**
     * Gson target for the dialog payload. type is overwritten by analysisData, buttonName applies
     * to alerts, and buttonLabels applies to confirm and prompt.
     */
    public class Message extends BaseBridgeBean {

        private String url;// 路由
        private String type;// 弹窗类型
        private String buttonName;// 按钮名称
        private String title;// 标题
        private String message;// 消息内容

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getButtonName() {
            return buttonName;
        }

        public String[] getButtonLabels() {
            return buttonLabels;
        }

        public void setButtonLabels(String[] buttonLabels) {
            this.buttonLabels = buttonLabels;
        }

        // 按钮标签
        private String[] buttonLabels;

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
