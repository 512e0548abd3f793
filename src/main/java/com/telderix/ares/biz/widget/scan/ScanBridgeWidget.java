/*
 * Registers biz.util.scan, whose params are not read. Each call first gives the hosting
 * AresActivity a ScanCodeListener that holds this call's CallBackFunction, and only then starts
 * the scanner. The reply comes later, when the activity passes scanned text to that listener, as
 * {"code":0,"msg":"success","data":{"text":...}}.
 */
package com.telderix.ares.biz.widget.scan;

import com.telderix.ares.AresActivity;
import com.telderix.ares.biz.bean.CallBackResponseGenerator;
import com.telderix.ares.biz.bean.ErrorCode;
import com.telderix.ares.jsbridge.BridgeHandler;
import com.telderix.ares.jsbridge.BridgeWidget;
import com.telderix.ares.jsbridge.BridgeWidgetList;
import com.telderix.ares.jsbridge.CallBackFunction;
import com.telderix.bolt.util.ScanCodeUtil;
import com.tencent.smtt.sdk.WebView;

import java.util.Collections;

/**
 * Bridge for biz.util.scan: opens the code scanner; the hosting AresActivity hands the scanned text
 * back, replied as {"text": "..."}.
 */
public class ScanBridgeWidget extends BridgeWidgetList {
    public static final String SCAN = "biz.util.scan";

    @Override
    public String[] onSaveMethodNames() {
        return new String[]{SCAN};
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
                    public void handler(String data, final CallBackFunction function) {
                        try {
                            AresActivity activity = (AresActivity) webView.getContext();
                            // The listener is installed before the scanner starts, so the result
                            // has somewhere to go when the activity receives it.
                            activity.setScanCodeListener(new ScanCodeListener() {
                                @Override
                                public void scan(String contents) {
                                    function.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(Collections.singletonMap("text", contents)));
                                }
                            });
                            ScanCodeUtil.scan(activity);
                        } catch (Exception e) {
                            // Reached when the context is not an AresActivity or when starting the
                            // scanner throws; it replies PARAM_FORMAT_ERROR even though no
                            // parameters were parsed.
                            function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_FORMAT_ERROR));
                        }
                    }
                };
            }
        };
    }
}
