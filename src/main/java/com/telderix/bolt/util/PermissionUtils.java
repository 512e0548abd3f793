/*
 * Groups a role's menu permissions into a FunctionPage for the home screen. The permissions are
 * copied with nulls removed and sorted by their sort field, then each one goes to the slot named
 * by its panel field; list panels collect every match and single panels keep one.
 */
package com.telderix.bolt.util;

import com.telderix.bolt.domain.model.Permission;
import com.telderix.bolt.domain.model.PermissionInfo;
import com.telderix.bolt.viewController.mainPage.bean.FunctionPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 把角色的菜单权限按所在面板（Permission.panel）分组为首页 FunctionPage
 */
public class PermissionUtils {

    /**
     * @return 分好组的首页；没有权限或没有底部标签时为 null
     */
    public static FunctionPage filterPanel(PermissionInfo info) {
        if (info == null || info.getPermissions() == null) {
            return null;
        }
        // The list is copied so that removing and sorting never change the caller's list.
        List<Permission> permissions = new ArrayList<>(info.getPermissions());
        permissions.removeAll(Collections.singleton((Permission) null));
        Collections.sort(permissions, new Comparator<Permission>() {
            @Override
            public int compare(Permission a, Permission b) {
                // A missing sort value counts as Integer.MAX_VALUE, so those entries go last;
                // Collections.sort is stable, so entries with equal values keep their input order.
                int x = a.getSort() == null ? Integer.MAX_VALUE : a.getSort();
                int y = b.getSort() == null ? Integer.MAX_VALUE : b.getSort();
                // Compares instead of subtracting, because MAX_VALUE minus a negative sort would
                // overflow and invert the order.
                return x < y ? -1 : (x == y ? 0 : 1);
            }
        });
        FunctionPage page = new FunctionPage();
        for (Permission p : permissions) {
            // A null panel becomes "", which reaches the default branch, so that permission is
            // dropped.
            String panel = p.getPanel() == null ? "" : p.getPanel();
            switch (panel) {
                case "tabPanel":
                    page.getTabPanel().add(p);
                    break;
                case "workToolbarPanel":
                    page.getWorkToolbarPanel().add(p);
                    break;
                case "mineToolbarPanel":
                    page.getMineToolbarPanel().add(p);
                    break;
                case "floatHint":
                    page.getFloatHint().add(p);
                    break;
                case "reportPanel":
                    page.getReportPanel().add(p);
                    break;
                case "workPanel":
                    page.getWorkPanel().add(p);
                    break;
                case "floatPanel":
                    // Single-value panels are overwritten, so the last match in sorted order wins:
                    // of two floatPanel entries sorted 1 and 5, the one sorted 5 is kept.
                    page.setFloatPanel(p);
                    break;
                case "dialogUrl":
                    page.setDialogUrl(p);
                    break;
                case "boardUrlPanel":
                    page.setBoardUrlPanel(p);
                    break;
                case "bannerPanel":
                    page.setBannerPanel(p);
                    break;
                default:
                    break;
            }
        }
        // A page without any tabPanel entry cannot be shown, so null is returned even if other
        // panels were filled.
        return page.getTabPanel().isEmpty() ? null : page;
    }
}
