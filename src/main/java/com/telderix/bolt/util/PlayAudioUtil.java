/*
 * Plays a short beep on the music stream at full generator volume.
 */
package com.telderix.bolt.util;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 刷卡提示音
 */
public class PlayAudioUtil {
    private final ToneGenerator toneGenerator;

    public PlayAudioUtil(Activity activity) {
        // While this activity is in front, the hardware volume keys adjust the music stream that
        // the beep uses.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
    }

    public void playBeep() {
        // A 150 ms beep.
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }
}
