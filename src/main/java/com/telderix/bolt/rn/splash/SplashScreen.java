/*
 * Shows a non-cancelable loading dialog over an activity, with a title, a back button and a
 * spinning image, and dismisses it again on request. The dialog and a weak reference to the last
 * activity are kept in static fields that show and hide share. Because of this, only the most
 * recent dialog can be dismissed, and hide does nothing until show has run at least once. Both
 * methods post their view work to the activity's UI thread.
 */
package com.telderix.bolt.rn.splash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telderix.bolt.R;

import java.lang.ref.WeakReference;

public class SplashScreen {
    /**
     * The one dialog shared by show and hide; each show replaces it, so hide only reaches the
     * latest one.
     */
    private static Dialog mSplashDialog;
    /**
     * Lets hide(null) find an activity to post to without keeping that activity alive; stays null
     * until the first show.
     */
    private static WeakReference<Activity> mActivity;

    /**
     * Shows the splash screen over the full Activity
     */
    public static void show(final Activity activity, final boolean fullScreen) {
        // A null title ends up as an empty title in the three-argument version.
        show(activity, fullScreen, null);
    }

    /**
     * Shows the splash screen over the full Activity
     */
    public static void show(final Activity activity, final boolean fullScreen, final String title) {
        if(activity == null) return;
        mActivity = new WeakReference<Activity>(activity);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // A finishing activity gets no dialog, so nothing is attached to a window that is
                // going away; the shared dialog field then keeps its previous value.
                if (!activity.isFinishing()) {
                    // fullScreen true picks the fullscreen style, false the splash theme.
                    mSplashDialog = new Dialog(activity, fullScreen ? R.style.SplashScreen_Fullscreen : R.style.SplashScreen_SplashTheme);
                    View view = LayoutInflater.from(activity).inflate(R.layout.rn_loading_chry, null);
                    // Null and empty titles both set the text to "", so no text from the layout is
                    // left showing.
                    if(TextUtils.isEmpty(title)){
                        ((TextView)view.findViewById(R.id.toolbar_title)).setText("");
                    }
                    else{
                        ((TextView)view.findViewById(R.id.toolbar_title)).setText(title);
                    }
                    // The dialog is not cancelable, so this button is the user's only way out: it
                    // dismisses the dialog and finishes the activity.
                    view.findViewById(R.id.toolbar_left).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            SplashScreen.hide(activity);
                            activity.finish();
                        }
                    });
                    // Starts an endless 800 ms spin on the border image.
                    animRotate(view.findViewById(R.id.image_border));
                    mSplashDialog.setContentView(view);
                    // Back presses and outside touches cannot close the dialog; only hide or the
                    // toolbar button can.
                    mSplashDialog.setCancelable(false);
                    if (!mSplashDialog.isShowing()) {
                        VdsAgent.showDialog(mSplashDialog);
                    }
                }
            }
        });
    }

    /**
     * Pulses a view forever: scale 0.99 to 1 and alpha 0.5 to 1, reversing every 900 ms, with the
     * fade starting 200 ms after the scale.
     */
    private static void anim(View image) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(image, "scaleX", .99f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(image, "scaleY", .99f, 1f);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(image, "alpha", 0.5f, 1f);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        fadeOut.setRepeatCount(ObjectAnimator.INFINITE);
        fadeOut.setRepeatMode(ObjectAnimator.REVERSE);
        fadeOut.setStartDelay(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY).with(fadeOut);
        animatorSet.setDuration(900);
        animatorSet.start();
    }

    private static void animRotate(View image) {
        // Pivots of 0.5 relative to the view itself turn it about its own centre, through a full
        // 360 degrees, restarting at 0 after each cycle.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setDuration(800);
        image.startAnimation(rotateAnimation);
    }

    /**
     * Shows the splash screen over the full Activity
     */
    public static void show(final Activity activity) {
        // Uses the non-fullscreen theme and no title.
        show(activity, false);
    }

    /**
     * Hide the splash screen.
     */
    public static void hide(Activity activity) {
        // If show was never called, there is no activity to post to and no dialog to dismiss.
        if(mActivity == null) {
            return;
        }

        // If no activity is specified, try the last one
        if(activity == null) {
            // Can still be null if the remembered activity has been collected; then nothing is
            // dismissed.
            activity = mActivity.get();
        }

        if(activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Checked on the UI thread because the dialog is null when show skipped a
                    // finishing activity.
                    if (mSplashDialog != null && mSplashDialog.isShowing()) {
                        mSplashDialog.dismiss();
                    }
                }
            });
        }
    }

}
