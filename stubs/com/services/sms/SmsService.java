// Stands in for the SMS verification service: it issues a six-digit code for a phone number, delivers it to this device as a notification, and checks it.
package com.services.sms;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SmsService {
    private static final String CHANNEL = "sms";
    private static final Map<String, String> issued = new HashMap<>();

    /** Issues a new code for the number and delivers it; an earlier code of the number no longer counts. */
    public static synchronized void sendCode(Context context, String phone) {
        String code = String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
        issued.put(phone, code);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "短信", NotificationManager.IMPORTANCE_HIGH));
        manager.notify(CHANNEL, phone.hashCode(), new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.sym_action_email).setContentTitle(phone)
                .setContentText("【变声器】您的验证码是" + code + "，请勿泄露给他人。").build());
    }

    /** True once for the code last issued to the number. */
    public static synchronized boolean verify(String phone, String code) {
        boolean ok = code != null && code.equals(issued.get(phone));
        if (ok)
            issued.remove(phone);
        return ok;
    }
}
