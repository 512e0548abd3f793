/*
 * Glide transformation that crops the centred square of a bitmap, draws it as a circle into a
 * pooled ARGB_8888 bitmap, and can add a border ring. getId puts the border width and colour in
 * the cache key, so different borders are cached apart.
 */
package com.telderix.bolt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide 图片变换：取中间的正方形裁成圆形，可加一圈边框（宽度为像素）
 */
public class GlideCircleTransform extends BitmapTransformation {
    private final int mBorderWidth;
    private final int mBorderColor;

    public GlideCircleTransform(Context context, int borderWidth, int borderColor) {
        super(context);
        mBorderWidth = borderWidth;
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output side is the shorter source side, whatever outWidth and outHeight request.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // A recycled bitmap from Glide's pool is used when one is free; otherwise a new one is
        // created.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the source so its centred square lands at the origin: for a 200x100 source the
        // size is 100 and the shift is (-50, 0).
        matrix.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);

        Canvas canvas = new Canvas(result);
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        if (mBorderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(mBorderWidth);
            border.setColor(mBorderColor);
            // A stroke is centred on its path, so the radius is reduced by half the width to keep
            // the ring inside the bitmap: size 100 and width 4 give radius 48, drawing from 46 to
            // 50.
            canvas.drawCircle(radius, radius, radius - mBorderWidth / 2f, border);
        }
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this as part of the cache key, so it must change whenever the border settings
        // change.
        return getClass().getName() + mBorderWidth + "_" + mBorderColor;
    }
}
