package com.dordario.infra.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-looper handler that passes each message to its callback. The callback is held through a
 * WeakReference, so a pending message does not keep an activity or view alive; once the callback
 * is collected, messages are dropped.
 */
public class WeakHandler extends Handler {
    private final WeakReference<Handler.Callback> callback;

    public WeakHandler(Handler.Callback callback) {
        super(Looper.getMainLooper());
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback c = callback.get();
        if (c != null) {
            c.handleMessage(msg);
        }
    }
}
