// Backend stand-in for the app's servers (which can't be had here): one JDK HTTP server on
// 127.0.0.1:80 and, with a self-signed certificate, :443. It answers every path the app requests,
// whatever the host, from data kept in memory and seeded from stubs/backend/seed.json. The test
// JVM resolves the hosts that src/main/java's URLs name to 127.0.0.1 through the hosts file that
// start() writes (-Djdk.net.hosts.file), and trusts the certificate (-Djavax.net.ssl.trustStore).
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowMediaPlayer;

public final class Backend {
    private static final String PASSWORD = "changeit";
    /** The fields each partnership type must carry, as the forms send them. */
    private static final Map<String, String[]> PARTNER_FIELDS = new HashMap<>();

    static {
        PARTNER_FIELDS.put("sponsor", new String[]{"name", "email", "phone", "birthdate", "church", "gender", "payment", "currency", "amount"});
        PARTNER_FIELDS.put("station", new String[]{"name", "email", "phone", "birthdate", "country", "station", "currency", "amount"});
        PARTNER_FIELDS.put("language", new String[]{"name", "email", "phone", "birthdate", "country", "languagen"});
    }

    private static HttpServer http;
    private static HttpsServer https;
    private static boolean prepared;

    private static JSONObject data;
    /** Video views by video uid. */
    public static final Map<String, Integer> views = new HashMap<>();
    /** Notification views by notification uid. */
    public static final Map<String, Integer> notificationViews = new HashMap<>();
    /** Recorded partnership submissions, each as its parameters. */
    public static final List<Map<String, String>> partnerships = new ArrayList<>();
    /** Requests served, by the path's file name; those over TLS also as "https:" and the file name. */
    private static final Map<String, Integer> hits = new HashMap<>();

    private Backend() {
    }

    /**
     * Starts both servers if they are down, with the data as seeded. The host device it runs on
     * can play any media, its notification sound among them.
     */
    public static synchronized void start() throws Exception {
        // Robolectric's media player is given a 60000 ms duration with no preparation delay for
        // every source, whatever its data, unlike a real device, where the length comes from the
        // media itself.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        if (!prepared) {
            writeHostsAndCertificate();
            prepared = true;
        }
        reset();
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", Backend::handle);
            http.start();
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", Backend::handle);
            https.start();
        }
    }

    /** Stops both servers: the app's requests are then refused. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = null;
            https = null;
        }
    }

    /** Drops all that was posted and counted, and reloads the seed data. */
    public static synchronized void reset() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
        views.clear();
        notificationViews.clear();
        partnerships.clear();
        hits.clear();
    }

    public static synchronized int hits(String file) {
        return hits.getOrDefault(file, 0);
    }

    /** Runs the main looper until cond holds, failing after ten seconds. */
    public static void until(BooleanSupplier cond) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(10);
        }
    }

    /** Maps every host that the app's URLs name to 127.0.0.1, and makes a certificate for the https ones. */
    private static void writeHostsAndCertificate() throws Exception {
        TreeSet<String> hosts = new TreeSet<>();
        TreeSet<String> secure = new TreeSet<>();
        Pattern url = Pattern.compile("(https?)://([A-Za-z0-9.-]+)");
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Matcher m = url.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                while (m.find()) {
                    hosts.add(m.group(2));
                    if (m.group(1).equals("https")) {
                        secure.add("dns:" + m.group(2));
                    }
                }
            }
        }
        StringBuilder map = new StringBuilder("127.0.0.1 localhost\n");
        for (String host : hosts) {
            map.append("127.0.0.1 ").append(host).append('\n');
        }
        Files.write(Paths.get(System.getProperty("jdk.net.hosts.file")), map.toString().getBytes(StandardCharsets.UTF_8));

        File store = new File(System.getProperty("javax.net.ssl.trustStore"));
        store.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=" + secure.first().substring(4), "-ext", "SAN=" + String.join(",", secure),
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
    }

    /** Robolectric puts Conscrypt first; a SunJSSE server handshake would break TLS for the JVM. */
    private static SSLContext sslContext() throws Exception {
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt == null) {
            conscrypt = org.conscrypt.Conscrypt.newProvider();
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", conscrypt);
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String file = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if (exchange.getRequestMethod().equals("POST")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            InputStream in = exchange.getRequestBody();
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            params.putAll(parse(body.toString("UTF-8")));
        }
        int status = 200;
        String type = "application/json";
        byte[] reply;
        try {
            synchronized (Backend.class) {
                hits.merge(file, 1, Integer::sum);
                if (exchange instanceof HttpsExchange) {
                    hits.merge("https:" + file, 1, Integer::sum);
                }
                Object answer = answer(file, params);
                if (answer == null) {
                    status = 404;
                    reply = "not found".getBytes(StandardCharsets.UTF_8);
                } else if (answer instanceof byte[]) {
                    type = "image/png";
                    reply = (byte[]) answer;
                } else {
                    if (answer instanceof String) {
                        type = "text/plain";
                    }
                    reply = answer.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (JSONException e) {
            status = 500;
            reply = e.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static Object answer(String file, Map<String, String> p) throws JSONException, IOException {
        switch (file) {
            case "video_category2.php":
                return wrap("Video", categories());
            case "sub_category2.php":
                return wrap("Video", subcategories());
            case "video_list2.php":
                return wrap("Video", videos(null));
            case "video_list.php":
                return wrap("Video", videos(p.get("puid")));
            case "j_comment.php":
                return wrap("Comment", filter("comments", "puid", p.get("puid")));
            case "comment_con.php":
                return comment(p);
            case "views_con.php":
                views.merge(p.get("uid"), 1, Integer::sum);
                return "success";
            case "j_notification2.php":
                return wrap("Notification", data.getJSONArray("notifications"));
            case "notification_view_con.php":
                notificationViews.merge(p.get("uid"), 1, Integer::sum);
                return "success";
            case "partnership_con.php":
                return partnership(p);
            default:
                if (file.endsWith(".jpg") || file.endsWith(".png")) {
                    return Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/ic_launcher.png"));
                }
                return null;
        }
    }

    private static JSONObject wrap(String key, JSONArray rows) throws JSONException {
        return new JSONObject().put(key, rows);
    }

    /** Rows of the named seed list whose key equals value (all rows for a null value), as copies. */
    private static JSONArray filter(String list, String key, String value) throws JSONException {
        JSONArray rows = data.getJSONArray(list);
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (value == null || value.equals(row.getString(key))) {
                out.put(new JSONObject(row.toString()));
            }
        }
        return out;
    }

    private static int count(String list, String key, String value) throws JSONException {
        return filter(list, key, value).length();
    }

    private static JSONArray categories() throws JSONException {
        JSONArray rows = filter("categories", "uid", null);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String uid = row.getString("uid");
            row.put("more", count("subcategories", "parent_uid", uid) > 0 ? "yes" : "no");
            row.put("videos", String.valueOf(count("videos", "puid", uid)));
        }
        return rows;
    }

    private static JSONArray subcategories() throws JSONException {
        JSONArray rows = filter("subcategories", "uid", null);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            row.put("videos", String.valueOf(count("videos", "puid", row.getString("uid"))));
        }
        return rows;
    }

    private static JSONArray videos(String puid) throws JSONException {
        JSONArray rows = filter("videos", "puid", puid);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String uid = row.getString("uid");
            row.put("id", String.valueOf(i + 1));
            row.put("view", String.valueOf(views.getOrDefault(uid, 0)));
            row.put("comments", String.valueOf(count("comments", "puid", uid)));
        }
        return rows;
    }

    private static String comment(Map<String, String> p) throws JSONException {
        String text = p.getOrDefault("comment", "");
        if (text.trim().isEmpty() || p.getOrDefault("puid", "").isEmpty()) {
            return "error";
        }
        JSONObject row = new JSONObject();
        for (String key : new String[]{"puid", "name", "email", "country"}) {
            row.put(key, p.getOrDefault(key, ""));
        }
        row.put("comment", text);
        row.put("uid", UUID.randomUUID().toString());
        row.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        data.getJSONArray("comments").put(row);
        return "success";
    }

    /** Records a submission that carries every field of its type, with a numeric amount where it has one. */
    private static String partnership(Map<String, String> p) {
        String[] fields = PARTNER_FIELDS.get(p.getOrDefault("type", ""));
        if (fields == null) {
            return "error";
        }
        for (String field : fields) {
            if (p.getOrDefault(field, "").trim().isEmpty()) {
                return "error";
            }
        }
        if (p.containsKey("amount") && !p.get("amount").matches("\\d+(\\.\\d+)?")) {
            return "error";
        }
        partnerships.add(p);
        return "success";
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
