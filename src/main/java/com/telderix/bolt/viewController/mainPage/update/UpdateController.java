/*
 * Decides whether and how to offer an app update and drives the dialogs and download that follow.
 * handleNewVersionItem is the entry point: it drops empty results, limits non-forced prompts with
 * the static checkUpdateCount, and either starts UpdateActivity when the held context is not an
 * Activity or shows the new-version dialog on it. The ok button either opens the device market
 * (when AppUtils.isSunMi() is true) or downloads the APK, first asking through a second, no-wifi
 * dialog when not on wifi. The two dialogs live in updateAlertDialog and mAlertDialog, and each
 * one's dismiss listener finishes an UpdateActivity host only when the other is not showing.
 */
package com.telderix.bolt.viewController.mainPage.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telderix.ares.utils.GsonHelper;
import com.telderix.bolt.R;
import com.telderix.bolt.base.CustomApplication;
import com.telderix.bolt.util.AppUtils;
import com.telderix.bolt.util.ScreenUtils;
import com.telderix.bolt.util.StrUtils;
import com.telderix.bolt.util.ViewUtils;
import com.telderix.bolt.viewController.mainPage.update.domain.model.LastestVersion;

/**
 * 版本更新管理器
 */

public class UpdateController {

    /**
     * 检查更新次数
     */
    public static int checkUpdateCount = 0;

    /**
     * May or may not be an Activity; getUsingActivity and the dialog helpers branch on that, and a
     * non-Activity context gets no dialog.
     */
    private Context context;
    /**
     * The no-wifi confirmation dialog, assigned by the four-argument showAlertDialog.
     */
    private AlertDialog mAlertDialog;
    /**
     * The new-version prompt, assigned by the six-argument showAlertDialog and replaced each time
     * a prompt is shown.
     */
    private AlertDialog updateAlertDialog;

    public UpdateController(Context context) {
        this.context = context;
    }

    /**
     * 处理最新版本信息
     *
     * @param lastestVersion 最新版本信息
     * @param needForce      是否需要强制更新
     */
    public void handleNewVersionItem(LastestVersion lastestVersion, boolean needForce) {
        if (lastestVersion == null) {
            return;
        }
        // Without an APK url there is nothing to offer, so the call returns before touching the
        // counter.
        if (TextUtils.isEmpty(lastestVersion.getApkUrl())) {
            return;
        }
        Activity activity = getUsingActivity();

        if (!needForce) {
            // Forced updates skip this limit. Non-forced calls pass while the count is 0 or 1 and
            // raise it, so the third and later ones in the same process return here (count 2
            // returns immediately).
            if (checkUpdateCount >= 2) {
                //处理异常情况，如果在loading activity 界面更新，如果被用户按了回退键退出回到了主界面
                if (activity != null && activity instanceof UpdateActivity) {
                    activity.finish();
                }
                return;
            }
            checkUpdateCount++;
        }
        if (activity == null) {
            //非已知界面，直接打开一个强制更新检查的界面
            Intent intent = new Intent(context, UpdateActivity.class);
            intent.putExtra("versionInfo", GsonHelper.getInstance().toJson(lastestVersion));
            intent.putExtra("needForce", needForce);
            // Required because the context here is not an Activity, and starting an activity from
            // a non-Activity context needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // On that branch the url is passed empty, because its ok handler opens the market page
            // instead of downloading.
            if (AppUtils.isSunMi()){
                //商米更新逻辑
                showNewVersionDialog(activity, context.getString(R.string.sunmi_update_tip), "", needForce , true);
            } else {
                showNewVersionDialog(activity, lastestVersion.getRemark(), lastestVersion.getApkUrl(), needForce, false);
            }
        }
    }


    /**
     * 获取使用界面
     */
    private Activity getUsingActivity() {
        if (context != null && context instanceof Activity) {
            return ((Activity) context);
        }
        return null;
    }

    private void showNewVersionDialog(final Activity activity, String cont, final String url, final boolean mustUpdate, final boolean isSunmi) {
        showAlertDialog(activity,
                R.string.found_new_version,
                cont,
                0,
                mustUpdate,
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // Opens this package's market details page; if no app handles the market
                        // URI, the exception is only printed and nothing else happens.
                        if (isSunmi){
                            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException anf) {
                                anf.printStackTrace();
                            }
                        } else {
                            // A non-forced prompt is closed before downloading; a forced one stays
                            // up so the user cannot leave it.
                            if (!mustUpdate){
                                if (updateAlertDialog != null && updateAlertDialog.isShowing()) {
                                    updateAlertDialog.cancel();
                                }
                            }

                            if (AppUtils.isConnectWifi(context.getApplicationContext())) {
                                downLoadApk(url);
                            } else {
                                // showNoWifiDialog returns false only when activity is null, and
                                // then the download starts without asking.
                                if (!showNoWifiDialog(activity, url)) {
                                    //提示框弹不出来(非activity)
                                    downLoadApk(url);
                                }
                            }
                        }
                    }
                });
        // Applied after the dialog is shown, this also blocks back-key dismissal, so only the
        // buttons close the prompt.
        if (updateAlertDialog != null) {
            updateAlertDialog.setCancelable(false);
        }
    }

    //个性化模式下，拼接版本更新URL,在Controller层做拼接
    public static String getUpdateVersionUrl() {
        // Example: project 3, not custom, version code 42 gives the query
        // pid=3&platform=a&versionCode=42.
        int projectId = CustomApplication.getInstance().getProjectId();

        // In custom mode the project id is forced to 10 and a userId taken from the
        // dinghuo_custom_supid string resource is appended below.
        if (CustomApplication.getInstance().isCustomFlag()){
            projectId = 10;
        }
        String url = "https://updates.example/api/app/version/check?pid=" + projectId
                        + "&platform=a&versionCode=" + AppUtils.getVersionCode(CustomApplication.getInstance());

        if (CustomApplication.getInstance().isCustomFlag()) {
            url += "&userId="+CustomApplication.getInstance().getString(R.string.dinghuo_custom_supid);
        }
        return url;
    }

    private boolean showNoWifiDialog(final Activity activity, final String url) {
        boolean rs = false;
        if (activity != null) {
            showAlertDialog(activity,
                    R.string.wifi_tip,
                    R.string.no_wifi_download,
                    new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            // The download starts only while this dialog is showing, and the
                            // dialog is cancelled first; a tap after it has closed does nothing.
                            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                                mAlertDialog.cancel();
                                downLoadApk(url);
                            }
                        }
                    });
            rs = true;
        }
        return rs;
    }

    private void downLoadApk(String url) {
        // A url that StrUtils.isNull rejects gives a toast and no download.
        if (StrUtils.isNull(url)) {
            ViewUtils.showToast(context, context.getString(R.string.url_empty), true, false);
            return;
        }
        // Stores the APK under adminApp/update and posts notifications with all default effects on
        // both success and error.
        UpdateService.Builder.create(url)
                .setStoreDir("adminApp/update")
                .setDownloadSuccessNotificationFlag(Notification.DEFAULT_ALL)
                .setDownloadErrorNotificationFlag(Notification.DEFAULT_ALL)
                .build(context);
    }

    private void showAlertDialog(final Context context,
            @StringRes int titleResId,
            final String cont,
            int height,
            boolean mustUpdate,
            final View.OnClickListener okClickListener) {
        // Returns silently for a non-Activity context; the caller cannot tell, since the method is
        // void.
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_comfirm_alert, null);
        final TextView title = (TextView) view.findViewById(R.id.title);
        final TextView content = (TextView) view.findViewById(R.id.message);
        // A zero title id hides the title view; a null content hides the message, but an empty
        // string leaves it visible and blank.
        if (titleResId != 0) {
            title.setText(titleResId);
        } else {
            title.setVisibility(View.GONE);
        }
        if (cont != null) {
            content.setText(cont);
        } else {
            content.setVisibility(View.GONE);
        }
        view.findViewById(R.id.tv_ok).setOnClickListener(okClickListener);
        // For a forced update the cancel button is removed, and together with setCancelable(false)
        // and no outside-touch cancel, ok is the only way out.
        if (mustUpdate) {
            view.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (updateAlertDialog != null) {
                        updateAlertDialog.dismiss();
                    }
                }
            });
        }
        // Each call overwrites updateAlertDialog, so an earlier prompt can no longer be reached by
        // the cancel handler or the dismiss checks.
        updateAlertDialog = new AlertDialog.Builder(context).create();
        updateAlertDialog.setView(view, 0, 0, 0, 0);
        updateAlertDialog.setCanceledOnTouchOutside(false);
            if (!(updateAlertDialog instanceof AlertDialog)) {
                updateAlertDialog.show();
            } else {
                VdsAgent.showDialog(updateAlertDialog);
            }

        // Finishes an UpdateActivity host when the prompt closes, unless the no-wifi dialog is
        // still open and will finish it later.
        updateAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 流量提醒框还在时页面留着，由它关闭时结束
                if (context instanceof UpdateActivity && (mAlertDialog == null || !mAlertDialog.isShowing())) {
                    activity.finish();
                }
            }
        });
        Window window = updateAlertDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // 300 dp wide; the height is fixed at 300 dp only for a positive height argument, and
            // showNewVersionDialog passes 0, so the prompt wraps its content.
            lp.width = ScreenUtils.dip2px(context, 300);
            if (height > 0) {
                lp.height = ScreenUtils.dip2px(context, 300);
            } else {
                lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            }

            window.setAttributes(lp);
        }
    }

    private void showAlertDialog(Context context, @StringRes int titleResId, @StringRes int contentResId, final View.OnClickListener okClickListener) {
        // A zero content id becomes an empty string, so the message view stays visible and blank
        // instead of being hidden.
        if (contentResId == 0) {
            showAlertDialog(context, titleResId, "", okClickListener);
        } else {
            showAlertDialog(context, titleResId, context.getString(contentResId), okClickListener);
        }
    }

    private void showAlertDialog(final Context context,
            @StringRes int titleResId,
            final String cont,
            final View.OnClickListener okClickListener) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_comfirm_alert, null);
        final TextView title = (TextView) view.findViewById(R.id.title);
        final TextView content = (TextView) view.findViewById(R.id.message);
        if (titleResId != 0) {
            title.setText(titleResId);
        } else {
            title.setVisibility(View.GONE);
        }
        if (cont != null) {
            content.setText(cont);
        } else {
            content.setVisibility(View.GONE);
        }
        view.findViewById(R.id.tv_ok).setOnClickListener(okClickListener);
        // Here the cancel button is always shown; it only dismisses, so no download starts.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog = new AlertDialog.Builder(context).create();
        mAlertDialog.setView(view, 0, 0, 0, 0);
        mAlertDialog.setCanceledOnTouchOutside(false);
        if (!(mAlertDialog instanceof AlertDialog)) {
            mAlertDialog.show();
        } else {
            VdsAgent.showDialog(mAlertDialog);
        }
        // Mirrors the prompt's listener: an UpdateActivity host is finished only when the
        // new-version prompt is also gone.
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (context instanceof UpdateActivity && (updateAlertDialog == null || !updateAlertDialog.isShowing())) {
                    activity.finish();
                }
            }
        });

        Window window = mAlertDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ScreenUtils.dip2px(context, 300);
            // Always a fixed 300 by 300 dp, whatever the text length.
            lp.height = ScreenUtils.dip2px(context, 300);
            window.setAttributes(lp);
        }
    }
}
