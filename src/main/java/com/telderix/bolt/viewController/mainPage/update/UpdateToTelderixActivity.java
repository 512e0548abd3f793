/*
 * Full-screen prompt that sends the user to the app with package com.telderix. It opens that app
 * if it is installed, otherwise goes to its page in an installed app market, otherwise to a web
 * download page. The intent extras update_message and update_force set the message text and
 * whether the screen can be dismissed. initView picks the button label from the install check and
 * hides the close control when forced, and onViewClicked repeats the check at tap time.
 */
package com.telderix.bolt.viewController.mainPage.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telderix.ares.utils.L;
import com.telderix.bolt.R;
import com.telderix.bolt.util.AppUtils;
import com.telderix.bolt.viewController.webview.WebViewActivity;
import com.telderix.bolt.widget.IconTextView;

import java.util.Arrays;
import java.util.List;

public class UpdateToTelderixActivity extends Activity {

    /**
     * 厂商国内市场
     */
    public static List<String> uploadAppMarketList = Arrays.asList(
            "com.wandoujia.phoenix2",
            "com.qihoo.appstore",
            "com.tencent.android.qqdownloader",
            "com.xiaomi.market",
            "com.baidu.appsearch",
            "com.huawei.appmarket",
            "com.oppo.market",
            "com.dragon.android.pandaspace",
            "com.hiapk.marketpho",
            "com.lenovo.leos.appstore",
            "com.sec.android.app.samsungapps",
            "com.bbk.appstore"
    );


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.cont)
    TextView cont;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tvClose)
    IconTextView tvClose;
    /**
     * Read from update_force, defaulting to false; when true the close icon is hidden and both
     * back and close taps are ignored.
     */
    private boolean isForce = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telderix_update);
        ButterKnife.bind(this);
        String message = getIntent().getStringExtra("update_message");
        // A missing or empty message keeps the layout's own text.
        if (!TextUtils.isEmpty(message)){
            cont.setText(message);
        }
        isForce = getIntent().getBooleanExtra("update_force", false);
        initView();
    }

    private void initView() {
        if (isInstallTelderix()){
            btnLogin.setText(R.string.open_telderix);
        } else {
            btnLogin.setText(R.string.download_telderix);
        }
        if (isForce){
            //如果是强制更新，不能关闭
            tvClose.setVisibility(View.GONE);
        }
    }

    private boolean startMarketApp(){
        boolean jumpToTelderix = false;
        // An empty result means none of the listed markets is installed, so this returns false and
        // the caller falls back to the web page.
        String marketPkg = AppUtils.getInstalledAppMarketPackageName(this, uploadAppMarketList);
        if (!TextUtils.isEmpty(marketPkg)){
            jumpToTelderix = true;
            AppUtils.launchAppDetail(this, "com.telderix", marketPkg);
        }
        return jumpToTelderix;
    }

    private boolean isInstallTelderix(){
        return AppUtils.isInstalled(this, "com.telderix");
    }

    private void openTelderix(){
        // Any failure in getting or starting the launch intent is printed and initView re-run, so
        // the button label follows the current install check.
        try{
            Intent intent = this.getPackageManager().getLaunchIntentForPackage("com.telderix");
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            initView();
        }
    }

    private void jumpToTelderixUri(){
        String qinamiUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.telderix";
        Uri uri = Uri.parse(qinamiUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If no app can view the URL, the page opens in the in-app WebViewActivity through the
        // intent_url extra instead.
        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            Intent intent2 = new Intent(this, WebViewActivity.class);
            intent2.putExtra("intent_url", qinamiUrl);
            this.startActivity(intent2);
            L.e("no brower");
        }
    }

    @Override
    public void onBackPressed() {
        // For a forced update the back key does nothing.
        if (!isForce){
            super.onBackPressed();
        }
    }

    @OnClick({R.id.btn_login, R.id.tvClose})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // Installation is checked again at tap time, since the app may have been installed
                // or removed after initView set the label.
                if (isInstallTelderix()) {
                    openTelderix();
                } else {
                    if (!startMarketApp()) {
                        jumpToTelderixUri();
                    }
                }
                break;
            case R.id.tvClose:
                if (!isForce) {
                    finish();
                }
                break;
        }
    }



}
