// Stand-in for com.lsh123.zxing.client.scan.CameraScanner, the one class of the lsh123 repackage of
// zxing-android-embedded that the served 3.5.0 artifact does not have. Written from CaptureActivity's calls:
// a scanned code beeps and restarts the served library's InactivityTimer, which closes the scan screen after a
// while without a scan; close() stops that timer and frees the beeper.
package com.lsh123.zxing.client.scan;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.google.zxing.client.android.InactivityTimer;

public class CameraScanner {

    private final ToneGenerator beeper = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
    private final InactivityTimer inactivityTimer;

    public CameraScanner(final Activity activity) {
        inactivityTimer = new InactivityTimer(activity, new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
        inactivityTimer.start();
    }

    /** A code was taken: tell the user, and count it as activity. */
    public void notifyScanned() {
        inactivityTimer.activity();
        beeper.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
    }

    public void close() {
        inactivityTimer.cancel();
        beeper.release();
    }
}
