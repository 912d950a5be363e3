// Stands in for the mail service that sends users their personal information: requests are kept in the app's outbox folder instead of being mailed.
package com.services.mail;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class MailService {

    /** Queues the mail asked for by params (the user's "id" and the "email" to send it to). */
    public static void requestExport(Context context, Map<String, String> params) {
        File outbox = new File(context.getFilesDir(), "outbox");
        outbox.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(outbox, System.currentTimeMillis() + ".json"))) {
            out.write(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
