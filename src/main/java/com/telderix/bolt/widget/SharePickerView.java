/*
 * Builds and shows an AlertDialog listing R.array.share_channels. Tapping an item passes its index
 * to ClickCallBack.click and closes the list, and dismiss closes the most recently shown dialog.
 */
package com.telderix.bolt.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.telderix.bolt.R;

/**
 * 分享渠道选择框；选中的渠道位置（R.array.share_channels 中的序号）交给回调
 */
public class SharePickerView {
    /**
     * Only the latest dialog is kept, so calling startShow twice replaces the reference.
     */
    private AlertDialog mDialog;

    public void startShow(Context context, final ClickCallBack callBack) {
        mDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.share_to)
                .setItems(R.array.share_channels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.click(which);
                    }
                })
                .create();
        VdsAgent.showDialog(mDialog);
    }

    public void dismiss() {
        // Does nothing before the first startShow.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public interface ClickCallBack {
        void click(int position);
    }
}
