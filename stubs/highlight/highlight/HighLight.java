/*
 * Stand-in for the HighLight guide overlay: a dimmed layer on the activity's decor view with the
 * added views lit through it, each with its hint layout (text and button filled from its
 * ViewLayoutData). With enableNext one hint shows at a time and next() moves on, past the last
 * one the overlay is removed; a click on the layer calls the click callback and, with
 * autoRemove, removes it. The layout callback runs once after the content's next layout pass.
 */
package highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import highlight.interfaces.HighLightInterface;
import highlight.shape.LightShape;

public class HighLight {
    private final Activity activity;
    private final List<Item> items = new ArrayList<>();
    private boolean autoRemove = true;
    private boolean next;
    private boolean intercept = true;
    private HighLightInterface.OnClickCallback clickCallback;
    private Layer layer;
    private int index;

    public HighLight(Context context) {
        activity = (Activity) context;
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight enableNext() {
        next = true;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public HighLight setOnLayoutCallback(final HighLightInterface.OnLayoutCallback callback) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onLayouted();
            }
        });
        content.requestLayout();
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback callback) {
        clickCallback = callback;
        return this;
    }

    public HighLight addHighLight(View view, int decorLayoutId, ViewLayoutData data, OnPosCallback pos, LightShape shape) {
        items.add(new Item(view, decorLayoutId, data, pos, shape));
        return this;
    }

    public boolean isShowing() {
        return layer != null;
    }

    public void show() {
        if (layer != null || items.isEmpty()) {
            return;
        }
        layer = new Layer(activity);
        if (intercept) {
            layer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCallback != null) {
                        clickCallback.onClick();
                    }
                    if (autoRemove) {
                        remove();
                    }
                }
            });
        }
        decor().addView(layer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        index = 0;
        render();
    }

    public void next() {
        if (layer == null) {
            return;
        }
        if (next && ++index < items.size()) {
            render();
        } else {
            remove();
        }
    }

    private void remove() {
        decor().removeView(layer);
        layer = null;
    }

    private ViewGroup decor() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    private void render() {
        layer.removeAllViews();
        layer.lit.clear();
        layer.shapes.clear();
        int[] origin = new int[2];
        decor().getLocationInWindow(origin);
        for (final Item item : next ? items.subList(index, index + 1) : items) {
            int[] at = new int[2];
            item.view.getLocationInWindow(at);
            RectF rect = new RectF(at[0] - origin[0], at[1] - origin[1],
                    at[0] - origin[0] + item.view.getWidth(), at[1] - origin[1] + item.view.getHeight());
            layer.lit.add(rect);
            layer.shapes.add(item.shape);
            View hint = LayoutInflater.from(activity).inflate(item.layoutId, layer, false);
            fill(hint.findViewById(item.data.textId), item.data.textCont);
            View button = hint.findViewById(item.data.btnId);
            fill(button, item.data.btnCont);
            if (button != null && item.data.mOnClickCallBack != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.data.mOnClickCallBack.onBtnCLick();
                    }
                });
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            item.pos.getPos(rect, params);
            layer.addView(hint, params);
        }
        layer.invalidate();
    }

    private static void fill(View view, String text) {
        if (view instanceof TextView && text != null) {
            ((TextView) view).setText(text);
        }
    }

    public interface OnPosCallback {
        void getPos(RectF lit, FrameLayout.LayoutParams params);
    }

    public interface OnClickCallBack {
        void onBtnCLick();
    }

    public static class ViewLayoutData {
        public int textId;
        public int btnId;
        public String textCont;
        public String btnCont;
        public OnClickCallBack mOnClickCallBack;
    }

    private static class Item {
        final View view;
        final int layoutId;
        final ViewLayoutData data;
        final OnPosCallback pos;
        final LightShape shape;

        Item(View view, int layoutId, ViewLayoutData data, OnPosCallback pos, LightShape shape) {
            this.view = view;
            this.layoutId = layoutId;
            this.data = data;
            this.pos = pos;
            this.shape = shape;
        }
    }

    private static class Layer extends FrameLayout {
        final List<RectF> lit = new ArrayList<>();
        final List<LightShape> shapes = new ArrayList<>();
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        Layer(Context context) {
            super(context);
            setWillNotDraw(false);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(0xcc000000);
            for (int i = 0; i < lit.size(); i++) {
                shapes.get(i).shape(canvas, lit.get(i), clear);
            }
            canvas.restoreToCount(saved);
            super.dispatchDraw(canvas);
        }
    }
}
