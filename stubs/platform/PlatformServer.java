// Stand-in for the social platform's server (which can't be had): a plain HTTP server on this
// machine's loopback that answers the SDK's endpoints (OAuth request, authorize and access;
// people; request count; leaderboard scores; achievements; mood, invite, notification and
// dashboard pages; the dashboard's status bar; the single sign-on app list; analytics; push key
// registration). The SDK finds it through the gree_environment string resource. Tests start it;
// by hand: java -cp target/classes platform.PlatformServer 18080.
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class PlatformServer {
    public static final String USER_ID = "1001";
    public static final String NICKNAME = "golfer";
    public static final List<String> ACHIEVEMENTS = List.of("tour0", "tour1", "tour2", "tour3");

    private final HttpServer server;
    private final Map<String, String> requestTokens = new LinkedHashMap<String, String>();
    private final Map<String, String> verifiers = new LinkedHashMap<String, String>();
    private String accessToken;

    /** Set by a test: the OAuth endpoints answer 401. */
    public volatile boolean refuse;
    public volatile int requestCount;
    /** Seconds, sent in the analytics interval header when positive. */
    public volatile int analyticsInterval;
    /** Status answered by analytics. */
    public volatile int analyticsStatus = 200;
    public final Map<String, Long> scores = Collections.synchronizedMap(new LinkedHashMap<String, Long>());
    public final List<String> unlocked = Collections.synchronizedList(new ArrayList<String>());
    public final List<Map<String, String>> analytics = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> pushKeys = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The single sign-on app list: package and least version code. */
    public final Map<String, Integer> ssoApps = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
    /** The dashboard's status bar items, as JSON objects, and their version. */
    public final List<String> statusbarItems = Collections.synchronizedList(new ArrayList<String>());
    public volatile String statusbarModified = "1";
    /** Paths of the item images served. */
    public final List<String> imagesServed = Collections.synchronizedList(new ArrayList<String>());

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public PlatformServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public static void main(String[] args) throws IOException {
        new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080).start();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return out;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** The OAuth parameters of the Authorization header. */
    private static Map<String, String> oauth(HttpExchange ex) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.startsWith("OAuth ")) {
            return out;
        }
        for (String part : h.substring(6).split(",")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2) {
                out.put(kv[0], URLDecoder.decode(kv[1].replace("\"", ""), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            Map<String, String> posted = form(body.toString(StandardCharsets.UTF_8));
            Map<String, String> auth = oauth(ex);
            // Being signed in means only that the header's oauth_token equals the last access
            // token issued; no request signature is checked, whereas an OAuth 1.0 provider
            // verifies the signature of each signed request.
            boolean signedIn = accessToken != null && accessToken.equals(auth.get("oauth_token"));

            if (path.startsWith("/oauth/")) {
                oauthEndpoint(ex, path, query, auth);
            } else if (path.startsWith("/api/") && !path.startsWith("/api/ui/") && !path.equals("/api/sgpdashboard/@app")
                    && !signedIn) {
                send(ex, 401, "text/plain", "not signed in");
            } else if (path.equals("/api/people/@me/@self")) {
                send(ex, 200, "application/json", "{\"entry\":{\"id\":\"" + USER_ID + "\",\"nickname\":\"" + NICKNAME
                        + "\",\"thumbnailUrl\":\"http://localhost/avatar.png\"}}");
            } else if (path.equals("/api/requestcount/@me")) {
                send(ex, 200, "application/json", "{\"count\":" + requestCount + "}");
            } else if (path.startsWith("/api/scores/@me/")) {
                String board = path.substring("/api/scores/@me/".length());
                if ("POST".equals(ex.getRequestMethod())) {
                    scores.put(board, Long.parseLong(posted.get("score")));
                }
                send(ex, 200, "application/json", "{\"entry\":{\"score\":" + scores.get(board) + "}}");
            } else if (path.startsWith("/api/achievements/" + USER_ID + "/@app")) {
                achievements(ex, path);
            } else if (path.equals("/api/registerpnkey/@me/@self/@app")) {
                pushKeys.add(posted);
                send(ex, 200, "application/json", "{}");
            } else if (path.equals("/api/sgpdashboard/@app")) {
                send(ex, 200, "application/json", "{\"entry\":{\"modifiedTime\":\"" + statusbarModified
                        + "\",\"navigator\":[" + String.join(",", statusbarItems) + "]}}");
            } else if (path.startsWith("/images/")) {
                imagesServed.add(path);
                image(ex);
            } else if (path.startsWith("/api/ui/")) {
                send(ex, 200, "text/html", "<html><body><h1>" + path.substring(8) + "</h1>"
                        + (query.isEmpty() ? "" : "<p>" + query + "</p>") + "</body></html>");
            } else if (path.equals("/dashboard")) {
                send(ex, 200, "text/html", "<html><body><h1>dashboard</h1><p>" + query + "</p></body></html>");
            } else if (path.equals("/sso/applist")) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Integer> e : ssoApps.entrySet()) {
                    sb.append(sb.length() == 0 ? "" : ",").append("{\"p\":\"").append(e.getKey()).append("\",\"v\":")
                            .append(e.getValue()).append('}');
                }
                send(ex, 200, "application/json", "{\"entry\":[" + sb + "]}");
            } else if (path.equals("/analytics")) {
                analytics.add(query);
                if (analyticsInterval > 0) {
                    ex.getResponseHeaders().add("X-Greeanalyticsinterval", String.valueOf(analyticsInterval));
                }
                send(ex, analyticsStatus, "text/plain", "");
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private void oauthEndpoint(HttpExchange ex, String path, Map<String, String> query, Map<String, String> auth)
            throws IOException {
        if (refuse) {
            send(ex, 401, "text/plain", "refused");
        } else if (path.equals("/oauth/request_token") && auth.containsKey("oauth_signature")) {
            String token = UUID.randomUUID().toString();
            requestTokens.put(token, auth.get("oauth_callback"));
            // Every request token gets the same fixed token secret, whereas an OAuth 1.0 provider
            // issues its own secret with each token.
            send(ex, 200, "application/x-www-form-urlencoded",
                    "oauth_token=" + token + "&oauth_token_secret=rs&oauth_callback_confirmed=true");
        } else if (path.equals("/oauth/authorize") && requestTokens.containsKey(query.get("oauth_token"))) {
            String token = query.get("oauth_token");
            String verifier = UUID.randomUUID().toString();
            verifiers.put(token, verifier);
            String allow = requestTokens.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier;
            send(ex, 200, "text/html", "<html><body><a id=\"allow\" href=\"" + allow + "\">Allow</a></body></html>");
        } else if (path.equals("/oauth/access_token") && auth.get("oauth_verifier") != null
                && auth.get("oauth_verifier").equals(verifiers.get(auth.get("oauth_token")))) {
            // The exchange checks only that the verifier matches the one issued for this token,
            // with no signature check, unlike an OAuth 1.0 provider; the access token secret sent
            // back is also one fixed string.
            accessToken = UUID.randomUUID().toString();
            send(ex, 200, "application/x-www-form-urlencoded", "oauth_token=" + accessToken + "&oauth_token_secret=as");
        } else {
            send(ex, 401, "text/plain", "refused");
        }
    }

    private void achievements(HttpExchange ex, String path) throws IOException {
        String prefix = "/api/achievements/" + USER_ID + "/@app";
        if ("POST".equals(ex.getRequestMethod()) && path.length() > prefix.length() + 1) {
            unlocked.add(path.substring(prefix.length() + 1));
            send(ex, 200, "application/json", "{}");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String a : ACHIEVEMENTS) {
            sb.append(sb.length() == 0 ? "" : ",").append("{\"id\":\"").append(a).append("\",\"status\":")
                    .append(unlocked.contains(a) ? 1 : 0).append('}');
        }
        send(ex, 200, "application/json", "{\"entry\":[" + sb + "]}");
    }

    /** A plain one-colour PNG. */
    private static void image(HttpExchange ex) throws IOException {
        // Every /images/ path gets this same generated 16x16 one-colour PNG, whatever image the
        // path names, rather than the image it names.
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                img.setRGB(x, y, 0x3C6EC8);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        ex.getResponseHeaders().add("Content-Type", "image/png");
        ex.sendResponseHeaders(200, out.size());
        try (OutputStream o = ex.getResponseBody()) {
            out.writeTo(o);
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
