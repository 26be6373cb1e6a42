/* Stand-in for the mall backend (http://api.example/... and http://mall.example/..., one backend
   with one state): a small in-memory HTTP server on the loopback, reached by the app through the
   JVM's http.proxyHost/http.proxyPort. It answers /index.php/Api/<Controller>/<action> from its
   state (seeded from seed.json beside it), and serves the pictures its data names (solid PNGs made
   at request time), uploaded files, a few HTML pages and the update file. A new SMS code is
   written to its log, as an SMS would reach the phone. */
package mall;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONObject;

public class MallServer {

    private static final String API = "/index.php/Api/";

    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Req.Handler> routes = new HashMap<>();
    private final Mall mall;
    private HttpServer server;

    private MallServer() {
        mall = new Mall(this);
        AccountApi.register(routes, mall);
        ShopApi.register(routes, mall);
        OrderApi.register(routes, mall);
    }

    /** Loads the seed, binds a free loopback port and starts serving. */
    public static MallServer start() {
        MallServer s = new MallServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        s.server.createContext("/", s::handle);
        s.server.start();
        s.log("mall stand-in on port " + s.port());
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points the JVM's HTTP proxy (okhttp, Glide) at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        server.stop(0);
    }

    /** Every line written so far: requests with their answer codes, and "SMS to <account>: <code>". */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    void log(String line) {
        log.add(line);
        System.out.println("[mall] " + line);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "" : uri.getPath();
            String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            if (host != null) host = host.replaceAll(":\\d+$", "");
            byte[] body = readAll(ex.getRequestBody());
            if (host != null && !host.equals("api.example") && !host.equals("mall.example")
                    && !host.equals("localhost") && !host.equals(InetAddress.getLoopbackAddress().getHostAddress())) {
                send(ex, 404, "text/plain", ("unknown host " + host).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(API)) {
                Req r = new Req(path.substring(API.length()), ex.getRequestHeaders().getFirst("token"));
                parse(r, ex.getRequestHeaders().getFirst("Content-Type"), body);
                String json = api(host, r);
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/pic/")) {
                send(ex, 200, "image/png", png(96, 96, path.hashCode()));
            } else if (mall.file(path) != null) {
                send(ex, 200, contentType(path), mall.file(path));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs one API route against the state; always an envelope {code, message, data}. */
    private synchronized String api(String host, Req r) {
        String code = "1";
        String message;
        Object data;
        try {
            mall.expireOrders();
            r.member = mall.memberOfToken(r.token);
            Req.Handler h = routes.get(r.route);
            if (h == null) throw new Req.Fail("接口不存在");
            data = h.handle(r);
            message = r.msg;
        } catch (Req.Fail f) {
            code = "0";
            message = f.getMessage();
            data = null;
        } catch (Exception e) {
            e.printStackTrace();
            code = "0";
            message = "服务器错误：" + e;
            data = null;
        }
        log(host + " " + r.route + " " + r.fields + (r.files.isEmpty() ? "" : " files" + r.files.keySet()) + " -> " + code + " " + message);
        return Mall.obj("code", code, "message", message, "data", data == null ? new JSONObject() : data).toString();
    }

    /** Fills the request's fields and files from a form-urlencoded or multipart body. */
    private static void parse(Req r, String contentType, byte[] body) throws IOException {
        String ct = contentType == null ? "" : contentType;
        if (ct.startsWith("multipart/form-data")) {
            String boundary = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int at = text.indexOf(boundary);
            while (at >= 0) {
                int start = at + boundary.length();
                if (text.startsWith("--", start)) break;
                int headEnd = text.indexOf("\r\n\r\n", start);
                int next = text.indexOf("\r\n" + boundary, headEnd);
                if (headEnd < 0 || next < 0) break;
                String head = text.substring(start, headEnd);
                String name = head.replaceAll("(?s).*?[;\\s]name=\"([^\"]*)\".*", "$1");
                byte[] value = new byte[next - headEnd - 4];
                System.arraycopy(body, headEnd + 4, value, 0, value.length);
                if (head.contains("filename=\"")) {
                    String file = new String(head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1")
                            .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    r.files.put(name, new Req.Upload(file, value));
                } else {
                    r.fields.put(name, new String(value, StandardCharsets.UTF_8));
                }
                at = next + 2;
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                r.fields.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".html")) return "text/html; charset=utf-8";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    /** A plain solid w×h RGB PNG whose colour comes from seed. */
    static byte[] png(int w, int h, int seed) throws IOException {
        int rgb = 0x404040 | (seed & 0xBFBFBF);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
