// Stand-in for the NAS (core): one HTTP server on 127.0.0.1 that answers the NAS calls and the vendor hosts'
// calls by path, the QR-login websocket, LAN discovery, and the controls that tests and the start command use.
package nasstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class NasStub {
    public static final String USER_NAME = "admin";
    public static final String PASSWORD = "nas12345";

    /** Who may call a route: the vendor's hosts, the NAS without a session (login), the NAS with a session. */
    enum Access { VENDOR, OPEN, SESSION }

    interface Route {
        void handle(Call call) throws IOException;
    }

    private record Entry(Access access, Route route) {
    }

    final Store store;
    /** The loopback address it serves on: 127.0.0.1, or the system property "nas.host" (127.0.0.2, ...). */
    final String host = System.getProperty("nas.host", "127.0.0.1");
    private final Map<String, Entry> routes = new ConcurrentHashMap<>();
    private HttpServer http;
    private QrSocket qr;
    private Discovery discovery;
    private volatile boolean nasGone;

    private NasStub(Path dataDir) throws IOException {
        store = new Store(Files.createDirectories(dataDir));
        new AccountRoutes(this);
        FileRoutes files = new FileRoutes(this);
        new FilmRoutes(this, files);
        new AlbumRoutes(this);
        new PlayRoutes(this, files);
    }

    public static NasStub start(Path dataDir, int httpPort, int udpPort) throws IOException {
        return start(dataDir, httpPort, udpPort, 0);
    }

    /** A port of 0 takes a free one; the getters tell which. */
    public static NasStub start(Path dataDir, int httpPort, int udpPort, int wsPort) throws IOException {
        NasStub nas = new NasStub(dataDir);
        InetAddress loopback = InetAddress.getByName(nas.host);
        nas.http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        nas.http.createContext("/", nas::serve);
        nas.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "nas-http");
            t.setDaemon(true);
            return t;
        }));
        nas.http.start();
        nas.qr = new QrSocket(nas, new InetSocketAddress(loopback, wsPort));
        nas.qr.open();
        nas.discovery = new Discovery(nas, new InetSocketAddress(loopback, udpPort));
        System.out.println("[nas] up: http " + nas.httpPort() + ", ws " + nas.wsPort() + ", udp " + nas.udpPort());
        return nas;
    }

    public String host() {
        return host;
    }

    public void stop() {
        discovery.close();
        try {
            qr.stop(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        http.stop(0);
    }

    /** Registers a route; a path ending in "/" also serves every path below it. */
    void route(String path, Access access, Route route) {
        routes.put(path, new Entry(access, route));
    }

    private Entry find(String path) {
        Entry entry = routes.get(path);
        for (String p = path; entry == null && p.lastIndexOf('/') > 0; ) {
            p = p.substring(0, p.lastIndexOf('/'));
            entry = routes.get(p + "/");
        }
        return entry;
    }

    private void serve(HttpExchange exchange) {
        try (exchange) {
            System.out.println("[nas] " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            Call call = new Call(exchange);
            Entry entry = find(call.path);
            if (entry == null) {
                call.send(404, "text/plain", ("no route " + call.path).getBytes());
            } else if (nasGone && entry.access != Access.VENDOR) {
                call.fail("MSG_NAS_CONNECTION_LOST");
            } else if (entry.access == Access.SESSION && !authorize(call)) {
                return;
            } else {
                entry.route.handle(call);
            }
        } catch (Exception e) {
            System.out.println("[nas] failed: " + e);
            e.printStackTrace(System.out);
        }
    }

    /** The app sends sid and nas as query parameters or as headers (NasInterceptor). */
    private boolean authorize(Call call) throws IOException {
        String sid = call.param("sid");
        String nas = call.param("nas");
        call.session = sid == null ? null : store.sessions.get(sid);
        if (call.session == null) {
            call.fail("MSG_USER_NEED_LOGIN");
        } else if (nas != null && !nas.isEmpty() && !nas.equals(store.serial)) {
            call.fail("MSG_SID_NAS_INVALID");
        } else {
            return true;
        }
        return false;
    }

    boolean nasGone() {
        return nasGone;
    }

    /** The phone's answer to the code shown now; false when no socket of that code is connected. */
    public boolean approveQr(boolean accept) {
        return qr.answer(store.currentQr, accept);
    }

    /** While gone, NAS calls answer MSG_NAS_CONNECTION_LOST and discovery stays silent. */
    public void setNasGone(boolean gone) {
        nasGone = gone;
    }

    /** Every session given out so far becomes invalid. */
    public void invalidateSessions() {
        store.sessions.clear();
    }

    /** Offers an update to clients older than version; the apk is served from this server. */
    public void publishUpdate(String version, Path apk) throws IOException {
        store.release = new Store.Release(version, apk, Store.md5(Files.readAllBytes(apk)));
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int wsPort() {
        return qr.getPort();
    }

    public int udpPort() {
        return discovery.port();
    }

    public String userName() {
        return USER_NAME;
    }

    public String password() {
        return PASSWORD;
    }
}
