/*
 * Drives a WaveView with a ValueAnimator that sweeps from 0 to 1 every 1000 ms and repeats without
 * end. Each animated value goes to setWaveShiftRatio, and start() and cancel() control the loop.
 */
package com.telderix.bolt.widget;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * 让 WaveView 的波形不停地平移
 */
public class WaveHelper {
    private final ValueAnimator mAnimator;

    public WaveHelper(final WaveView waveView) {
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setDuration(1000);
        // Linear timing keeps the drift speed even, and because a shift of 1 draws the same curve
        // as 0, the jump back to 0 at each repeat is invisible.
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveView.setWaveShiftRatio((Float) animation.getAnimatedValue());
            }
        });
    }

    public void start() {
        mAnimator.start();
    }

    public void cancel() {
        mAnimator.cancel();
    }
}
