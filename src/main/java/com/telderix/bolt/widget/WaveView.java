/*
 * Draws two filled sine waves whose mean line sits at half the height: the back wave first, then
 * the front wave over it. In CIRCLE mode both are clipped to a centered circle. Each setter stores
 * its value and invalidates, so the next onDraw reads the shape, the paint colors and mShiftRatio.
 * One Path is reused for the clip and for both waves, which is why each use resets it first.
 */
package com.telderix.bolt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波：前后两层正弦波，水面在中线；shiftRatio（0-1）为波形平移的比例，由 WaveHelper 推动
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE, SQUARE
    }

    /**
     * The amplitude is 5% of the view height; a 200 px tall view gets waves that swing 10 px above
     * and below its 100 px level.
     */
    private static final float AMPLITUDE_RATIO = 0.05f;

    private final Paint mBehindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFrontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private ShapeType mShapeType = ShapeType.CIRCLE;
    private float mShiftRatio = 0f;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    public void setWaveColor(int behindColor, int frontColor) {
        mBehindPaint.setColor(behindColor);
        mFrontPaint.setColor(frontColor);
        invalidate();
    }

    public void setWaveShiftRatio(float shiftRatio) {
        mShiftRatio = shiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The view has no size before layout, and drawWave also divides by width.
        if (width == 0 || height == 0) {
            return;
        }
        canvas.save();
        if (mShapeType == ShapeType.CIRCLE) {
            mPath.reset();
            mPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
            canvas.clipPath(mPath);
        }
        // The back wave is offset by a quarter period, so the two layers never line up exactly.
        drawWave(canvas, width, height, mShiftRatio + 0.25f, mBehindPaint);
        drawWave(canvas, width, height, mShiftRatio, mFrontPaint);
        canvas.restore();
    }

    private void drawWave(Canvas canvas, int width, int height, float shift, Paint paint) {
        float amplitude = height * AMPLITUDE_RATIO;
        float level = height / 2f;
        mPath.reset();
        // The path starts at the bottom-left and traces the curve in one-pixel steps across the
        // full width. It then returns along the bottom edge, so closing it fills everything below
        // the wave.
        mPath.moveTo(0, height);
        for (int x = 0; x <= width; x++) {
            double angle = 2 * Math.PI * ((float) x / width + shift);
            mPath.lineTo(x, level + amplitude * (float) Math.sin(angle));
        }
        mPath.lineTo(width, height);
        mPath.close();
        canvas.drawPath(mPath, paint);
    }
}
