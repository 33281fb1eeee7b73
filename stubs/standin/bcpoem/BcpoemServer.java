/*
 * Stand-in for the cloud-phone backend behind com.baidu.bcpoem.basic.data.DataManager (paths of
 * API_URLs on the hosts of AppBuildConfig), which cannot be had here: a small HTTP server on
 * 127.0.0.1 with an in-memory user, groups, pads (status, grade, expiry, screenshots), activation
 * codes, goods and orders. Requests are form posts carrying accessToken; replies
 * {resultCode, resultMsg, resultInfo, times} are computed from them (resultCode 10: login out).
 * The pay gateway (Shop) only records unpaid orders: Shop.markPaid, called by a test, is the only way to pay.
 * The app reaches it through the system property bcpoem.host = url() (see README).
 */
package standin.bcpoem;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class BcpoemServer {
    static final long DAY = 24 * 3600_000L;

    public static class Pad {
        public String instanceCode;
        public String padName;
        public long groupId;
        public int padGrade = 1;
        public String gradeName = "VIP";
        public int validStatus = 1;
        public int maintainStatus;
        public int depthRestartStatus;
        public int newStatus;
        public String enableStatus = "1";
        public String padGrantStatus = "";
        public String recoveryStatus = "1";
        public long expireTime = System.currentTimeMillis() + 30 * DAY;
        public int isShareScreen;
        /** Whether the pad has a picture to show yet. */
        public boolean screen = true;

        int expireStatus() {
            return expireTime - System.currentTimeMillis() < 3 * DAY ? 1 : 0;
        }
    }

    private final HttpServer server;
    private final Map<String, Long> loginCodes = new HashMap<>();
    private final Map<Long, String> phones = new HashMap<>();
    private final List<Long> frozenUsers = new ArrayList<>();
    private final Map<String, Long> tokens = new HashMap<>();
    final List<JSONObject> groups = new ArrayList<>();
    final List<Pad> pads = new ArrayList<>();
    private final Map<String, Integer> activationCodes = new HashMap<>();
    /** Goods, orders, the pay gateway and permission switches. */
    public final Shop shop = new Shop(this);
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** Paths asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Address the client config hands out; null for none. */
    public String userAgreementUrl;
    /**
     * The cloud phones' signalling and media addresses ("host:port", standin.play.CloudPhoneServer);
     * null for 127.0.0.1 at 9100 and 9000 plus the pad's grade. The carrier lines of the one data
     * centre, IDC1, default to the media address.
     */
    public String signalAddress, mediaAddress, cmccLine, cuLine, ctLine;
    /** Pads asked to reboot, in order. */
    public final List<String> reboots = new CopyOnWriteArrayList<>();
    private int padSerial;

    private BcpoemServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        userAgreementUrl = url() + "/agreement.html";
    }

    public static BcpoemServer start(int port) throws IOException {
        return new BcpoemServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addUser(String loginCode, long userId, String phone) {
        loginCodes.put(loginCode, userId);
        phones.put(userId, phone);
    }

    /** unionType 0 lists the group's pads at once, 1 pages them by 40. */
    public synchronized void addGroup(long groupId, String name, int unionType) {
        groups.add(new JSONObject().fluentPut("groupId", groupId).fluentPut("groupName", name)
                .fluentPut("unionType", unionType).fluentPut("groupSjId", groupId));
    }

    public synchronized Pad addPad(long groupId, String instanceCode) {
        Pad pad = new Pad();
        pad.groupId = groupId;
        pad.instanceCode = instanceCode;
        pad.padName = "云手机" + (++padSerial);
        pads.add(pad);
        return pad;
    }

    public synchronized Pad pad(String instanceCode) {
        for (Pad pad : pads) {
            if (pad.instanceCode.equals(instanceCode)) {
                return pad;
            }
        }
        return null;
    }

    public synchronized void addActivationCode(String code, int days) {
        activationCodes.put(code, days);
    }

    /** The user can still log in but gets no user info. */
    public synchronized void freezeUser(long userId) {
        frozenUsers.add(userId);
    }

    /** Ends every session, as a login expiry on the server does. */
    public synchronized void expireSessions() {
        tokens.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
            form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                requests.add(path);
            }
            if (path.equals("/agreement.html")) {
                send(exchange, 200, "text/html", "<html><body>用户协议</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/icon/")) {
                send(exchange, 200, "image/png", Shop.icon(path));
                return;
            }
            if (path.equals("/client-api/resource/screenshot")) {
                byte[] png = screenshot(form);
                send(exchange, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
                return;
            }
            JSONObject reply;
            synchronized (this) {
                reply = answer(path, form);
            }
            reply.put("times", System.currentTimeMillis());
            send(exchange, 200, "application/json", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JSONObject ok(Object info) {
        return new JSONObject().fluentPut("resultCode", 0).fluentPut("resultMsg", "success").fluentPut("resultInfo", info);
    }

    static JSONObject error(int code, String msg) {
        return new JSONObject().fluentPut("resultCode", code).fluentPut("resultMsg", msg);
    }

    private JSONObject answer(String path, Map<String, String> form) {
        if (path.equals("/client-api/user/third-party-login")) {
            Long userId = loginCodes.get(form.get("code"));
            if (userId == null) {
                return error(1001, "授权码无效或已过期");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, userId);
            return ok(new JSONObject().fluentPut("accessToken", token).fluentPut("refreshToken", UUID.randomUUID().toString())
                    .fluentPut("userId", userId));
        }
        if (path.equals("/bd-collector/core/app/collect.html")) {
            events.add(form.get("event"));
            return ok(null);
        }
        Long userId = tokens.get(form.get("accessToken"));
        if (userId == null) {
            return error(10, "登录已失效，请重新登录");
        }
        switch (path) {
            case "/client-api/user/person-info":
                return frozenUsers.contains(userId) ? error(1006, "账号已冻结") : ok(new JSONObject().fluentPut("userId", userId).fluentPut("phone", phones.get(userId)));
            case "/client-api/statement/get-config":
                return ok(new JSONObject().fluentPut("userAgreementUrl", userAgreementUrl)
                        .fluentPut("idcDomains", new JSONArray().fluentAdd(lines(new JSONObject().fluentPut("id", "1")
                                .fluentPut("idcCode", "IDC1").fluentPut("defaultLine", mediaAddress)))));
            case "/client-api/resource/instance-reboot":
                reboots.add(form.get("instanceCodes"));
                return ok(null);
            case "/client-api/resource/group-list":
                return ok(groups);
            case "/client-api/resource/instance-list":
                return ok(padsJson(padsOf(Long.parseLong(form.get("groupId")), 0)));
            case "/hsz/pad/post/findSimplePadList":
                return devicePage(form);
            case "/client-api/resource/instance-grade-to-count":
                return gradeCount();
            case "/client-api/resource/instance-count-statistics":
                return statistics(Long.parseLong(form.get("groupId")));
            case "/client-api/resource/instance-replace":
                return replace(form.get("instanceCode"));
            case "/client-api/resource/activation-code-bind":
                return activate(form.get("activationCode"), form.get("instanceCode"));
            default:
                JSONObject reply = shop.answer(path, form);
                return reply != null ? reply : error(404, "unknown path " + path);
        }
    }

    /** Filter codes of the home popup: 1 expiring, 2 fault, 3 disabled, 4 maintenance, 5 new. */
    private List<Pad> padsOf(long groupId, int filter) {
        Map<Integer, Predicate<Pad>> filters = new HashMap<>();
        filters.put(1, p -> p.expireStatus() == 1);
        filters.put(2, p -> p.validStatus == 0);
        filters.put(3, p -> !"1".equals(p.enableStatus));
        filters.put(4, p -> p.maintainStatus == 1);
        filters.put(5, p -> p.newStatus == 1);
        List<Pad> list = new ArrayList<>();
        for (Pad pad : pads) {
            if (pad.groupId == groupId && filters.getOrDefault(filter, p -> true).test(pad)) {
                list.add(pad);
            }
        }
        return list;
    }

    private JSONArray padsJson(List<Pad> list) {
        JSONArray array = new JSONArray();
        for (Pad pad : list) {
            array.add(new JSONObject().fluentPut("instanceCode", pad.instanceCode).fluentPut("padName", pad.padName)
                    .fluentPut("groupId", pad.groupId).fluentPut("padGrade", pad.padGrade).fluentPut("gradeName", pad.gradeName)
                    .fluentPut("validStatus", pad.validStatus).fluentPut("maintainStatus", pad.maintainStatus)
                    .fluentPut("depthRestartStatus", pad.depthRestartStatus).fluentPut("newStatus", pad.newStatus)
                    .fluentPut("expireStatus", pad.expireStatus()).fluentPut("enableStatus", pad.enableStatus)
                    .fluentPut("padGrantStatus", pad.padGrantStatus).fluentPut("recoveryStatus", pad.recoveryStatus)
                    .fluentPut("padExpireTime", pad.expireTime).fluentPut("controlCode", controlCode(pad))
                    .fluentPut("videoCode", "V" + controlCode(pad)).fluentPut("idcCode", "IDC1").fluentPut("isShareScreen", pad.isShareScreen));
        }
        return array;
    }

    /** Pads share a control node per grade, so pages repeat nodes. */
    private static String controlCode(Pad pad) {
        return "C" + pad.padGrade;
    }

    private JSONObject devicePage(Map<String, String> form) {
        int page = Integer.parseInt(form.get("page"));
        int size = Integer.parseInt(form.get("pageSize"));
        List<Pad> all = padsOf(Long.parseLong(form.get("groupId")), Integer.parseInt(form.get("filterType")));
        List<Pad> slice = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
        JSONArray controls = new JSONArray();
        JSONArray videos = new JSONArray();
        List<String> codes = new ArrayList<>();
        for (Pad pad : slice) {
            String code = controlCode(pad);
            if (!codes.contains(code)) {
                codes.add(code);
                String media = mediaAddress != null ? mediaAddress : "127.0.0.1:" + (9000 + pad.padGrade);
                String signal = signalAddress != null ? signalAddress : "127.0.0.1:" + (9100 + pad.padGrade);
                JSONObject info = lines(new JSONObject().fluentPut("controlIp", media.split(":")[0])
                        .fluentPut("controlPort", Integer.parseInt(media.split(":")[1])));
                controls.add(new JSONObject().fluentPut("controlCode", code).fluentPut("controlList",
                        new JSONArray().fluentAdd(new JSONObject().fluentPut("controlInfoList", new JSONArray().fluentAdd(info)))));
                videos.add(new JSONObject().fluentPut("videoCode", "V" + code).fluentPut("videoInfoList", new JSONArray().fluentAdd(
                        new JSONObject().fluentPut("videoDomain", signal.split(":")[0]).fluentPut("videoPort", Integer.parseInt(signal.split(":")[1]))
                                .fluentPut("videoProtocol", "tcp").fluentPut("videoContext", "/" + page))));
            }
        }
        return ok(new JSONObject().fluentPut("padList", padsJson(slice)).fluentPut("controlList", controls)
                .fluentPut("videoList", videos).fluentPut("timeStamp", System.currentTimeMillis()).fluentPut("isApplyTaste", 0));
    }

    private JSONObject lines(JSONObject node) {
        return node.fluentPut("cmccLine", cmccLine != null ? cmccLine : mediaAddress).fluentPut("cuLine", cuLine != null ? cuLine : mediaAddress)
                .fluentPut("ctLine", ctLine != null ? ctLine : mediaAddress);
    }

    private JSONObject gradeCount() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Pad pad : pads) {
            counts.merge(pad.gradeName, 1, Integer::sum);
        }
        JSONArray array = new JSONArray();
        counts.forEach((grade, count) -> array.add(new JSONObject().fluentPut("gradeName", grade).fluentPut("count", count)));
        return ok(array);
    }

    private JSONObject statistics(long groupId) {
        JSONObject info = new JSONObject();
        String[] keys = {"totalInstances", "expireInstances", "faultInstances", "disablePadList", "maintInstances", "newInstances"};
        for (int filter = 0; filter < keys.length; filter++) {
            JSONArray codes = new JSONArray();
            for (Pad pad : padsOf(groupId, filter)) {
                codes.add(pad.instanceCode);
            }
            info.put(keys[filter], codes);
        }
        return ok(info);
    }

    private JSONObject replace(String instanceCode) {
        Pad pad = pad(instanceCode);
        if (pad == null) {
            return error(1003, "云手机不存在");
        }
        pad.instanceCode = "R" + (++padSerial) + "-" + instanceCode;
        pad.validStatus = 1;
        pad.maintainStatus = 0;
        pad.depthRestartStatus = 0;
        return ok(new JSONObject().fluentPut("newInstanceCode", pad.instanceCode));
    }

    /** A code renews the pad it comes with, or adds a new pad to the first group. */
    private JSONObject activate(String code, String instanceCode) {
        Integer days = activationCodes.remove(code);
        if (days == null) {
            return error(1004, "激活码无效");
        }
        Pad pad = instanceCode == null ? null : pad(instanceCode);
        if (instanceCode != null && pad == null) {
            activationCodes.put(code, days);
            return error(1003, "云手机不存在");
        }
        if (pad == null) {
            pad = addPad(groups.isEmpty() ? 0 : groups.get(0).getLongValue("groupId"), "NEW" + (padSerial + 1));
            pad.newStatus = 1;
            pad.expireTime = System.currentTimeMillis();
        }
        pad.expireTime += days * DAY;
        return ok(new JSONObject().fluentPut("instanceCode", pad.instanceCode));
    }

    /** A picture of a running pad: its grade's colour, larger for a higher definition. */
    private byte[] screenshot(Map<String, String> form) throws IOException {
        Pad pad;
        synchronized (this) {
            pad = tokens.containsKey(form.get("accessToken")) ? pad(form.get("instanceCode")) : null;
        }
        if (pad == null || !pad.screen || pad.validStatus != 1 || pad.maintainStatus == 1 || pad.depthRestartStatus == 1) {
            return null;
        }
        int scale = Integer.parseInt(form.getOrDefault("definition", "2"));
        return png(9 * scale, 16 * scale, Color.getHSBColor((pad.padGrade * 0.17f) % 1f, 0.6f, 0.9f));
    }

    /** A PNG picture of one colour. */
    static byte[] png(int width, int height, Color color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
