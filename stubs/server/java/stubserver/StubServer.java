// Stand-in for the app's backend server, for local runs and tests. It is not the real backend:
// it serves every path the app calls (see com.galnelor.milord.http.UrlList) from in-memory state
// seeded from seed.json (system property "stub.seed", default stubs/server/seed.json), plus the
// static pages, generated images and uploaded files those answers point to.
// Run: java -cp <classes>:<gson.jar> stubserver.StubServer [port]   (default port 18016)
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** One parsed request: text fields from the query string, a url-encoded or a multipart body. */
    static final class Req {
        String path;
        String base; // http://host:port, used to make absolute URLs
        final Map<String, String> fields = new HashMap<>();
        byte[] file;         // the multipart part named "image", if any
        String fileName = "", fileType = "";

        String get(String k) {
            String v = fields.get(k);
            return v == null ? "" : v.trim();
        }
    }

    /** A stored upload, served back under /uploads/. */
    static final class Upload {
        final byte[] data;
        final String type;

        Upload(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final Api api;
    private final Set<String> failing = ConcurrentHashMap.newKeySet();

    private StubServer(HttpServer server, Api api) {
        this.server = server;
        this.api = api;
        this.pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a stand-in on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            Api api = new Api(System.getProperty("stub.seed", "stubs/server/seed.json"));
            return new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), api);
        } catch (IOException e) {
            throw new RuntimeException("cannot start stub server: " + e, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code made for that phone (any purpose), or null. */
    public String lastCode(String phone) {
        return api.lastCode(phone);
    }

    /** The feedback received so far, "uid: text" each ("匿名" for anonymous feedback). */
    public List<String> feedback() {
        return api.feedback();
    }

    /** Makes requests to that path (e.g. "/api/misc/tools") answer 500, as a failed request, or answer again. */
    public void fail(String path, boolean on) {
        if (on) failing.add(path);
        else failing.remove(path);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18016;
        StubServer s = start(port);
        System.out.println("Stub server on http://127.0.0.1:" + s.port() + "/");
    }

    // ---------------------------------------------------------------- plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = parse(ex);
            String p = r.path;
            if (failing.contains(p)) {
                send(ex, 500, "text/plain; charset=utf-8", "failing".getBytes(StandardCharsets.UTF_8));
            } else if (p.startsWith("/api/")) {
                send(ex, 200, "application/json; charset=utf-8", api.call(r).getBytes(StandardCharsets.UTF_8));
            } else if (p.startsWith("/uploads/")) {
                Upload u = api.upload(p.substring("/uploads/".length()));
                if (u == null) notFound(ex);
                else send(ex, 200, u.type, u.data);
            } else if (p.startsWith("/img/") && p.endsWith(".png")) {
                send(ex, 200, "image/png", image(p));
            } else if (p.startsWith("/html/")) {
                String html = api.page(p.substring("/html/".length()), r.base);
                if (html == null) notFound(ex);
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                notFound(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host);
        form(ex.getRequestURI().getRawQuery(), r.fields);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            multipart(body, type, r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.fields);
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    /** Minimal multipart/form-data reader: text parts become fields, the part "image" the file. */
    private static void multipart(byte[] body, String type, Req r) {
        String boundary = null;
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = next - 2; // CRLF before the next boundary
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerParam(head, "name"), fileName = headerParam(head, "filename");
            String ctype = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) ctype = line.substring(13).trim();
            }
            if (name != null) {
                if (fileName != null || "image".equals(name)) {
                    if ("image".equals(name)) {
                        r.file = data;
                        r.fileName = fileName == null ? "" : fileName;
                        r.fileType = ctype;
                    }
                } else {
                    r.fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) continue;
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** A small generated PNG for any /img/... path (center icons, tags, tool and message images). */
    private static byte[] image(String path) throws IOException {
        int h = path.hashCode();
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(60 + (h & 0x7f), 90 + ((h >> 8) & 0x7f), 120 + ((h >> 16) & 0x7f)));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(28, 28, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
