/*
 * Gives activities a custom toolbar with back, close and right-hand menu controls that bridge code
 * can configure. onCreate inflates the toolbar into the support action bar. Later calls such as
 * setActionBar, setClose and setMenu change its state, and one click-listener class routes button
 * clicks by view id. Back presses go to a registered OnBackListener, which is dropped after one
 * call unless it reports isAlways; with no listener they go to onBackMonitor. Menu selections and
 * barcode scan results leave through listener fields, which callers set before the matching event
 * arrives.
 */
package com.telderix.ares;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.joanzapata.iconify.IconDrawable;
import com.telderix.ares.biz.bean.MenuItem;
import com.telderix.ares.biz.bean.MenuItemList;
import com.telderix.ares.biz.widget.navigation.MenuItemSelectListener;
import com.telderix.ares.biz.widget.navigation.NavigationBridgeWidget;
import com.telderix.ares.biz.widget.navigation.OnBackListener;
import com.telderix.ares.biz.widget.scan.ScanCodeListener;
import com.telderix.ares.utils.IconFont;
import com.telderix.ares.utils.L;

import java.util.List;

public class AresActivity extends AppCompatActivity {

    private View popupView;
    protected TextView mToolBar_title;
    protected TextView mToolBar_close;
    /**
     * Menu entries last passed to setMenu. The click handlers index it by position, so popup rows
     * and selectItem ids follow this list's order.
     */
    public List<MenuItem> itemList;
    private View mToolBar;
    private ActionBar mActionBar;
    private TextView mToolBar_left;
    private TextView mToolBar_right;
    private PopupWindow window;
    private ListView moreList;
    IconDrawable iconDrawable;


    /**
     * Public so bridge code can set it directly. onBackPressed clears it after one call unless
     * isAlways returns true.
     */
    public OnBackListener mOnBackListener;
    public MenuItemSelectListener mItemSelectListener;
    public ScanCodeListener mScanCodeListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is built here, so setTitle, setActionBar, setClose and setMenu may only be
        // called after onCreate; before it, mToolBar and the action bar fields are null.
        setCustomView(this);
    }

    /**
     * Called on back press when no back listener is set; subclasses may override.
     */
    protected void onBackMonitor() {

    }

    /**
     * Never calls super, so the back key does not finish the activity unless the listener or an
     * onBackMonitor override does so. Example: a listener whose isAlways is false handles the
     * first press and is then cleared, so a second press reaches onBackMonitor.
     */
    @Override
    public void onBackPressed() {
        if (mOnBackListener != null) {
            mOnBackListener.OnBackPressed();
            if (!mOnBackListener.isAlways()) {
                mOnBackListener = null;
            }
        } else {
            onBackMonitor();
        }
    }


    private void setCustomView(Context context) {
        // Requires a theme that supplies a support action bar; without one this returns null and
        // the calls below throw.
        mActionBar = getSupportActionBar();
        mToolBar = LayoutInflater.from(context).inflate(R.layout.toolbar, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setCustomView(mToolBar, lp);
        // setCustomView puts the inflated view inside the support Toolbar, so its parent can be
        // cast. Zeroing the content insets lets the custom view reach both edges.
        Toolbar parent = (Toolbar) mToolBar.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActionBar.setElevation(0);
        }
        mToolBar_title = (TextView) mToolBar.findViewById(R.id.toolbar_title);
        // A TextView only scrolls a marquee title while it is selected.
        mToolBar_title.setSelected(true);
        mToolBar_left = (TextView) mToolBar.findViewById(R.id.toolbar_left);
        mToolBar_close = (TextView) mToolBar.findViewById(R.id.toolbar_close);
        mToolBar_right = (TextView) mToolBar.findViewById(R.id.toolbar_right);

        IconFont.encodeView("e747", mToolBar_left);//后退
        IconFont.encodeView("e776", mToolBar_close);//关闭

        // Each button gets its own listener instance, but all share the id switch in
        // onClickMonitor.
        mToolBar_left.setOnClickListener(new onClickMonitor());
        mToolBar_close.setOnClickListener(new onClickMonitor());
        mToolBar_right.setOnClickListener(new onClickMonitor());
    }


    public void setTitle(String title) {
        // Looks the title view up again instead of using mToolBar_title; both resolve to the same
        // view.
        TextView toolBar_title = (TextView) mToolBar.findViewById(R.id.toolbar_title);
        toolBar_title.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView toolBar_title = (TextView) mToolBar.findViewById(R.id.toolbar_title);
        toolBar_title.setText(title);
    }

    /**
     * A null bean leaves the bar unchanged. This method only hides the back button and only shows
     * the close button: isBack true does not bring back a hidden back button, and isClose false
     * does not hide close.
     */
    public void setActionBar(NavigationBridgeWidget.NavigationBridgeBean mNavBridgeBean) {
        if (mNavBridgeBean != null) {
            if (mNavBridgeBean.isShow()) {
                mActionBar.show();
                mActionBar.setDisplayHomeAsUpEnabled(false);
                if (!mNavBridgeBean.isBack()) {
                    mToolBar_left.setVisibility(View.GONE);
                }
                if (mNavBridgeBean.isClose()) {
                    mToolBar_close.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(mNavBridgeBean.getBackgroundColor())) {
                    // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                    // IllegalArgumentException for other text, which is not caught here.
                    int color = Color.parseColor(mNavBridgeBean.getBackgroundColor());
                    LinearLayout linearLayout = (LinearLayout) mToolBar.findViewById(R.id.toolbar);
                    linearLayout.setBackgroundColor(color);
                }
            } else {
                mActionBar.hide();
            }

        }
    }

    public void setClose(boolean isClose) {
        mToolBar_close.setVisibility(isClose ? View.VISIBLE : View.GONE);
    }

    /**
     * items must be non-null. One entry shows its icon code if set, else its text. Two or more
     * show a single overflow icon that opens a popup. None clears and disables the button, so its
     * clicks are not delivered.
     */
    public void setMenu(MenuItemList items) {
        itemList = items.getItems();
        if (itemList != null && !itemList.isEmpty()) {
            mToolBar_right.setEnabled(true);
            if (itemList.size() == 1) {
                if (!TextUtils.isEmpty(itemList.get(0).getIconId())) {
                    IconFont.encodeView(itemList.get(0).getIconId(), mToolBar_right);
                } else {
                    mToolBar_right.setText(itemList.get(0).getText());
                }
            } else if (itemList.size() > 1) {
                IconFont.encodeView("e905", mToolBar_right);
            }
        } else {
            mToolBar_right.setText("");
            mToolBar_right.setEnabled(false);
        }
    }


    public void setOnBackListener(OnBackListener listener) {
        mOnBackListener = listener;
    }

    public void setItemSelectListener(MenuItemSelectListener listener) {
        this.mItemSelectListener = listener;
    }

    public void setScanCodeListener(ScanCodeListener scanCodeListener) {
        this.mScanCodeListener = scanCodeListener;
    }

    /**
     * Only successful results are parsed. IntentIntegrator returns null for request codes other
     * than its scan request, so unrelated results are ignored, and empty scan contents are dropped
     * too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d("resultCode =" + resultCode);

        if (resultCode == RESULT_OK) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null && !TextUtils.isEmpty(result.getContents())) {
                Log.v("MainActivity", "result content = " + result.getContents());
                if (mScanCodeListener != null) {
                    mScanCodeListener.scan(result.getContents());
                }

            }

        }


    }


    /**
     * Dispatches by view id, so one class serves all three toolbar buttons.
     */
    private class onClickMonitor implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            int id = v.getId();
            if (id == R.id.toolbar_left) {
                // Goes through onBackPressed so the left button follows the same listener rules as
                // the hardware back key.
                onBackPressed();
            } else if (id == R.id.toolbar_close) {
                finish();
            } else if (id == R.id.toolbar_right) {
                if (itemList != null) {
                    if (itemList.size() == 1) {
                        if (mItemSelectListener != null) {
                            // Menu ids are strings that must hold an integer; otherwise parseInt
                            // throws NumberFormatException.
                            mItemSelectListener.selectItem(Integer.parseInt(itemList.get(0).getId()));
                        }
                    } else if (itemList.size() > 1) {
                        String[] datas;
                        datas = formatMenuItem();
                        // The popup is rebuilt on every click and kept in window so
                        // onItemClickMonitor can dismiss it.
                        popupView = getLayoutInflater().inflate(R.layout.popupwindow, null);
                        moreList = (ListView) popupView.findViewById(R.id.more);
                        moreList.setAdapter(new ArrayAdapter<String>(AresActivity.this, android.R.layout.simple_list_item_1, datas));
                        moreList.setOnItemClickListener(new onItemClickMonitor());
                        // Width is a fixed 400 pixels; height wraps the list.
                        window = new PopupWindow(popupView, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
                        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F8F8F8")));
                        // Focusable, together with outside-touchable and a background drawable,
                        // lets an outside touch or the back key dismiss the popup.
                        window.setFocusable(true);
                        window.setOutsideTouchable(true);
                        window.update();
                        VdsAgent.showAsDropDown(window, mToolBar_right, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Maps menu items to their display texts in list order, so each row position equals its
     * itemList index. It returns null for a null or empty list, a case the caller never reaches
     * because it only runs with two or more items.
     */
    private String[] formatMenuItem() {
        String[] datas = null;
        if (itemList != null && !itemList.isEmpty()) {
            datas = new String[itemList.size()];
            for (int i = 0; i < itemList.size(); i++) {
                datas[i] = itemList.get(i).getText();
            }
        }
        return datas;
    }


    private class onItemClickMonitor implements AdapterView.OnItemClickListener {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            if (mItemSelectListener != null) {
                // position indexes itemList directly because formatMenuItem kept the same order.
                mItemSelectListener.selectItem(Integer.parseInt(itemList.get(position).getId()));
                window.dismiss();
            }
        }
    }
}
