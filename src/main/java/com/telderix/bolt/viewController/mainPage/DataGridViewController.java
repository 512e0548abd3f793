/*
 * Builds a three-column grid of permission entries, each shown as a name, an icon font glyph and a
 * color chosen by class name. Tapping a cell passes that entry's url and name to Dispatcher unless
 * the url is empty. The controller keeps the list it was given, and the adapter reads that list
 * directly. setDatas therefore rewrites the same list in place and then refreshes the grid.
 */
package com.telderix.bolt.viewController.mainPage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telderix.bolt.R;
import com.telderix.bolt.adapter.CommonAdapter;
import com.telderix.bolt.adapter.ViewHolder;
import com.telderix.bolt.domain.model.Permission;
import com.telderix.bolt.util.ColorUtils;
import com.telderix.bolt.util.IconFont;
import com.telderix.bolt.util.L;
import com.telderix.bolt.widget.FullGridView;

import java.util.List;

/**
 * 数据控制器
 */

public class DataGridViewController {

    /**
     * Same instance as the constructor argument; setDatas changes it in place, so the caller's
     * list changes too.
     */
    private List<Permission> mDatas;

    private FullGridView mFullGridView;

    private CommonAdapter mAdapter;

    private Context mContext;

    public DataGridViewController(Context context, List<Permission> permissions) {
        this.mDatas = permissions;
        this.mContext = context;
        init();
    }

    public GridView getGridView() {
        return mFullGridView;
    }

    public List<Permission> getDatas() {
        return mDatas;
    }

    private void init() {

        // Inflated with no parent, so the caller must add getGridView to a layout for the grid to
        // appear.
        mFullGridView = (FullGridView) LayoutInflater.from(mContext).inflate(R.layout.full_gridview, null, false);
        mFullGridView.setNumColumns(3);

        mFullGridView.setAdapter(mAdapter = new CommonAdapter<Permission>(mContext, mDatas, R.layout.adapter_grid_item) {

            @Override
            public void convert(ViewHolder helper, Permission item, int position) {
                helper.setText(R.id.tv_item, item.getName());

                L.d("iconurl = " + item.getIconUrl());

                helper.setIconFontText(R.id.iv_item, IconFont.encode(item.getIconUrl()));
                helper.setTextColor(R.id.iv_item, ColorUtils.getColorRes(item.getClassName(), mContext));
            }
        });

        // Reads the clicked entry from mDatas by position, which lines up with the cells because
        // the adapter shows the same list.
        mFullGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                String key = mDatas.get(position).getUrl();
                String name = mDatas.get(position).getName();

                if (!TextUtils.isEmpty(key)) {
                    Dispatcher.getInstance().dispatcher(mContext, key, name);
                }
            }
        });
    }

    /**
     * Replaces the default listener, so taps no longer reach Dispatcher unless the given listener
     * calls it.
     */
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        mFullGridView.setOnItemClickListener(listener);
    }

    /**
     * If datas is the same list as mDatas, clear empties it before addAll and the grid ends up
     * empty.
     */
    public void setDatas(List<Permission> datas) {
        this.mDatas.clear();
        this.mDatas.addAll(datas);
        mAdapter.notifyDataSetChanged();
        L.d("setdatas");
    }

}
