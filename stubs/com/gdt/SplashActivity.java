// Stand-in for the ad SDK's splash screen (the launcher): shows the app name, no splash ad, then opens SDK.TARGET_ACTIVITY.
package com.gdt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.perfectgames.mysdk.SDK;

public class SplashActivity extends AppCompatActivity {
    private static final long SPLASH_MILLIS = 500;

    /** The kind of splash ad; there is none to show here. */
    public static int SPLASH_TYPE;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setText(getApplicationInfo().loadLabel(getPackageManager()));
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        name.setTextColor(Color.DKGRAY);
        name.setBackgroundColor(Color.WHITE);
        name.setGravity(Gravity.CENTER);
        setContentView(name);
        handler.postDelayed(this::openTarget, SPLASH_MILLIS);
    }

    private void openTarget() {
        if (isFinishing()) {
            return;
        }
        try {
            startActivity(new Intent(this, Class.forName(SDK.TARGET_ACTIVITY)));
        } catch (ClassNotFoundException e) {
            Log.e("SplashActivity", "no target activity " + SDK.TARGET_ACTIVITY, e);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
