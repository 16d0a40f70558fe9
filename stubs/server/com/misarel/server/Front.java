// Stand-in of the app's server, written for this project (the real server can't be had).
package com.misarel.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The listening side of the stand-in: takes each connection on 127.0.0.1, collapses "//" in the
 * request path (some app URLs read "host:8443//api/...", which com.sun.net.httpserver refuses as
 * a URI with an authority), asks for "Connection: close", and relays the bytes to the HTTP server.
 */
final class Front {

    private final int innerPort;
    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-front");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean closed;

    Front(int innerPort) throws IOException {
        this.innerPort = innerPort;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        pool.execute(this::acceptLoop);
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket c = socket.accept();
                pool.execute(() -> relay(c));
            } catch (IOException e) {
                if (closed) {
                    return;
                }
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket back = new Socket(InetAddress.getByName("127.0.0.1"), innerPort)) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String head = readHead(in);
            if (head == null) {
                return;
            }
            OutputStream toBack = back.getOutputStream();
            toBack.write(rewrite(head).getBytes(StandardCharsets.ISO_8859_1));
            toBack.flush();
            pool.execute(() -> pipe(in, toBack));
            pipe(back.getInputStream(), c.getOutputStream());
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** The request head up to and including the blank line; null at end of stream. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int state = 0;
        int x;
        while ((x = in.read()) >= 0) {
            b.write(x);
            state = (x == '\r' && (state == 0 || state == 2)) ? state + 1
                    : (x == '\n' && (state == 1 || state == 3)) ? state + 1 : 0;
            if (state == 4) {
                return b.toString("ISO-8859-1");
            }
        }
        return null;
    }

    static String rewrite(String head) {
        String[] lines = head.split("\r\n");
        StringBuilder out = new StringBuilder();
        String[] first = lines[0].split(" ", 3);
        if (first.length == 3) {
            String target = first[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            target = path.replaceAll("/{2,}", "/") + (q < 0 ? "" : target.substring(q));
            out.append(first[0]).append(' ').append(target).append(' ').append(first[2]);
        } else {
            out.append(lines[0]);
        }
        out.append("\r\n");
        for (int i = 1; i < lines.length; i++) {
            if (!lines[i].isEmpty() && !lines[i].regionMatches(true, 0, "Connection:", 0, 11)) {
                out.append(lines[i]).append("\r\n");
            }
        }
        return out.append("Connection: close\r\n\r\n").toString();
    }

    private static void pipe(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // one side closed
        }
    }
}
