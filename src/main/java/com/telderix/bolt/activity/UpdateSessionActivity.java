/*
 * Shows a spinning image while it asks the admin server to switch the session to a store passed in
 * by the launching intent, then acts on the answer. onCreate starts the rotation and reads the
 * store extra, and updateSession posts the request. Its callbacks either mark the user logged in
 * and open RootActivity, or clear the login flag and store id in AppConfig and close. Each
 * non-null response and each error end in finish, and onStop finishes too, so the screen does not
 * stay on the back stack.
 */
package com.telderix.bolt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telderix.bolt.R;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.domain.BaseResponse;
import com.telderix.bolt.domain.model.StoreBean;
import com.telderix.bolt.domain.request.UpdateSessionRequest;
import com.telderix.bolt.network.GsonRequest;
import com.telderix.bolt.util.L;

public class UpdateSessionActivity extends BaseActivity {

    /**
     * Bordered image that animRotate keeps spinning while the request runs.
     */
    private ImageView mView;

    @Override
    @Instrumented
    public void onClick(View v) {
        // Does no handling of its own; it only passes the click on to VdsAgent.onClick.
        VdsAgent.onClick(this, v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_session);
        mView = (ImageView)findViewById(R.id.image_border);
        animRotate(mView);
        initStoreData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing as soon as the screen is no longer visible, for example after pressing Home,
        // means returning to the app never shows this spinner again.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void animRotate(View image){
        // Turns 0 to 360 degrees about the view's own centre, since both pivots are 0.5 relative
        // to itself; with INFINITE and RESTART each 800 ms turn starts again from 0, so the spin
        // never stops by itself.
        Animation animation = new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(RotateAnimation.RESTART);
        animation.setDuration(800);
        //将创建好的动画添加到视图中
        image.startAnimation(animation);
    }

    private void initStoreData() {
        // The request starts only when a non-null StoreBean sits under store_bean; without one
        // nothing is sent and the spinner runs until the screen stops.
        if (getIntent().hasExtra("store_bean")) {
            StoreBean storeBean = (StoreBean)getIntent().getSerializableExtra("store_bean");
            if (storeBean != null) {
                L.d("store id = " + storeBean.getAdminId());
                // The store's admin id is what goes to the server as shopId.
                updateSession(storeBean.getAdminId());
            }
        }
    }

    private void updateSession(String shopId) {
        String url = AppConfig.ADMIN_URL + "api/store/updateSession";
        UpdateSessionRequest updateSessionRequest = new UpdateSessionRequest();
        updateSessionRequest.setShopId(shopId);
        L.d(">>>> " + url);
        GsonRequest request = new GsonRequest<>(url, updateSessionRequest, BaseResponse.class,
                new Response.Listener<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse resp) {
                        // When resp is null this callback only dismisses the dialog; it shows
                        // nothing and the screen stays open.
                        dismissLoadingDialog();
                        if (resp != null) {
                            L.d("resp data =" + resp.getData());
                            if (resp.getStatus() > 0) {
                                // A positive status alone is not enough: the switch counts as done
                                // only when data, as a string, equals true, such as Boolean true
                                // or the text "true"; false or null data is handled as an invalid
                                // store.
                                if (resp.getData() != null && resp.getData().toString().equals("true")) {
                                    Intent intent = new Intent(UpdateSessionActivity.this, RootActivity.class);
                                    AppConfig.setIsLogin(true);
                                    startActivity(intent);
                                    // The same intent is returned as the result, so a caller that
                                    // started this screen for a result gets RESULT_OK.
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    Toast toast = Toast.makeText(getApplicationContext(), R.string.current_store_invalid, Toast.LENGTH_SHORT);
                                    VdsAgent.showToast(toast);
                                    AppConfig.setIsLogin(false);
                                    AppConfig.setStoreId("");
                                    finish();
                                }

                            } else {
                                L.d("resp.getStatus < 0");
                                // A status of zero or below shows the server's message if there is
                                // one, else the generic invalid-store text; in both cases login
                                // state and store id are then cleared.
                                if (!TextUtils.isEmpty(resp.getMessage())) {
                                    Toast toast = Toast.makeText(getApplicationContext(), resp.getMessage(), Toast.LENGTH_SHORT);
                                    VdsAgent.showToast(toast);
                                } else {
                                    Toast toast = Toast.makeText(getApplicationContext(), R.string.current_store_invalid, Toast.LENGTH_SHORT);
                                    VdsAgent.showToast(toast);
                                }
                                AppConfig.setIsLogin(false);
                                AppConfig.setStoreId("");
                                finish();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoadingDialog();
                        // A failed request resets login state the same way a rejected store does
                        // before closing, then logs each part of the error and shows a connection
                        // error toast.
                        AppConfig.setIsLogin(false);
                        AppConfig.setStoreId("");
                        finish();
                        L.e("error = " + error.toString() + "\n" + error.getMessage() + "\n" + error.getCause() + "\n" + error.getLocalizedMessage());
                        Toast toast = Toast.makeText(getApplicationContext(), R.string.netConnectedError, Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                    }
                }
        );
        startRequest(request, true);
    }

}
