/*
 * Builds a four-column grid of roles, draws the currently selected role highlighted and the others
 * greyed out, and reports taps to a RoleSwitchListener. The constructor stores the context, the
 * role list and the listener, then init inflates the grid, attaches a CommonAdapter over that list
 * and installs the click handler. getGridView hands the ready view to the caller. setDatas refills
 * the list in place and asks the adapter to redraw, and each cell's icon comes from
 * getRoleIconCode, keyed on the role's bname.
 */
package com.telderix.bolt.viewController.mainPage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.telderix.bolt.R;
import com.telderix.bolt.adapter.CommonAdapter;
import com.telderix.bolt.adapter.ViewHolder;
import com.telderix.bolt.base.AppConfig;
import com.telderix.bolt.domain.model.Role;
import com.telderix.bolt.util.ColorUtils;
import com.telderix.bolt.util.IconFont;
import com.telderix.bolt.widget.RoleGridView;

import java.util.List;

public class RoleGridViewController {

    private List<Role> mDatas;
    private Context mContext;
    private RoleGridView mGv;
    private CommonAdapter mAdapter;
    private RoleSwitchListener roleSwitchListener;

    public RoleGridViewController(Context context, List<Role> data, RoleSwitchListener listener){
        this.mDatas = data;
        this.mContext = context;
        this.roleSwitchListener = listener;
        // init runs last so that mContext, mDatas and roleSwitchListener are already set when the
        // adapter and click handler are built over them.
        init();
    }

    public GridView getGridView(){
        return mGv;
    }

    public List<Role> getDatas() {
        return mDatas;
    }

    private void init(){
        // Inflated with a null parent, so no container layout params are applied; the caller
        // attaches the view it gets from getGridView.
        mGv = (RoleGridView) LayoutInflater.from(mContext).inflate(R.layout.role_gridview, null, false);
        mGv.setNumColumns(4);
        mAdapter = new CommonAdapter<Role>(mContext, mDatas, R.layout.adapter_role_grid_item) {
            @Override
            public void convert(ViewHolder helper, Role item, int position) {
                helper.setText(R.id.tv_item, item.getName());
                helper.setIconFontText(R.id.iv_item, IconFont.encode(getRoleIconCode(item.getBname())));

                // The selected role is the one whose id equals AppConfig.getRoleId(), so getId()
                // must not be null or this throws. Both branches set the icon colour, text colour
                // and icon background, so a reused cell never keeps the look of the role it showed
                // before.
                if (item.getId().equals(AppConfig.getRoleId())) {
                    helper.setTextColor(R.id.iv_item, ColorUtils.getColorRes("blue", mContext));
                    helper.setTextColor(R.id.tv_item, ColorUtils.getColorRes("blue", mContext));
                    helper.setTextBackGround(R.id.iv_item, R.drawable.circle_shi);
                } else {
                    helper.setTextColor(R.id.iv_item, mContext.getResources().getColor(R.color.color_unable_text));
                    helper.setTextColor(R.id.tv_item, mContext.getResources().getColor(R.color.color_unable_text));
                    helper.setTextBackGround(R.id.iv_item, R.drawable.circle_xu);
                }
            }
        };
        mGv.setAdapter(mAdapter);

        mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The role is read back from the adapter by position, so it matches the list as
                // last refilled by setDatas.
                Role role = (Role) parent.getAdapter().getItem(position);
                if (roleSwitchListener != null){
                    roleSwitchListener.onChanged(role.getId(), role.getName(), role.getBname());
                }
            }
        });
    }

    /**
     * Replaces the handler installed by init, so RoleSwitchListener is no longer called once this
     * is used.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        mGv.setOnItemClickListener(onItemClickListener);
    }

    public void setDatas(List<Role> datas){
        // Refills the constructor's list object in place rather than swapping references. Passing
        // that same list, for example the one returned by getDatas, clears it first and leaves it
        // empty.
        mDatas.clear();
        mDatas.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }

    private String getRoleIconCode(String bname) {
        // Any name not matched here, including a new role type, falls through to the last code,
        // and orderOperation and mallOperation share one code. A null bname throws on the first
        // equals call.
        return bname.equals("boss") ? "e72b" :
                (bname.equals("orderOperation") ? "e7de" :
                        (bname.equals("mallOperation") ? "e7de" :
                                (bname.equals("customerService") ? "e63a" :
                                        (bname.equals("manager") ? "e7f6" :
                                                (bname.equals("director") ? "e7f7" :
                                                        (bname.equals("accounting") ? "e7e1" :
                                                                (bname.equals("purchasing") ? "e6a1" :
                                                                        (bname.equals("warehouse") ? "e7f8" :
                                                                                (bname.equals("distribution") ? "e61a" :
                                                                                        (bname.equals("shopGuide") ? "e623" :
                                                                                                (bname.equals("purchasingDirector") ? "e74c" : "e761")))))))))));
    }

    public interface RoleSwitchListener {
        void onChanged(String roleId, String roleName, String bname);
    }
}
