package com.dordario.Floating;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// SKELETON: to be replaced by the real service.
public class FloatingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
