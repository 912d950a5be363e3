// Stands in for the maker's cloud backend client and server: serves the stored files over http on 127.0.0.1.
package com.perfectgames.mysdk;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A small HTTP/1.1 server on a daemon thread: GET /files/&lt;name&gt; answers the file of that
 * name (query strings are ignored), "seed-" names come from the seed folder on the class path,
 * anything else is 404. One connection per request.
 */
final class CloudFileServer implements Runnable {

    private static CloudFileServer running;

    private final ServerSocket server;
    private volatile File root;

    private CloudFileServer(ServerSocket server) {
        this.server = server;
    }

    /** Starts the server once, on the given port when it is free, and serves root. Returns the port. */
    static synchronized int start(File root, int port) throws IOException {
        if (running == null) {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            ServerSocket socket;
            try {
                socket = new ServerSocket(port, 50, local);
            } catch (IOException e) {
                socket = new ServerSocket(0, 50, local);
            }
            running = new CloudFileServer(socket);
            Thread thread = new Thread(running, "cloud-files");
            thread.setDaemon(true);
            thread.start();
        }
        running.root = root;
        return running.server.getLocalPort();
    }

    /** http://127.0.0.1:&lt;port&gt;, to which the stored "/files/..." paths are appended. */
    static synchronized String base() {
        return "http://127.0.0.1:" + running.server.getLocalPort();
    }

    @Override
    public void run() {
        while (true) {
            try {
                Socket socket = server.accept();
                Thread thread = new Thread(() -> serve(socket), "cloud-files-request");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream();
             OutputStream out = new BufferedOutputStream(s.getOutputStream())) {
            String[] request = String.valueOf(readLine(in)).split(" ");
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                // The headers change nothing.
            }
            String path = request.length > 1 ? request[1].split("\\?")[0] : "";
            String name = path.startsWith("/files/") ? path.substring(7) : "";
            byte[] body = "GET".equals(request[0]) ? read(name) : null;
            String head = body == null ? "404 Not Found" : "200 OK";
            if (body == null)
                body = "Not Found".getBytes(StandardCharsets.UTF_8);
            out.write(("HTTP/1.1 " + head + "\r\nContent-Type: " + (head.startsWith("200") ? type(name) : "text/plain")
                    + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
        } catch (IOException ignored) {
            // The client went away.
        }
    }

    /** The bytes of a stored or seed file, or null. */
    private byte[] read(String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith("."))
            return null;
        try {
            if (name.startsWith("seed-"))
                return CloudStore.bytes(ParseCloud.class.getResourceAsStream("seed/" + name.substring(5)));
            File file = new File(root, name);
            return file.isFile() ? CloudStore.bytes(new FileInputStream(file)) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": case "gif": case "webp": return "image/" + ext;
            case "jpg": case "jpeg": return "image/jpeg";
            case "wav": return "audio/wav";
            case "mp3": return "audio/mpeg";
            case "m4a": return "audio/mp4";
            case "aac": return "audio/aac";
            default: return "application/octet-stream";
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n')
            if (c != '\r')
                line.write(c);
        return c == -1 && line.size() == 0 ? null : line.toString("ISO-8859-1");
    }
}
