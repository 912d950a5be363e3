// Stand-in for the audio recorder library (the microphone is a device): the recording settings.
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;

public class RecordConfig {
    private int sampleRate = 16000;
    private int encodingConfig = AudioFormat.ENCODING_PCM_16BIT;

    public enum RecordFormat { MP3, WAV, PCM }

    public int getSampleRate() {
        return sampleRate;
    }

    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public RecordConfig setEncodingConfig(int encodingConfig) {
        this.encodingConfig = encodingConfig;
        return this;
    }
}
