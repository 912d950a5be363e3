// Stand-in for the audio recorder library (the microphone is a device): the recording settings.
package com.zlw.main.recorderlib.recorder;

public class RecordConfig {
    private int sampleRate = 16000;

    public enum RecordFormat { MP3, WAV }

    public int getSampleRate() {
        return sampleRate;
    }

    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    /** Takes are always written as 16-bit PCM. */
    public RecordConfig setEncodingConfig(int encodingConfig) {
        return this;
    }
}
