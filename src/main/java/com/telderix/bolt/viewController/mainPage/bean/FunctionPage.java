/*
 * Holds one home-page layout as Permission entries grouped by panel. The six list panels are final
 * and start empty, so callers fill them in place through their getters. The four single-entry
 * panels start null and are set one by one, so readers must handle null until a setter has run.
 */
package com.telderix.bolt.viewController.mainPage.bean;

import com.telderix.bolt.domain.model.Permission;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页各面板：底部标签、工作台与我的页的标题栏按钮、引导提示、悬浮任务、店铺状态框、报表、横幅与功能格子
 */
public class FunctionPage {
    /**
     * The getters return these live lists, not copies, so adding to a returned list changes this
     * object.
     */
    private final List<Permission> tabPanel = new ArrayList<>();
    private final List<Permission> workToolbarPanel = new ArrayList<>();
    private final List<Permission> mineToolbarPanel = new ArrayList<>();
    private final List<Permission> floatHint = new ArrayList<>();
    private final List<Permission> reportPanel = new ArrayList<>();
    private final List<Permission> workPanel = new ArrayList<>();
    /**
     * Single-entry panels: each stays null until its setter is called, which is the state of the
     * empty page that DefaultMainPanelData returns.
     */
    private Permission floatPanel;
    private Permission dialogUrl;
    private Permission boardUrlPanel;
    private Permission bannerPanel;

    public List<Permission> getTabPanel() {
        return tabPanel;
    }

    public List<Permission> getWorkToolbarPanel() {
        return workToolbarPanel;
    }

    public List<Permission> getMineToolbarPanel() {
        return mineToolbarPanel;
    }

    public List<Permission> getFloatHint() {
        return floatHint;
    }

    public List<Permission> getReportPanel() {
        return reportPanel;
    }

    public List<Permission> getWorkPanel() {
        return workPanel;
    }

    public Permission getFloatPanel() {
        return floatPanel;
    }

    public void setFloatPanel(Permission floatPanel) {
        this.floatPanel = floatPanel;
    }

    public Permission getDialogUrl() {
        return dialogUrl;
    }

    public void setDialogUrl(Permission dialogUrl) {
        this.dialogUrl = dialogUrl;
    }

    public Permission getBoardUrlPanel() {
        return boardUrlPanel;
    }

    public void setBoardUrlPanel(Permission boardUrlPanel) {
        this.boardUrlPanel = boardUrlPanel;
    }

    public Permission getBannerPanel() {
        return bannerPanel;
    }

    public void setBannerPanel(Permission bannerPanel) {
        this.bannerPanel = bannerPanel;
    }
}
