/*
 * Holds the folder and file name that the recorder combines into its output path.
 */
package com.dordario.recorder;

public class RecorderConfig {
    public String path; //不包括sdcard
    public String tmpFileName;
}
