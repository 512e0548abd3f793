/*
 * Stand-in for Android-PickerView's options picker, a small working replacement:
 * a single-choice dialog of the options with cancel and submit buttons in the builder's colours.
 * Submit hands the chosen index to the listener; the choice is kept for the next show.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView {
    private final Builder builder;
    private CharSequence[] texts = new CharSequence[0];
    private int selected;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<? extends IPickerViewData> options) {
        texts = new CharSequence[options.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = options.get(i).getPickerViewText();
        }
        selected = 0;
    }

    /**
     * This shows a plain list dialog with OK and Cancel in place of the library's wheel picker. It
     * has only one level of options, so the listener always gets 0 for options2 and options3,
     * while the library can link up to three wheels.
     */
    public void show() {
        final int[] checked = {selected};
        AlertDialog dialog = new AlertDialog.Builder(builder.context)
                .setSingleChoiceItems(texts, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        checked[0] = which;
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (texts.length > 0) {
                            selected = checked[0];
                            View submit = ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
                            builder.listener.onOptionsSelect(selected, 0, 0, submit);
                        }
                    }
                })
                .create();
        dialog.show();
        if (builder.submitColor != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(builder.submitColor);
        }
        if (builder.cancelColor != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(builder.cancelColor);
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private Integer cancelColor;
        private Integer submitColor;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
