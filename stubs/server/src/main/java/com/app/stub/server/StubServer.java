// The stand-in server for the app's backend (not the real one): one JDK HttpServer on 127.0.0.1
// answering the API under /api/ and file downloads under /files/, and the object store for the OSS
// SDK (reached through a relay on a second port, see ObjectStore.relay).
package com.app.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private volatile ObjectStore store = new ObjectStore();
    private volatile Api api;
    private final ServerSocket oss;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api = new Api(store, "http://127.0.0.1:" + port());
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        oss = ObjectStore.relay(port(), pool);
    }

    /** Starts the server on a loopback port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The API base URL, the value for the system property "api.base.url". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** The OSS endpoint (the relay's own port), the value for the system property "oss.endpoint". */
    public String ossEndpoint() {
        return "http://127.0.0.1:" + oss.getLocalPort();
    }

    /** Drops all state and loads the seed data again. */
    public void reset() throws IOException {
        ObjectStore fresh = new ObjectStore();
        api = new Api(fresh, "http://127.0.0.1:" + port());
        store = fresh;
    }

    public void stop() {
        try {
            oss.close();
        } catch (IOException ignored) {
            // already closed
        }
        http.stop(0);
        pool.shutdownNow();
    }

    /** The SMS code last sent to this mobile (any purpose), or null. */
    public String smsCode(String mobile) {
        return api.smsCode(mobile);
    }

    /** The bytes stored under an object key (uploads, avatars, seed files), or null. */
    public byte[] object(String key) {
        return store.get(key);
    }

    /** Copies of the charges: charge_id, uid, goods_id, goods_name, price, pay_way, paid, create_time. */
    public List<Map<String, Object>> charges() {
        return api.charges();
    }

    /** The feedback texts received, oldest first. */
    public List<String> feedback() {
        return api.feedback();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = Json.query(ex.getRequestURI().getRawQuery());
            byte[] body = Json.readAll(ex.getRequestBody());
            if (path.startsWith("/api/")) {
                Map<String, Object> reply = api.handle(path.substring(5), q, body,
                        ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestHeaders().getFirst("access-token"),
                        ex.getRequestHeaders().getFirst("device-os"), ex.getRemoteAddress().getAddress().getHostAddress());
                ObjectStore.send(ex, reply == null ? 404 : 200, "application/json;charset=utf-8",
                        Json.bytes(reply == null ? Json.map("status", 0, "msg", "接口不存在") : reply));
            } else if (path.startsWith("/files/")) {
                store.serve(ex, path.substring(7));
            } else {
                store.oss(ex, path.replaceFirst("^/+", ""), q, body);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            ObjectStore.send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /** Standalone run: API port from the first argument or 8080 (the OSS endpoint gets a free port); runs until killed. */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stand-in server] api.base.url=" + s.baseUrl());
        System.out.println("[stand-in server] oss.endpoint=" + s.ossEndpoint());
    }
}
