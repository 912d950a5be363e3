// Stands in for the maker's cloud backend client and server: the server's tables, kept in the app's files folder.
package com.perfectgames.mysdk;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * One JSON file (cloud/store.json) holding one array of rows per table; uploaded files lie in
 * cloud/files. A new store starts from seed/seed.json. Every row has objectId, createdAt and
 * updatedAt (ISO strings); pointers are kept as bare objectIds.
 */
final class CloudStore {

    private static final SecureRandom RANDOM = new SecureRandom();

    final File dir;
    final File files;
    private final File file;
    private JSONObject root;
    private boolean dirty;

    CloudStore(File dir) {
        this.dir = dir;
        files = new File(dir, "files");
        file = new File(dir, "store.json");
        files.mkdirs();
        try {
            root = new JSONObject(new String(bytes(new FileInputStream(file)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            // No store yet (or an unreadable one): start from the seed.
            root = new JSONObject();
            ParseCloud.safePut(root, "tables", seed());
            dirty = true;
        }
    }

    /** The seed tables, each row dated one hour after the one before it. */
    static JSONObject seed() {
        try {
            JSONObject tables = new JSONObject(new String(bytes(ParseCloud.class.getResourceAsStream("seed/seed.json")), StandardCharsets.UTF_8));
            long now = System.currentTimeMillis();
            for (Iterator<String> it = tables.keys(); it.hasNext(); ) {
                JSONArray rows = tables.getJSONArray(it.next());
                for (int i = 0; i < rows.length(); i++) {
                    String at = ParseCloud.dateToIsoString(new Date(now - (rows.length() - i) * 3600_000L));
                    rows.getJSONObject(i).put("createdAt", at).put("updatedAt", at);
                }
            }
            return tables;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    List<JSONObject> rows(String table) {
        JSONArray rows = table(table);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++)
            list.add(rows.optJSONObject(i));
        return list;
    }

    /** The row, or null when the id is empty or unknown. */
    JSONObject get(String table, String objectId) {
        for (JSONObject row : rows(table))
            if (row.optString("objectId").equals(objectId) && !objectId.isEmpty())
                return row;
        return null;
    }

    /** Adds the row, giving it an objectId unless it has one, and the dates. */
    JSONObject insert(String table, JSONObject row) {
        if (!row.has("objectId"))
            ParseCloud.safePut(row, "objectId", newId());
        ParseCloud.safePut(row, "createdAt", ParseCloud.dateToIsoString(new Date()));
        touch(row);
        table(table).put(row);
        return row;
    }

    /** Marks a changed row: sets updatedAt and has the store written at the end of the call. */
    void touch(JSONObject row) {
        ParseCloud.safePut(row, "updatedAt", ParseCloud.dateToIsoString(new Date()));
        dirty = true;
    }

    void remove(String table, JSONObject row) {
        JSONArray rows = table(table);
        for (int i = rows.length() - 1; i >= 0; i--)
            if (rows.opt(i) == row)
                rows.remove(i);
        dirty = true;
    }

    /** The port the file server used last time (0 at first). */
    int port() {
        return root.optInt("port");
    }

    void setPort(int port) {
        if (port != port()) {
            ParseCloud.safePut(root, "port", port);
            dirty = true;
        }
    }

    void save() {
        if (!dirty)
            return;
        File tmp = new File(dir, "store.json.tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("ParseCloud", "store not saved", e);
            return;
        }
        if (tmp.renameTo(file))
            dirty = false;
    }

    private JSONArray table(String name) {
        JSONObject tables = root.optJSONObject("tables");
        JSONArray rows = tables.optJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            ParseCloud.safePut(tables, name, rows);
        }
        return rows;
    }

    /** A random id of 10 lower-case letters and digits. */
    static String newId() {
        return token(10);
    }

    static String token(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    static byte[] bytes(InputStream in) throws IOException {
        if (in == null)
            throw new IOException("no stream");
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; )
                out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
