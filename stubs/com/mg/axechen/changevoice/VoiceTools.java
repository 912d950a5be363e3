// Stand-in for the native voice-effect engine (a device library): it has nothing to set up here.
package com.mg.axechen.changevoice;

public class VoiceTools {

    public static void init() {
    }
}
