package com.dordario.playback;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.audiofx.PresetReverb;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

/**
 * Process-wide player of the voices. Each mode is a speed and a pitch of MediaPlayer; 空灵 adds a
 * reverb. The work runs on the main thread, so callers may call from any thread.
 */
public class PlayerManager implements IPlayerManager {
    private static final String TAG = "PlayerManager";

    /**
     * Indexed by mode: 正常, 萝莉, 大叔, 惊悚, 搞怪, 空灵, 慢吞吞, 网红. Speed 0.6 stretches 1 s of voice
     * to about 1.7 s with the pitch kept.
     */
    private static final float[] SPEEDS = {1.0f, 1.0f, 1.0f, 0.7f, 1.6f, 1.0f, 0.6f, 1.15f};
    private static final float[] PITCHES = {1.0f, 1.5f, 0.75f, 0.55f, 1.8f, 1.15f, 1.0f, 1.2f};
    private static final int MODE_KONGLING = 5;

    private static volatile PlayerManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private PresetReverb mReverb;
    private boolean mPrepared;

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void startPlayVoice(String path, int mode) {
        runOnMain(() -> play(path, mode));
    }

    /**
     * Also stops the background sound, which belongs to the voice.
     */
    @Override
    public void stopPlayVoice() {
        runOnMain(this::release);
    }

    @Override
    public void pausePlay() {
        runOnMain(() -> {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
            }
        });
    }

    @Override
    public void resumePlay() {
        runOnMain(() -> {
            if (mPlayer != null && mPrepared && !mPlayer.isPlaying()) {
                mPlayer.start();
            }
        });
    }

    /**
     * On the main thread the work runs at once, so a following EnvPlayerManager.playEnv is not
     * stopped by it.
     */
    private void runOnMain(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            mainHandler.post(work);
        }
    }

    private void play(String path, int mode) {
        release();
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mode == MODE_KONGLING) {
                attachReverb(mp);
            }
            // Before Android 6 there are no PlaybackParams, and the voice plays unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mp.setPlaybackParams(new PlaybackParams()
                        .setSpeed(SPEEDS[mode])
                        .setPitch(PITCHES[mode]));
            }
            mp.start();
        });
        // Only the current player releases itself; an old one was released already.
        player.setOnCompletionListener(mp -> {
            if (mp == mPlayer) {
                release();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            Log.d(TAG, "play error what:" + what + " extra:" + extra + " path:" + path);
            if (mp == mPlayer) {
                release();
            }
            return true;
        });
        try {
            // A local path or an http URL; prepareAsync keeps a download off the main thread.
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | IllegalStateException e) {
            Log.d(TAG, "play failed, path:" + path, e);
            release();
        }
    }

    /**
     * Feeds the voice into a large-hall reverb. A device without that effect plays with the pitch
     * only.
     */
    private void attachReverb(MediaPlayer mp) {
        try {
            mReverb = new PresetReverb(0, 0);
            mReverb.setPreset(PresetReverb.PRESET_LARGEHALL);
            mReverb.setEnabled(true);
            mp.attachAuxEffect(mReverb.getId());
            mp.setAuxEffectSendLevel(1.0f);
        } catch (RuntimeException e) {
            Log.d(TAG, "reverb unavailable", e);
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mReverb != null) {
            mReverb.release();
            mReverb = null;
        }
        mPrepared = false;
        EnvPlayerManager.stopEnv();
    }
}
