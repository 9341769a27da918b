/*
 * Plays short haptic feedback for click and long click. Each method returns early if the device
 * has no vibrator, then uses VibrationEffect on API 26 and above or the older vibrate calls below
 * that.
 */
package com.mobile.securitas.sistemarastreomobile.utilities;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibrateUtils {

    public void vibrateOnClick(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (!v.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Waveform timings alternate off/on in ms: wait 80, buzz 100, wait 80, buzz 100. -1
            // means no repeat.
            v.vibrate(VibrationEffect.createWaveform(new long[]{80, 100, 80, 100}, -1));
        } else {
            v.vibrate(new long[]{80, 100, 80, 100}, -1);
        }
    }

    public void vibrateOnLongClick(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 500 milliseconds
        if (!v.hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // One 500 ms pulse at amplitude 5 on the 1–255 scale.
            v.vibrate(VibrationEffect.createOneShot(500, 5));
        } else {
            v.vibrate(500);
        }
    }
}
