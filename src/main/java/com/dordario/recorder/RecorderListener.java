/*
 * Callbacks for a recording's level in decibels and for changes in its state, given as an event
 * code with an argument.
 */
package com.dordario.recorder;

public interface RecorderListener {

    void onRecordingUpdate(int decibel);

    void onRecordingStateChanged(int event, int args);
}
