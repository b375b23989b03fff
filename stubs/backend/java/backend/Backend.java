// Stand-in for the app's backend, not the real server: a small HTTP server on 127.0.0.1 (JDK
// HttpServer + Gson) that serves what the app calls: the JSON operations named by the
// method_name header (apiv4.php), the users feed form POST (encv5.php), image uploads
// (upload.php) and the uploaded images, the update file (json.json), Nominatim-shaped reverse
// geocoding (/reverse) and generated images for any other image GET (flags...).
// Start alone: mvn -q test-compile exec:java -Dexec.mainClass=backend.Backend -Dexec.classpathScope=test -Dexec.args=PORT
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store = new Store();
    private final Set<String> broken = ConcurrentHashMap.newKeySet();

    private Backend(int port) throws IOException {
        store.load(readData());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static Backend start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Test hook: the stored data. */
    public Store store() { return store; }

    /** Test hook: methods (or last path parts, such as encv5.php) answered with an HTML error page, as a failing server does. */
    public Set<String> broken() { return broken; }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + b.port());
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
    }

    static JsonObject readData() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("/data.json");
        if (in == null) {
            Path p = Paths.get("stubs/backend/data.json");
            if (!Files.exists(p)) throw new IOException("data.json not found on the class path nor at " + p.toAbsolutePath());
            in = Files.newInputStream(p);
        }
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestHeaders().getFirst("method_name");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (broken.contains(method != null ? method : path.substring(path.lastIndexOf('/') + 1))) send(ex, 200, "text/html", "<html><body>Internal Server Error</body></html>".getBytes(StandardCharsets.UTF_8));
            else if (path.endsWith("/upload.php")) upload(ex, body);
            else if (path.startsWith("/uploads/")) {
                byte[] img = uploaded(path.substring(9));
                if (img != null) send(ex, 200, "image/jpeg", img);
                else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            else if (path.endsWith("/reverse")) reverse(ex);
            else if (path.endsWith("json.json")) {
                JsonObject o;
                synchronized (store) { o = store.update.deepCopy(); }
                json(ex, o);
            } else if (path.endsWith("encv5.php")) json(ex, store.feed(form(ex, body)));
            else if (method != null) json(ex, store.call(method, parse(body)));
            else if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)$")) send(ex, 200, path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg", image(path));
            else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private byte[] uploaded(String name) {
        synchronized (store) { return store.uploads.get(name); }
    }

    static JsonObject parse(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return new JsonObject();
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /** Form fields of an x-www-form-urlencoded body, and of the query. */
    static Map<String, String> form(HttpExchange ex, byte[] body) {
        Map<String, String> m = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        for (String src : new String[]{q, new String(body, StandardCharsets.UTF_8)}) {
            if (src == null || src.isEmpty()) continue;
            for (String kv : src.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private void reverse(HttpExchange ex) throws IOException {
        Map<String, String> q = form(ex, new byte[0]);
        double[] p = Store.ll(Store.str(q.get("lat")), Store.str(q.get("lon")));
        json(ex, p == null ? Store.res("error", "Unable to geocode") : store.reverse(p[0], p[1]));
    }

    /** multipart/form-data with a "file" part (and an optional "email" text part). */
    private void upload(HttpExchange ex, byte[] body) throws IOException {
        String ct = Store.str(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = ct.indexOf("boundary=");
        byte[] file = null;
        String fileName = "", email = "";
        if (b >= 0) {
            String boundary = ct.substring(b + 9).split(";")[0].replace("\"", "").trim();
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next - 2 >= headEnd + 4 ? next - 2 : next; // drop the CRLF before the delimiter
                byte[] part = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
                String name = attr(head, "name");
                if (name.equals("file")) { file = part; fileName = attr(head, "filename"); }
                else if (name.equals("email")) email = new String(part, StandardCharsets.UTF_8).trim();
                pos = next;
            }
        }
        if (file == null || file.length == 0) {
            json(ex, Store.res("success", "0", "message", "No file received"));
            return;
        }
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase().replaceAll("[^.a-z0-9]", "") : ".jpg";
        String name;
        synchronized (store) {
            name = (email.isEmpty() ? "img" : email.replaceAll("[^A-Za-z0-9]", "_")) + "_" + (store.seq++) + ext;
            store.uploads.put(name, file);
        }
        String host = Store.str(ex.getRequestHeaders().getFirst("Host"));
        if (host.isEmpty()) host = "127.0.0.1:" + port();
        json(ex, Store.res("success", "1", "url", "http://" + host + "/uploads/" + name));
    }

    static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i);\\s*" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : "";
    }

    static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A small image in a colour taken from the path, for photos and flags the stand-in does not hold. */
    static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int h = path.hashCode();
        g.setColor(new Color(h & 0xffffff));
        g.fillRect(0, 0, 64, 64);
        g.setColor(new Color(~h & 0xffffff));
        g.fillOval(16, 16, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, path.toLowerCase().endsWith(".png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    static void json(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
