package com.dordario.playback;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Loops one background sound from res/raw beside the voice. PlayerManager stops it with the voice.
 */
public class EnvPlayerManager {
    private static MediaPlayer envPlayer;

    /**
     * rawRes is ChangeVoiceEnvAdapt.getEnv(): R.raw.water, noise, wind or market. 0 stops the
     * background.
     */
    public static void playEnv(Context context, int rawRes) {
        stopEnv();
        if (rawRes == 0) {
            return;
        }
        // create returns null when the sound can't be opened, and then nothing plays.
        envPlayer = MediaPlayer.create(context, rawRes);
        if (envPlayer != null) {
            envPlayer.setLooping(true);
            // Half volume, so the voice stays clear over the background.
            envPlayer.setVolume(0.5f, 0.5f);
            envPlayer.start();
        }
    }

    static void stopEnv() {
        if (envPlayer != null) {
            envPlayer.release();
            envPlayer = null;
        }
    }
}
