/*
 * Names five states that track recording and playback progress.
 */
package com.dordario.Tool;

public enum Status
{
    noRecord,isRecord,stopRecord,isPlay,stopPlay
}
