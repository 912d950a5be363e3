// Stand-in for the audio recorder library: the microphone is a device, so a take is a quiet tone as long as the take.
package com.zlw.main.recorderlib;

import android.app.Application;
import android.os.SystemClock;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Each take overwrites <recordDir>/VoiceTmp.mp3 when stop() returns. Whatever the format asked
 * for, the file holds 16-bit mono PCM in a RIFF/WAV container at the configured sample rate (the
 * MP3 encoder is native code that is not here).
 */
public class RecordManager {
    private static final String TAG = "RecordManager";
    private static final String FILE_NAME = "VoiceTmp.mp3";
    private static final RecordManager INSTANCE = new RecordManager();

    private RecordConfig config = new RecordConfig();
    private RecordConfig.RecordFormat format = RecordConfig.RecordFormat.WAV;
    private String recordDir;
    private boolean showLog;
    private long startMillis = -1;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean showLog) {
        this.showLog = showLog;
        if (recordDir == null) {
            recordDir = application.getFilesDir().getAbsolutePath();
        }
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        this.format = format;
    }

    public RecordConfig getRecordConfig() {
        return config;
    }

    public void changeRecordConfig(RecordConfig config) {
        this.config = config;
    }

    public void changeRecordDir(String dir) {
        recordDir = dir;
    }

    public void start() {
        startMillis = SystemClock.uptimeMillis();
        if (showLog) {
            Log.d(TAG, "start " + format);
        }
    }

    /** Writes the take; without a start() before it, does nothing. */
    public void stop() {
        if (startMillis < 0) {
            return;
        }
        long millis = SystemClock.uptimeMillis() - startMillis;
        startMillis = -1;
        File file = new File(recordDir, FILE_NAME);
        try {
            writeWav(file, millis, config.getSampleRate());
            if (showLog) {
                Log.d(TAG, "stop " + millis + " ms -> " + file);
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
        }
    }

    /** A 440 Hz tone at a tenth of full scale, faded in and out over 10 ms. */
    private static void writeWav(File file, long millis, int sampleRate) throws IOException {
        int samples = (int) (millis * sampleRate / 1000);
        int dataSize = samples * 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes("US-ASCII")).putInt(36 + dataSize).put("WAVE".getBytes("US-ASCII"));
        header.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16);
        header.put("data".getBytes("US-ASCII")).putInt(dataSize);
        int fade = Math.max(1, sampleRate / 100);
        ByteBuffer chunk = ByteBuffer.allocate(8192).order(ByteOrder.LITTLE_ENDIAN);
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            out.write(header.array());
            for (int i = 0; i < samples; i++) {
                double gain = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
                chunk.putShort((short) (3277 * gain * Math.sin(2 * Math.PI * 440 * i / sampleRate)));
                if (!chunk.hasRemaining()) {
                    out.write(chunk.array());
                    chunk.clear();
                }
            }
            out.write(chunk.array(), 0, chunk.position());
        }
    }
}
