/*
 * Stand-in for the forum API server behind com.daldara.utils.BbsWebAction
 * (https://api.example/interface/...), which cannot be had here: a small HTTP server on 127.0.0.1
 * with in-memory users, tokens, youth flags and passwords, follows, splash ads and live rooms.
 * Each request is a form post ending in sign = md5(the other fields in order + "&key=" + the sign
 * key); each reply {status, msg, data} is computed from the request. The app reaches it through the
 * system property bbs.api = url() (see README). It also serves plain one-colour PNGs for banners
 * and avatars, and a short policy page.
 */
package standin.forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class ForumServer {
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /** A request whose timeStamp is further than this from the server's clock is refused. */
    static final long MAX_CLOCK_SKEW = 300;

    static class User {
        final String id;
        final String nickName;
        final Set<String> follows = new HashSet<>();
        int whetherYouth;
        String youthPassword = "";
        boolean anchor;
        boolean live;
        String liveHint = "";
        String livePublic = "";

        User(String id, String nickName) {
            this.id = id;
            this.nickName = nickName;
        }
    }

    static class Token {
        final String userId;
        final long expire;

        Token(String userId, long expire) {
            this.userId = userId;
            this.expire = expire;
        }
    }

    private final HttpServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Token> accessTokens = new LinkedHashMap<>();
    private final Map<String, Token> refreshTokens = new LinkedHashMap<>();
    private final Map<String, long[]> tokenLifetimes = new LinkedHashMap<>();
    private final List<JSONObject> ads = new ArrayList<>();
    private final List<String> activations = new ArrayList<>();
    private int adTurn;
    private int latestVersion;
    private String downloadUrl = "";

    private ForumServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/interface/", this::api);
        server.createContext("/image/", this::image);
        server.createContext("/page/", this::page);
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static ForumServer start(int port) throws IOException {
        return new ForumServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The value for the system property bbs.api. */
    public String url() {
        return base() + "interface/";
    }

    public synchronized void addUser(String id, String nickName) {
        users.put(id, new User(id, nickName));
    }

    /**
     * Logs a user in as the forum page does and returns what the page hands to the app
     * (sendAccessTokenToMobile): userId, accessToken, accessExpire, refreshToken, refreshExpire.
     */
    public synchronized String login(String userId, long accessSeconds, long refreshSeconds) {
        tokenLifetimes.put(userId, new long[]{accessSeconds, refreshSeconds});
        return issue(userId).toString();
    }

    /** A splash ad; type "1" opens url in the forum page, type "2" starts the game packageName. */
    public synchronized void addAd(String type, String name, String url, String packageName, String gameDownloadUrl) {
        JSONObject ad = new JSONObject();
        try {
            ad.put("name", name).put("type", type).put("url", url).put("game_id", packageName.hashCode() & 0xffff)
                    .put("banner", base() + "image/ad-" + ads.size() + ".png")
                    .put("android_name", packageName).put("game_android_download_url", gameDownloadUrl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ads.add(ad);
    }

    /** The user becomes an anchor whose room is live. */
    public synchronized void openRoom(String userId, String liveHint, String livePublic) {
        User user = users.get(userId);
        user.anchor = true;
        user.live = true;
        user.liveHint = liveHint;
        user.livePublic = livePublic;
    }

    /** Installs older than versionCode must update from downloadUrl. */
    public synchronized void requireVersion(int versionCode, String downloadUrl) {
        latestVersion = versionCode;
        this.downloadUrl = downloadUrl;
    }

    /** Activation reports received, repeated ones included. */
    public synchronized int activationCount() {
        return activations.size();
    }

    public synchronized boolean follows(String userId, String anchorId) {
        return users.get(userId).follows.contains(anchorId);
    }

    public synchronized int whetherYouth(String userId) {
        return users.get(userId).whetherYouth;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private JSONObject issue(String userId) {
        long[] lifetime = tokenLifetimes.containsKey(userId) ? tokenLifetimes.get(userId) : new long[]{7200, 604800};
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        Token accessToken = new Token(userId, now() + lifetime[0]);
        Token refreshToken = new Token(userId, now() + lifetime[1]);
        accessTokens.put(access, accessToken);
        refreshTokens.put(refresh, refreshToken);
        try {
            return new JSONObject().put("userId", userId).put("accessToken", access)
                    .put("accessExpire", String.valueOf(accessToken.expire))
                    .put("refreshToken", refresh).put("refreshExpire", String.valueOf(refreshToken.expire));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean valid(Token token) {
        return token != null && now() < token.expire;
    }

    private void api(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String name = exchange.getRequestURI().getPath().substring("/interface/".length());
        JSONObject reply;
        try {
            synchronized (this) {
                reply = answer(name, body, exchange.getRequestHeaders().getFirst("AUTHORIZATION"));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject answer(String name, String body, String authorization) throws JSONException {
        int signAt = body.lastIndexOf("&sign=");
        if (signAt < 0 || !md5(body.substring(0, signAt) + "&key=" + SIGN_KEY).equals(body.substring(signAt + 6))) {
            return reply(0, "签名错误", null);
        }
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.substring(0, signAt).split("&")) {
            int eq = pair.indexOf('=');
            form.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        if (form.containsKey("timeStamp") && Math.abs(now() - Long.parseLong(form.get("timeStamp"))) > MAX_CLOCK_SKEW) {
            return reply(0, "请求已过期", null);
        }
        Token session = accessTokens.get(authorization == null ? "" : authorization);
        User user = valid(session) ? users.get(session.userId) : null;
        switch (name) {
            case "refresh-token":
                Token refresh = refreshTokens.remove(form.get("refreshToken"));
                if (!valid(refresh)) {
                    return reply(0, "登录已过期，请重新登录", null);
                }
                accessTokens.values().removeIf(token -> token.userId.equals(refresh.userId));
                return reply(1, "success", issue(refresh.userId));
            case "app-open-ad":
                if (ads.isEmpty()) {
                    return reply(0, "暂无广告", null);
                }
                return reply(1, "success", ads.get(adTurn++ % ads.size()));
            case "app-renew":
                boolean renew = Integer.parseInt(form.get("version")) < latestVersion;
                return reply(1, "success", new JSONObject().put("renewFlag", renew ? "1" : "0").put("url", renew ? downloadUrl : ""));
            case "app-activation":
                String device = form.get("imei") + "/" + form.get("platform");
                boolean first = !activations.contains(device);
                activations.add(device);
                return reply(1, first ? "激活成功" : "已激活", new JSONObject().put("first", first ? 1 : 0));
            case "protocol-list":
                return reply(1, "success", new JSONArray().put(new JSONObject().put("type", form.get("type"))
                        .put("link", base() + "page/" + form.get("type"))));
            case "live-room":
                User anchor = users.get(form.get("user_id"));
                if (anchor == null) {
                    return reply(0, "用户不存在", new JSONObject().put("is_anchor", 0).put("is_live", 0));
                }
                int fans = 0;
                for (User other : users.values()) {
                    fans += other.follows.contains(anchor.id) ? 1 : 0;
                }
                return reply(1, "success", new JSONObject().put("id", anchor.id).put("nick_name", anchor.nickName)
                        .put("head_img", base() + "image/avatar-" + anchor.id + ".png")
                        .put("PullUrl", anchor.live ? "rtmp://127.0.0.1/live/" + anchor.id : "")
                        .put("userFocus", anchor.follows.size()).put("focusMe", fans)
                        .put("focusFlag", user != null && user.follows.contains(anchor.id) ? 1 : 0)
                        .put("is_anchor", anchor.anchor ? 1 : 0).put("is_live", anchor.live ? 1 : 0)
                        .put("liveHint", anchor.liveHint).put("live_public", anchor.livePublic));
            default:
                break;
        }
        if (user == null) {
            return reply(0, "登录已失效", null);
        }
        switch (name) {
            case "user-center":
                if (!user.id.equals(form.get("userId"))) {
                    return reply(0, "用户不匹配", null);
                }
                return reply(1, "success", new JSONObject().put("userId", user.id).put("nickName", user.nickName)
                        .put("whetherYouth", user.whetherYouth));
            case "create-youth-password":
                if (form.get("password").length() < 4) {
                    return reply(0, "密码至少4位", null);
                }
                user.youthPassword = form.get("password");
                user.whetherYouth = 1;
                return reply(1, "青少年模式已开启", null);
            case "verify-youth-password":
                if (user.youthPassword.isEmpty() || !user.youthPassword.equals(form.get("password"))) {
                    return reply(0, "密码错误", null);
                }
                user.youthPassword = "";
                user.whetherYouth = 0;
                return reply(1, "青少年模式已关闭", null);
            case "get-user-sig":
                return reply(1, "success", md5(user.id + "&key=" + SIGN_KEY));
            case "follow":
                User followed = users.get(form.get("id"));
                if (followed == null || followed == user) {
                    return reply(0, "不能关注该用户", null);
                }
                user.follows.add(followed.id);
                return reply(1, "关注成功", null);
            case "un-follow":
                if (!user.follows.remove(form.get("id"))) {
                    return reply(0, "未关注该用户", null);
                }
                return reply(1, "已取消关注", null);
            default:
                return reply(0, "未知接口 " + name, null);
        }
    }

    private static JSONObject reply(int status, String msg, Object data) throws JSONException {
        JSONObject reply = new JSONObject().put("status", status).put("msg", msg);
        return data == null ? reply : reply.put("data", data);
    }

    /** A one-colour PNG whose colour comes from its name. */
    private void image(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((exchange.getRequestURI().getPath().hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private void page(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestURI().getPath().substring("/page/".length());
        send(exchange, "text/html;charset=UTF-8", ("<html><body><h1>" + type + "</h1><p>本应用按此政策收集和使用您的信息。</p></body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
