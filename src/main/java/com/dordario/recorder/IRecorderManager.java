/*
 * Declares recording control: set where audio is stored, start and stop a recording, and add or
 * remove listeners.
 */
package com.dordario.recorder;

public interface IRecorderManager {

    void setRecorderConfig(RecorderConfig config);

    void startRecord();

    void stopRecord();

    void registerListener(RecorderListener listener);

    void unregisterListener(RecorderListener listener);
}
