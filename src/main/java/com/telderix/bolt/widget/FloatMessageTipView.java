/*
 * Inflates an avatar image and a text view into itself. addMessage renders the message as HTML and
 * either hides the avatar or loads it with Glide, cropped to a circle, showing the default avatar
 * while it loads and if loading fails.
 */
package com.telderix.bolt.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telderix.bolt.R;
import com.telderix.bolt.util.GlideCircleTransform;

/**
 * 浮动的提示条：可选的圆形头像与一段文字（可含 html 标记）
 */
public class FloatMessageTipView extends LinearLayout {
    private final ImageView mImage;
    private final TextView mMessage;

    public FloatMessageTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widget_float_message_tip, this, true);
        mImage = (ImageView) findViewById(R.id.float_message_image);
        mMessage = (TextView) findViewById(R.id.float_message_text);
    }

    /**
     * @param imageUrl 头像地址，为空时不显示头像
     */
    public void addMessage(Context context, String imageUrl, String message) {
        // null becomes empty text; anything else goes through Html.fromHtml, so tags such as the
        // font colour markup from StrUtils.msgToHtml take effect.
        mMessage.setText(message == null ? "" : Html.fromHtml(message));
        if (TextUtils.isEmpty(imageUrl)) {
            // GONE also frees the avatar's space in the row.
            mImage.setVisibility(View.GONE);
        } else {
            mImage.setVisibility(View.VISIBLE);
            // Using the application context ties the Glide request to the application's lifecycle
            // rather than the caller's.
            Glide.with(context.getApplicationContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.avatar_default)
                    .error(R.drawable.avatar_default)
                    .transform(new GlideCircleTransform(context, 0, 0))
                    .into(mImage);
        }
    }
}
