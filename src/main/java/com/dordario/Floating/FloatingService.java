package com.dordario.Floating;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.ContextThemeWrapper;

import com.dordario.voice.R;

/**
 * Started by MyApplication when the app goes to the background with the floating window on. It
 * shows the small window; MyApplication removes the windows and stops it when the app comes back.
 */
public class FloatingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A window left from an earlier start is kept, so the small window is never added twice.
        // The windows' material tabs need the app theme, which a service doesn't carry.
        if (!MyWindowManager.isWindowShowing()) {
            MyWindowManager.createSmallWindow(new ContextThemeWrapper(this, R.style.AppTheme));
        }
        return START_NOT_STICKY;
    }
}
