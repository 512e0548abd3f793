/*
 * Wraps an AlertDialog around an inflated layout and creates it once, in the constructor. Its
 * close button dismisses it, and its confirm button does nothing until setConfirmClicklistener
 * supplies a listener. The dialog is shown through VdsAgent.showDialog, and touching outside it
 * does not cancel it.
 */
package com.telderix.bolt.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.telderix.bolt.R;

/**
 * 注册成功后的新手任务奖励弹框：确认按钮去做任务，关闭按钮关掉弹框
 */
public class TaskPickerView {
    private final AlertDialog mDialog;
    private final View mConfirm;

    public TaskPickerView(Context context) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_task_picker, null);
        mConfirm = layout.findViewById(R.id.btn_confirm);
        layout.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mDialog = new AlertDialog.Builder(context).create();
        // Zero spacing on all four sides lets the inflated layout fill the dialog frame without
        // extra padding.
        mDialog.setView(layout, 0, 0, 0, 0);
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void setConfirmClicklistener(View.OnClickListener listener) {
        mConfirm.setOnClickListener(listener);
    }

    public void show() {
        VdsAgent.showDialog(mDialog);
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
