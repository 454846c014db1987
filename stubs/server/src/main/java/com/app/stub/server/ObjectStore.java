// The stand-in server for the app's backend (not the real one): the object store that the OSS SDK's
// resumable upload talks to (multipart initiate, parts, complete, list parts, abort), the relay in
// front of it, and the file downloads with Range support.
package com.app.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;

final class ObjectStore {
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** Multipart uploads in progress: upload id to {key, parts by number}. */
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();

    private static final class Upload {
        final String key;
        final ConcurrentSkipListMap<Integer, byte[]> parts = new ConcurrentSkipListMap<>();

        Upload(String key) {
            this.key = key;
        }
    }

    byte[] get(String key) {
        return objects.get(key);
    }

    void put(String key, byte[] data) {
        objects.put(key, data);
    }

    /** A small solid PNG of the given colour (e.g. "ff873d"). */
    static byte[] png(String rgb) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(Integer.parseInt(rgb, 16)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A request on the store's own paths: "//key" from the SDK with an IP endpoint, or "/key". */
    void oss(HttpExchange ex, String key, Map<String, String> q, byte[] body) throws IOException {
        String m = ex.getRequestMethod();
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
        String host = ex.getRequestHeaders().getFirst("Host");
        String bucket = host == null ? "" : host.split("[.:]")[0];
        String uploadId = q.get("uploadId");
        if ("POST".equals(m) && q.containsKey("uploads")) {
            String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            uploads.put(id, new Upload(key));
            xml(ex, 200, "<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>" + esc(key)
                    + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
            return;
        }
        if (uploadId != null) {
            Upload up = uploads.get(uploadId);
            if (up == null || !up.key.equals(key)) {
                error(ex, 404, "NoSuchUpload", "The specified upload does not exist.");
                return;
            }
            if ("PUT".equals(m) && q.containsKey("partNumber")) {
                up.parts.put(Integer.parseInt(q.get("partNumber")), body);
                ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                send(ex, 200, null, null);
            } else if ("POST".equals(m)) {
                complete(ex, up, uploadId, bucket, new String(body, StandardCharsets.UTF_8));
            } else if ("GET".equals(m)) {
                StringBuilder x = new StringBuilder("<ListPartsResult><Bucket>" + bucket + "</Bucket><Key>" + esc(key)
                        + "</Key><UploadId>" + uploadId + "</UploadId><IsTruncated>false</IsTruncated>");
                for (Map.Entry<Integer, byte[]> p : up.parts.entrySet()) {
                    x.append("<Part><PartNumber>").append(p.getKey()).append("</PartNumber><ETag>\"")
                            .append(md5(p.getValue())).append("\"</ETag><Size>").append(p.getValue().length)
                            .append("</Size></Part>");
                }
                xml(ex, 200, x.append("</ListPartsResult>").toString());
            } else if ("DELETE".equals(m)) {
                uploads.remove(uploadId);
                send(ex, 204, null, null);
            } else {
                error(ex, 400, "InvalidRequest", "Unsupported request.");
            }
            return;
        }
        if ("PUT".equals(m)) {
            objects.put(key, body);
            ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            send(ex, 200, null, null);
        } else if ("GET".equals(m)) {
            serve(ex, key);
        } else if ("DELETE".equals(m)) {
            objects.remove(key);
            send(ex, 204, null, null);
        } else {
            error(ex, 400, "InvalidRequest", "Unsupported request.");
        }
    }

    /** Joins the parts listed in the CompleteMultipartUpload body, in part-number order. */
    private void complete(HttpExchange ex, Upload up, String uploadId, String bucket, String req) throws IOException {
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        Matcher pm = Pattern.compile("<PartNumber>(\\d+)</PartNumber>").matcher(req);
        java.util.TreeSet<Integer> numbers = new java.util.TreeSet<>();
        while (pm.find()) numbers.add(Integer.parseInt(pm.group(1)));
        if (numbers.isEmpty()) numbers.addAll(up.parts.keySet());
        for (int n : numbers) {
            byte[] part = up.parts.get(n);
            if (part == null) {
                error(ex, 400, "InvalidPart", "Part " + n + " was not uploaded.");
                return;
            }
            joined.write(part);
        }
        byte[] data = joined.toByteArray();
        objects.put(up.key, data);
        uploads.remove(uploadId);
        ex.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
        xml(ex, 200, "<CompleteMultipartUploadResult><Location>" + esc(up.key) + "</Location><Bucket>" + bucket
                + "</Bucket><Key>" + esc(up.key) + "</Key><ETag>\"" + md5(data) + "\"</ETag></CompleteMultipartUploadResult>");
    }

    /** A stored object: 200 with Content-Length (text gzipped and chunked when the client takes gzip), or 206 with Content-Range for "Range: bytes=N-[M]". */
    void serve(HttpExchange ex, String key) throws IOException {
        byte[] data = objects.get(key);
        if (data == null) {
            error(ex, 404, "NoSuchKey", "The specified key does not exist.");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(key);
        if (type != null && type.startsWith("text/")) type += ";charset=utf-8";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher r = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        if (r == null || !r.matches() || (r.group(1).isEmpty() && r.group(2).isEmpty())) {
            String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
            if (range == null && type != null && type.startsWith("text/") && accept != null && accept.contains("gzip")) {
                // text goes out gzipped and chunked, with no length, as web servers commonly send it
                ex.getResponseHeaders().set("Content-Type", type);
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
                ex.sendResponseHeaders(200, 0);
                try (OutputStream out = new GZIPOutputStream(ex.getResponseBody())) {
                    out.write(data);
                }
                ex.close();
                return;
            }
            send(ex, 200, type, data);
            return;
        }
        long start, end;
        if (r.group(1).isEmpty()) {
            start = Math.max(0, data.length - Long.parseLong(r.group(2)));
            end = data.length - 1;
        } else {
            start = Long.parseLong(r.group(1));
            end = r.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(r.group(2)), data.length - 1);
        }
        if (start >= data.length || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, null, null);
            return;
        }
        byte[] part = new byte[(int) (end - start + 1)];
        System.arraycopy(data, (int) start, part, 0, part.length);
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        send(ex, 206, type, part);
    }

    /**
     * With an IP endpoint the SDK sends "//key" as the request path, which the JDK's HttpServer reads
     * as a host name and answers 404 before any handler runs. So the OSS endpoint is this relay on
     * its own loopback port: it passes each request on to the server with "//key" turned into
     * "/key" (messages are framed by Content-Length), and the answers back with their header names
     * restored (see answers).
     */
    static ServerSocket relay(int target, ExecutorService pool) throws IOException {
        ServerSocket ss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket c = ss.accept();
                    Socket s = new Socket(InetAddress.getLoopbackAddress(), target);
                    pool.execute(() -> requests(c, s));
                    pool.execute(() -> answers(s, c));
                } catch (IOException | RuntimeException closed) {
                    // the relay was stopped, or the server is gone
                }
            }
        });
        return ss;
    }

    private static void requests(Socket c, Socket s) {
        pass(c, s, h -> {
            int sp = h.indexOf(' ');
            return h.startsWith("//", sp + 1) ? h.substring(0, sp + 1) + h.substring(sp + 2) : h;
        });
    }

    /**
     * The JDK's HttpServer sends header names as "Content-type" and "Etag", and the SDK looks its
     * headers up by exact name (without "Content-Type: application/xml" it cannot read the
     * completed upload), so the answers get the names the store set.
     */
    private static void answers(Socket s, Socket c) {
        pass(s, c, h -> h.replaceAll("(?im)^content-type:", "Content-Type:").replaceAll("(?im)^etag:", "ETag:")
                .replaceAll("(?im)^x-oss-request-id:", "x-oss-request-id:"));
    }

    /** Passes HTTP messages (each a head and a Content-Length body) from one socket to the other. */
    private static void pass(Socket from, Socket to, java.util.function.UnaryOperator<String> head) {
        try {
            InputStream in = new BufferedInputStream(from.getInputStream());
            OutputStream out = to.getOutputStream();
            byte[] b = new byte[8192];
            while (true) {
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                int x, m = 0;
                while (m < 4 && (x = in.read()) != -1) {
                    raw.write(x);
                    m = x == (m % 2 == 0 ? '\r' : '\n') ? m + 1 : x == '\r' ? 1 : 0;
                }
                if (m < 4) break;
                String h = head.apply(new String(raw.toByteArray(), StandardCharsets.ISO_8859_1));
                out.write(h.getBytes(StandardCharsets.ISO_8859_1));
                Matcher cl = Pattern.compile("(?im)^content-length:\\s*(\\d+)").matcher(h);
                long left = cl.find() ? Long.parseLong(cl.group(1)) : 0;
                while (left > 0 && (x = in.read(b, 0, (int) Math.min(b.length, left))) != -1) {
                    out.write(b, 0, x);
                    left -= x;
                }
                out.flush();
            }
        } catch (IOException ignored) {
            // either side closed
        } finally {
            close(from, to);
        }
    }

    private static void close(Socket... sockets) {
        for (Socket x : sockets) {
            try {
                x.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static void error(HttpExchange ex, int code, String err, String msg) throws IOException {
        xml(ex, code, "<Error><Code>" + err + "</Code><Message>" + msg + "</Message><RequestId>"
                + UUID.randomUUID().toString().replace("-", "") + "</RequestId></Error>");
    }

    private static void xml(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8));
    }

    /** An empty or null body is sent as Content-Length 0 (none for 204). */
    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (body == null || body.length == 0) {
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String md5(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02X", x));
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
