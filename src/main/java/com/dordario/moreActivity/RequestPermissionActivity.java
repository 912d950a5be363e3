/*
 * Asks for the microphone permission as soon as the screen is created, shows a toast for the
 * outcome, then closes itself. It is opened when recording from the floating window finds the
 * permission missing.
 */
package com.dordario.moreActivity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.perfectgames.mysdk.Util;

/**
 * 申请麦克风权限：悬浮窗录音时没有权限由此申请，结果返回后关闭（透明界面）
 */
public class RequestPermissionActivity extends Activity {
    private static final int REQUEST_RECORD = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The answer arrives in onRequestPermissionsResult under REQUEST_RECORD.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD) {
            // An empty grantResults means the request was interrupted, and it is treated as a
            // refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Util.showGreenToast("麦克风权限已开启，请在悬浮窗中录音");
            } else {
                Util.showRedToast("录音功能需要您授予麦克风权限才能正常工作");
            }
            // Closes the screen after either answer.
            finish();
        }
    }
}
