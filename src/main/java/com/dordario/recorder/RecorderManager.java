/*
 * Records microphone audio to one fixed file through a single shared instance. getInstance builds
 * that instance lazily, and its constructor applies a default config that creates the folder. The
 * output path is the external storage root, then the config path, then the temp file name.
 * Starting stops any running recording, deletes the old file and records 3GPP/AMR-NB audio to the
 * same path; stopping releases the recorder. mRecorder is null whenever no recording runs.
 */
package com.dordario.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.dordario.infra.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class RecorderManager implements IRecorderManager {
    private static final String TAG = "RecorderManager";

    private static final int AUDIO_SAMPLE_RATE = 48000;
    private static final int  AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_STEREO;    //双声道

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile RecorderManager instance;

    private RecorderConfig mConfig;
    private MediaRecorder mRecorder;
    private AudioRecord mAudioRecord;

    private RecorderManager() {
        RecorderConfig recorderConfig = new RecorderConfig();
        // With these defaults the output is <external storage root>/audio/VoiceTmp.mp3.
        recorderConfig.path = "audio";
        recorderConfig.tmpFileName = "VoiceTmp.mp3";
        setRecorderConfig(recorderConfig);
    }

    public static RecorderManager getInstance() {
        if (instance == null) {
            synchronized (RecorderManager.class) {
                // Checked again under the lock, so two threads that both pass the first check
                // build only one instance.
                if (instance == null) {
                    instance = new RecorderManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void setRecorderConfig(RecorderConfig config) {
        // The config is stored before the folder is built, because getRecordDirectory reads
        // mConfig; the result of mkdirs is not checked.
        mConfig = config;

        String path = getRecordDirectory();
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        Log.d(TAG, "set recorder config:" + config + " file:" + dir.getAbsolutePath());
    }

    @Override
    public void startRecord() {
        doStartRecording();
    }

    @Override
    public void stopRecord() {
        doStopRecording();
    }

    @Override
    public void registerListener(RecorderListener listener) {

    }

    @Override
    public void unregisterListener(RecorderListener listener) {

    }

    public String getRecordDirectory() {
        // Example: with path "audio" this returns <root>/audio, with no trailing separator.
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + mConfig.path;
    }

    private String getRecordNewFile() {
        return getRecordDirectory() + File.separator + mConfig.tmpFileName;
    }

    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private void doAudioStartRecording() {
        int bufferSize = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_FORMAT);
        mAudioRecord = new AudioRecord(AUDIO_SOURCE, AUDIO_SAMPLE_RATE, AUDIO_CHANNEL, AUDIO_FORMAT, bufferSize);
    }

    private void doStartRecording() {
        if (mRecorder != null) {
            Log.d(TAG, "doStartRecording , but stop first.");
            // Only one recording runs at a time: the current one is stopped and released before a
            // new one starts.
            doStopRecording();
        }

        String filename = getRecordNewFile();
        // Every recording writes to the same file name, so each new one replaces the previous
        // file.
        FileUtil.deleteFile(filename);

        Log.d(TAG, "doStartRecording filename:" + filename);

        mRecorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the file and encoder, all
        // before prepare and start; calling them out of this order fails.
        mRecorder.setAudioSource(AUDIO_SOURCE);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(filename);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing records, so the recorder is given back at once.
            mRecorder.release();
            mRecorder = null;
        }
    }

    private void doStopRecording() {
        if (mRecorder == null) {
            // Does nothing when no recording runs, so stopRecord can be called repeatedly.
            return;
        }

        Log.d(TAG, "doStopRecording");

        // stop() can throw, e.g. when called right after start. mRecorder is released and set to
        // null either way.
        try {
            mRecorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRecorder.release();
        mRecorder = null;
    }
}
