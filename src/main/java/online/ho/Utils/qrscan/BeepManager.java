/*
 * Gives feedback for a finished scan. updatePrefs reads the beep and vibrate settings from
 * AppConfig and creates a ToneGenerator when a beep is wanted. playBeepSoundAndVibrate acts on
 * those flags, and close releases the generator. All three lock the same instance, so a release
 * cannot overlap a tone start. Call updatePrefs again after the settings change and close when
 * scanning ends; a later updatePrefs can make a new generator.
 */
package online.ho.Utils.qrscan;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import online.ho.Base.AppConfig;

/**
 * Beeps and/or vibrates when a code has been scanned, as the scan settings say.
 */
public class BeepManager {
    private static final int BEEP_DURATION_MS = 150;
    private static final long VIBRATE_DURATION_MS = 200L;

    private final Activity activity;
    private ToneGenerator toneGenerator;
    private boolean playBeep;
    private boolean vibrate;

    public BeepManager(Activity activity) {
        this.activity = activity;
        updatePrefs();
    }

    /**
     * Reads the beep and vibrate settings again; the beep is off while the phone is silent or on
     * vibrate.
     */
    public synchronized void updatePrefs() {
        // Silent or vibrate ringer mode turns the beep off; vibration follows only its own
        // setting.
        playBeep = AppConfig.getPlayBeep() && !isSilent();
        vibrate = AppConfig.getVabrate();
        // Once made, the generator is kept even if a later call turns the beep off.
        if (playBeep && toneGenerator == null) {
            try {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            } catch (RuntimeException e) {
                e.printStackTrace();
                // If the generator cannot be made, playBeepSoundAndVibrate stays mute.
                toneGenerator = null;
            }
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (playBeep && toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION_MS);
            }
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    private boolean isSilent() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // A missing AudioManager counts as not silent.
        return audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }
}
