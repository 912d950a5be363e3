package com.dordario.playback;

/**
 * Plays one voice at a time, from a local file or an http URL, with a voice effect.
 */
public interface IPlayerManager {

    /**
     * Stops what plays, then plays path with the effect of mode (ChangeVoiceAdapt's index: 0 正常
     * .. 7 网红).
     */
    void startPlayVoice(String path, int mode);

    void stopPlayVoice();

    void pausePlay();

    void resumePlay();
}
