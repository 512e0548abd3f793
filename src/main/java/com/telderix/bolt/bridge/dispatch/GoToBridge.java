/*
 * Exposes three JavaScript bridge methods to a web page: opening a native screen, returning a
 * result and closing the page, and opening a point-of-interest map. addWidget builds one widget
 * per registered name, and its handler branches on that name. Each incoming call first stores its
 * JS callback in resultFunction, which is shared by all three methods. setResult(Bundle) later
 * answers that stored callback, and locate uses it on its error path.
 */
package com.telderix.bolt.bridge.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telderix.ares.biz.bean.CallBackResponseGenerator;
import com.telderix.ares.biz.bean.ErrorCode;
import com.telderix.ares.jsbridge.BridgeHandler;
import com.telderix.ares.jsbridge.BridgeWidget;
import com.telderix.ares.jsbridge.BridgeWidgetList;
import com.telderix.ares.jsbridge.CallBackFunction;
import com.telderix.ares.utils.GsonHelper;
import com.telderix.ares.utils.L;
import com.telderix.bolt.rn.RNPackages.map.POIMapActivity;
import com.telderix.bolt.rn.ReactCommon;
import com.telderix.bolt.viewController.mainPage.Dispatcher;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * desc: 对外分发JS调用的方法集合
 */
public class GoToBridge extends BridgeWidgetList {
    /**
     * These strings are the handler names the page calls, and onSaveMethodNames registers exactly
     * these three.
     */
    public static final String DISPATCH_LINK = "extra.openUri";
    public static final String SET_RESULT_LINK = "extra.setResult";
    public static final String MAP_LOCATE = "extra.locate";

    /**
     * The callback of the most recent bridge call, whichever method it came from; it is replaced
     * on every call and never cleared.
     */
    private CallBackFunction resultFunction;

    @Override
    public String[] onSaveMethodNames() {
        return new String[]{DISPATCH_LINK, SET_RESULT_LINK,MAP_LOCATE};//注册方法
    }

    /**
     * 获取结果,JS提供js方法
     *
     * @param bundle bundle
     */
    public void setResult(Bundle bundle) {
        // This does nothing until some bridge call has arrived; after that, the bundle is
        // converted to a map and sent as a success to the latest caller.
        if (resultFunction != null) {
            resultFunction.onCallBack(CallBackResponseGenerator.getInstance().getSuccessClass(ReactCommon.BundleToMap(bundle)));
        }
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
                    public void handler(String parameter, CallBackFunction function) {
                        // This is stored before branching so that a screen opened by openUri, or
                        // the map, can answer later through setResult(Bundle).
                        resultFunction = function;
                        switch (methodName) {
                            case DISPATCH_LINK:
                                try {
                                    // A null bean is reported as PARAM_ERROR, and any exception
                                    // thrown in this block, including one raised during dispatch,
                                    // is reported as PARAM_FORMAT_ERROR.
                                    GoToRequestBean bean = GsonHelper.getInstance().fromJson(parameter, GoToRequestBean.class);
                                    if (bean != null) {
                                        // On success no callback is sent here; the page gets its
                                        // answer only if setResult(Bundle) is called later.
                                        Dispatcher.getInstance().dispatcher(webView.getContext(), bean.getKey(), ReactCommon.mapToBundle(bean.getValue()), "");
                                    } else {
                                        //异常返回，给JS
                                        function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_ERROR));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    function.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_FORMAT_ERROR));
                                }
                                break;
                            case SET_RESULT_LINK:
                                Context context = webView.getContext();
                                // If the WebView is not hosted directly by an Activity, nothing
                                // happens and the page gets no callback.
                                if (context instanceof Activity) {
                                    Intent intent = new Intent();
                                    try {
                                        // A parameter that is not a JSON object throws here, so
                                        // setResult is skipped but the activity is still finished
                                        // and returns its default RESULT_CANCELED.
                                        JSONObject jsonObject = new JSONObject(parameter);
                                        intent.putExtras(ReactCommon.json2Bundle(jsonObject));
                                        ((Activity) context).setResult(Activity.RESULT_OK, intent);
                                    } catch (Exception e) {
                                        L.e("JSONException" + e.getMessage());
                                    }
                                    ((Activity) context).finish();//结束掉对应的WebActivity
                                }
                                break;
                            case MAP_LOCATE:
                                // The callback is not passed in; locate reports errors through
                                // resultFunction, which was set just above.
                                locate(parameter,webView.getContext());
                                break;
                        }
                    }
                };
            }
        };
    }

    /**
     * Gson target for the locate parameter, with latitude, longitude and address all read as
     * strings, for example {"latitude":"31.2","longitude":"121.4","address":"x"}.
     */
    class Location{
        private String latitude;
        private String longitude;
        private String address;

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }


    private void locate(String parameter,Context context) {
        try {
            // If parsing yields null, the first getter throws NullPointerException, and the catch
            // below reports PARAM_FORMAT_ERROR.
            Location location = GsonHelper.getInstance().fromJson(parameter, Location.class);
            // The extra keys intent_lat, intent_lon and intent_address are the same ones
            // QMExtraModule.locate uses for the same activity.
            Intent intent = new Intent(context, POIMapActivity.class);
            intent.putExtra("intent_lat",location.getLatitude());
            intent.putExtra("intent_lon",location.getLongitude());
            intent.putExtra("intent_address",location.getAddress());
            // For a context that is not an Activity, the intent is built but never started, and no
            // callback is sent.
            if(context instanceof Activity){
                ((Activity)context).startActivityForResult(intent,QMExtraModule.FINISH_FOR_RESULT);
            }
        }catch (Exception e){
            e.printStackTrace();
            // resultFunction is always set by the handler before locate runs, so it is not null on
            // this path.
            resultFunction.onCallBack(CallBackResponseGenerator.getInstance().getError(ErrorCode.PARAM_FORMAT_ERROR));
        }
    }
}
