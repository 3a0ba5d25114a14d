/*
 * A stand-in for the app's backend server, for runs and tests. It keeps everything in memory,
 * seeded from /backend-data.json: machines, ads, on-sale coupons, the dispense price, the offered
 * app update and the info pages; /files/ serves the ads' placeholder images and a stand-in apk.
 * It checks each /api request's signature the way the app makes it, and keeps users, SMS codes,
 * sessions, cash, coupons, orders and consume records.
 * The SMS gateway (lastCode), WeChat's payment (payOrder), the release of a new app version
 * (setLatestVersion) and an outage (setOutage) are played by calls on this object.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String JSON = "application/json; charset=utf-8";
    private static final long WEEK_MS = 7L * 24 * 60 * 60 * 1000;

    private final int port;
    private final String appKey;
    private final String appSecret;
    private final String wxAppId;
    private final String baseUrl;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new HashMap<>();

    private HttpServer server;
    private ExecutorService executor;

    // State; reset() brings it back to the seed.
    private Seed seed;
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private int userCount;
    private int orderCount;
    private int outageStatus;

    public BackendServer(int port, String appKey, String appSecret, String wxAppId, String baseUrl) {
        this.port = port;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.wxAppId = wxAppId;
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        routes.put("GET /api/time/get/v1", (p, s) -> time());
        routes.put("GET /api/customer/user/login/mobile/sendcode/v1", (p, s) -> sendCode(p));
        routes.put("GET /api/customer/user/login/mobile/v1", (p, s) -> login(p));
        routes.put("GET /api/sc/customer/user/info/get/v1", (p, s) -> userInfo(user(s), s, false));
        routes.put("GET /api/advertisement/list/v1", (p, s) -> adList(p));
        routes.put("GET /api/coupon/onsale/list/v1", (p, s) -> paged(p, seed.onsale_coupons));
        routes.put("GET /api/customer/coupon/list/v1", (p, s) -> paged(p, newestFirst(user(s).coupons)));
        routes.put("GET /api/sc/customer/consume/list/v1", (p, s) -> paged(p, newestFirst(user(s).consumes)));
        routes.put("GET /api/order/history/v1", (p, s) -> orderHistory(p, user(s)));
        routes.put("GET /api/sc/device/nearby/list/v1", (p, s) -> nearby(p));
        routes.put("POST /api/order/create/v1", (p, s) -> createOrder(p, user(s)));
        routes.put("GET /api/sc/customer/getwater/v1", (p, s) -> getWater(p, user(s)));
        routes.put("GET /api/refund/query/v1", (p, s) -> refundQuery(user(s)));
        routes.put("POST /api/refund/create/v1", (p, s) -> refundCreate(user(s)));
        routes.put("GET /api/app/update/check/v1", (p, s) -> checkUpdate(p));
        reset();
    }

    // ---- public surface ----

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public synchronized void reset() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json")) {
            if (in == null) {
                throw new IllegalStateException("/backend-data.json not on the class path");
            }
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        usersByMobile.clear();
        sessions.clear();
        codes.clear();
        orders.clear();
        userCount = 0;
        orderCount = 0;
        outageStatus = 0;
    }

    /** The SMS gateway: the code last sent to that mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** Id of the newest order of any type, or null. */
    public synchronized String lastOrderId() {
        return orders.isEmpty() ? null : orders.get(orders.size() - 1).order_id;
    }

    /** WeChat's part: pays a recharge order and credits the user. Paying a paid order does nothing. */
    public synchronized void payOrder(String orderId) {
        Order order = orders.stream().filter(o -> o.order_id.equals(orderId)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no order " + orderId));
        if (!order.order_type.equals("CASH") && !order.order_type.equals("COUPON")) {
            throw new IllegalArgumentException("not a recharge order: " + orderId);
        }
        if (order.order_status.equals("PAYED")) {
            return;
        }
        order.order_status = "PAYED";
        if (order.order_type.equals("CASH")) {
            order.user.cash_fee += order.pay_fee;
        } else {
            Coupon coupon = gson.fromJson(gson.toJson(onSale(order.couponId)), Coupon.class);
            coupon.status = "VALID";
            coupon.available_fee = coupon.face_fee;
            coupon.create_time = now();
            order.user.coupons.add(coupon);
        }
    }

    /** An outage: while status is not 0, every /api request is answered with that HTTP status. */
    public synchronized void setOutage(int status) {
        outageStatus = status;
    }

    public synchronized void setLatestVersion(String version, boolean force) {
        seed.app.version = version;
        seed.app.is_force = force;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Reply reply = process(ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                    ex.getRequestURI().getRawQuery(), body, ex.getRequestHeaders().getFirst("Authentication"));
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length);
            ex.getResponseBody().write(reply.body);
        } finally {
            ex.close();
        }
    }

    private synchronized Reply process(String method, String path, String query, String body, String auth) {
        if (path.startsWith("/files/")) {
            return file(path);
        }
        if (path.startsWith("/pages/")) {
            return page(path);
        }
        if (outageStatus != 0) {
            return json(outageStatus, outageStatus, "服务不可用", null);
        }
        Handler handler = routes.get(method + " " + path);
        if (handler == null) {
            return json(404, 404, "接口不存在", null);
        }
        try {
            boolean get = method.equals("GET");
            List<String[]> pairs = pairs(get ? query : body);
            Map<String, String> params = new LinkedHashMap<>();
            for (String[] pair : pairs) {
                params.putIfAbsent(lenientDecode(pair[0]), pair[1] == null ? "" : lenientDecode(pair[1]));
            }
            Session session = null;
            if (params.containsKey("access_id")) {
                session = sessions.get(params.get("access_id"));
                if (session == null) {
                    throw new ApiError(1007, "登录已过期，请重新登录");
                }
            }
            String accessSecret = session == null ? null : session.accessSecret;
            String expected = get ? getSignature(path, pairs, accessSecret) : postSignature(path, pairs, accessSecret);
            if (expected == null || !expected.equals(auth) || !appKey.equals(params.get("app_id"))) {
                throw new ApiError(1001, "签名错误");
            }
            return json(200, 200, "ok", handler.handle(params, session));
        } catch (ApiError e) {
            return json(200, e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return json(200, 500, "服务器错误", null);
        }
    }

    private Reply json(int status, int code, String msg, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", data == null ? JsonNull.INSTANCE : data);
        return new Reply(status, JSON, gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private Reply file(String path) {
        if (path.endsWith(".png")) { // the seeded ads' images: plain placeholders, one colour each
            try (InputStream in = BackendServer.class.getResourceAsStream(path)) {
                if (in != null) {
                    return new Reply(200, "image/png", in.readAllBytes());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!path.endsWith(".apk")) {
            return json(404, 404, "文件不存在", null);
        }
        byte[] apk = new byte[512];
        byte[] head = ("stand-in apk " + path).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(head, 0, apk, 0, Math.min(head.length, apk.length));
        for (int i = head.length; i < apk.length; i++) {
            apk[i] = (byte) i; // binary, as an apk is
        }
        return new Reply(200, "application/vnd.android.package-archive", apk);
    }

    private Reply page(String path) {
        String name = path.substring("/pages/".length()).replace(".html", "");
        Page page = seed.pages.get(name);
        if (page == null || !path.endsWith(".html")) {
            return json(404, 404, "页面不存在", null);
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.title
                + "</title></head><body><h1>" + page.title + "</h1><p>" + page.text + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- signature, as the app's SignatureInterceptor builds it ----

    /** Splits "a=1&b=2" into raw {name, value} pairs; value is null when there is no '='. */
    private static List<String[]> pairs(String raw) {
        List<String[]> pairs = new ArrayList<>();
        if (raw == null || raw.isEmpty()) {
            return pairs;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            pairs.add(eq < 0 ? new String[] {part, null} : new String[] {part.substring(0, eq), part.substring(eq + 1)});
        }
        return pairs;
    }

    /** GET: decoded query names (each once) with their first value, plus url, secret, access_secret. */
    private String getSignature(String path, List<String[]> pairs, String accessSecret) {
        Map<String, String> query = new LinkedHashMap<>();
        for (String[] pair : pairs) {
            query.putIfAbsent(lenientDecode(pair[0]), pair[1] == null ? "" : lenientDecode(pair[1]));
        }
        List<String> keys = new ArrayList<>(query.keySet());
        keys.add("url");
        keys.add("secret");
        if (accessSecret != null) {
            keys.add("access_secret");
        }
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            if (key.equals("url")) {
                sb.append("&url=").append(path);
            } else if (key.equals("secret")) {
                sb.append("&secret=").append(appSecret);
            } else if (key.equals("access_secret")) {
                sb.append("&access_secret=").append(accessSecret);
            } else {
                sb.append(i == 0 ? "" : "&").append(key).append("=").append(query.get(key));
            }
        }
        return md5(sb.toString());
    }

    /** POST form: names as sent; values, url, secret and access_secret decoded once. */
    private String postSignature(String path, List<String[]> pairs, String accessSecret) {
        try {
            List<String> keys = new ArrayList<>();
            Map<String, String> values = new HashMap<>();
            for (String[] pair : pairs) {
                keys.add(pair[0]);
                values.put(pair[0], pair[1] == null ? "" : pair[1]);
            }
            keys.add("url");
            keys.add("secret");
            values.put("url", path);
            values.put("secret", appSecret);
            if (accessSecret != null) {
                keys.add("access_secret");
                values.put("access_secret", accessSecret);
            }
            Collections.sort(keys);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < keys.size(); i++) {
                sb.append(i == 0 ? "" : "&").append(keys.get(i)).append("=")
                        .append(URLDecoder.decode(values.get(keys.get(i)), StandardCharsets.UTF_8));
            }
            return md5(sb.toString());
        } catch (IllegalArgumentException badEscape) {
            return null;
        }
    }

    /** Decodes like OkHttp decodes query values: '+' is a space, a broken escape stays as it is. */
    private static String lenientDecode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- endpoints ----

    private JsonElement time() {
        JsonObject o = new JsonObject();
        o.addProperty("utc_time_ms", System.currentTimeMillis());
        return o;
    }

    private JsonElement sendCode(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (mobile.isEmpty()) {
            throw new ApiError(400, "手机号不能为空");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return null;
    }

    private JsonElement login(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (mobile.isEmpty()) {
            throw new ApiError(400, "手机号不能为空");
        }
        String code = codes.get(mobile);
        if (code == null || !code.equals(p.get("code"))) {
            throw new ApiError(400, "验证码错误");
        }
        User user = usersByMobile.get(mobile);
        boolean newUser = user == null;
        if (newUser) {
            user = new User();
            user.user_id = String.valueOf(10001 + userCount++);
            user.mobile = mobile;
            user.create_time = now();
            usersByMobile.put(mobile, user);
        }
        user.last_login_time = now();
        Session session = new Session(user, randomHex(8), randomHex(16));
        sessions.put(session.accessId, session);
        return userInfo(user, session, newUser);
    }

    private JsonElement userInfo(User user, Session session, boolean newUser) {
        int couponFee = 0;
        int couponNumber = 0;
        for (Coupon c : user.coupons) {
            if (c.status.equals("VALID")) {
                couponFee += c.available_fee;
                couponNumber++;
            }
        }
        int waterTotal = 0;
        int waterWeekly = 0;
        long weekAgo = System.currentTimeMillis() - WEEK_MS;
        for (Consume c : user.consumes) {
            int ml = c.cold_water_ml + c.hot_water_ml;
            waterTotal += ml;
            if (c.timeMs >= weekAgo) {
                waterWeekly += ml;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("access_id", session.accessId);
        o.addProperty("access_secret", session.accessSecret);
        o.addProperty("user_id", user.user_id);
        o.addProperty("username", user.mobile);
        o.addProperty("mobile", user.mobile);
        o.addProperty("create_time", user.create_time);
        o.addProperty("last_login_time", user.last_login_time);
        o.addProperty("new_user", newUser);
        o.addProperty("cash_fee", user.cash_fee);
        o.addProperty("coupon_fee", couponFee);
        o.addProperty("coupon_number", couponNumber);
        o.addProperty("water_total", waterTotal);
        o.addProperty("water_weekly", waterWeekly);
        return o;
    }

    private JsonElement adList(Map<String, String> p) {
        List<JsonObject> ads = new ArrayList<>();
        for (Ad ad : seed.ads) {
            JsonObject o = gson.toJsonTree(ad).getAsJsonObject();
            o.addProperty("image_url", baseUrl + ad.image_url);
            o.addProperty("content_url", baseUrl + ad.content_url);
            ads.add(o);
        }
        return paged(p, ads);
    }

    private JsonElement orderHistory(Map<String, String> p, User user) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) {
            if (o.user == user && (o.order_type.equals("REFUND") || o.order_status.equals("PAYED"))) {
                list.add(o);
            }
        }
        return paged(p, newestFirst(list));
    }

    private JsonElement nearby(Map<String, String> p) {
        double lon;
        double lat;
        try {
            lon = Double.parseDouble(p.getOrDefault("longitude", ""));
            lat = Double.parseDouble(p.getOrDefault("latitude", ""));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "位置信息错误");
        }
        List<JsonObject> list = new ArrayList<>();
        for (Machine m : seed.machines) {
            JsonObject o = gson.toJsonTree(m).getAsJsonObject();
            o.addProperty("distance", (float) distance(lat, lon,
                    Double.parseDouble(m.latitude), Double.parseDouble(m.longitude)));
            list.add(o);
        }
        list.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        JsonObject result = new JsonObject();
        result.addProperty("index", 0);
        result.addProperty("total", list.size());
        result.add("list", gson.toJsonTree(list));
        return result;
    }

    /** Haversine distance in metres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonElement createOrder(Map<String, String> p, User user) {
        String type = p.getOrDefault("order_type", "");
        int payFee = parseInt(p.get("pay_fee"), 0);
        if (payFee <= 0) {
            throw new ApiError(400, "支付金额必须大于0");
        }
        Order order = new Order();
        if (type.equals("CASH")) {
            order.face_fee = payFee;
        } else if (type.equals("COUPON")) {
            Coupon coupon = onSale(p.get("coupon_id"));
            if (coupon == null) {
                throw new ApiError(400, "优惠券不存在");
            }
            if (coupon.sell_fee != payFee) {
                throw new ApiError(400, "支付金额与优惠券售价不符");
            }
            order.face_fee = coupon.face_fee;
            order.couponId = coupon.coupon_id;
        } else {
            throw new ApiError(400, "订单类型错误");
        }
        order.order_id = newOrderId();
        order.order_type = type;
        order.pay_type = p.get("pay_type");
        order.pay_fee = payFee;
        order.order_status = "UNPAY";
        order.create_time = now();
        order.user = user;
        order.wx_app_pay_info = wxPayInfo();
        orders.add(order);
        return gson.toJsonTree(order);
    }

    private JsonObject wxPayInfo() {
        JsonObject o = new JsonObject();
        o.addProperty("app_id", wxAppId);
        o.addProperty("partner_id", "1900000109");
        o.addProperty("prepay_id", "wx" + randomHex(14));
        o.addProperty("package_value", "Sign=WXPay");
        o.addProperty("noncestr", randomHex(16));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        String signed = "appid=" + wxAppId + "&noncestr=" + o.get("noncestr").getAsString()
                + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + o.get("prepay_id").getAsString()
                + "&timestamp=" + o.get("timestamp").getAsString();
        o.addProperty("sign", md5(signed).toUpperCase());
        return o;
    }

    private JsonElement getWater(Map<String, String> p, User user) {
        String deviceId = p.getOrDefault("device_id", "");
        if (seed.machines.stream().noneMatch(m -> m.device_id.equalsIgnoreCase(deviceId))) {
            throw new ApiError(400, "设备不存在");
        }
        int price = seed.dispense.price;
        int balance = user.cash_fee;
        for (Coupon c : user.coupons) {
            if (c.status.equals("VALID")) {
                balance += c.available_fee;
            }
        }
        if (balance < price) {
            throw new ApiError(400, "余额不足");
        }
        int fromCash = Math.min(user.cash_fee, price);
        user.cash_fee -= fromCash;
        int rest = price - fromCash;
        for (Coupon c : user.coupons) {
            if (rest == 0) {
                break;
            }
            if (c.status.equals("VALID")) {
                int take = Math.min(c.available_fee, rest);
                c.available_fee -= take;
                rest -= take;
                if (c.available_fee == 0) {
                    c.status = "EMPTY";
                }
            }
        }
        Consume record = new Consume();
        record.timeMs = System.currentTimeMillis();
        record.create_time = now();
        record.cold_water_ml = seed.dispense.cold_water_ml;
        record.cold_water_fee = price;
        record.cost_cash_fee = fromCash;
        record.cost_coupon_fee = price - fromCash;
        user.consumes.add(record);
        return null;
    }

    private int refundableCouponTotal(User user) {
        int total = 0;
        for (Coupon c : user.coupons) {
            if (c.status.equals("VALID") && c.refundable) {
                total += c.available_fee;
            }
        }
        return total;
    }

    private JsonElement refundQuery(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("cash_total", user.cash_fee);
        o.addProperty("coupon_total", refundableCouponTotal(user));
        return o;
    }

    private JsonElement refundCreate(User user) {
        int cash = user.cash_fee;
        int coupons = refundableCouponTotal(user);
        if (cash + coupons == 0) {
            throw new ApiError(400, "没有可退款的金额");
        }
        Order order = new Order();
        order.order_id = newOrderId();
        order.order_type = "REFUND";
        order.pay_fee = cash + coupons;
        order.face_fee = cash + coupons;
        order.order_status = "UNPAY";
        order.create_time = now();
        order.user = user;
        orders.add(order);
        user.cash_fee = 0;
        for (Coupon c : user.coupons) {
            if (c.status.equals("VALID") && c.refundable) {
                c.status = "LOCK_FOR_REFUND";
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("refund_order_id", order.order_id);
        o.addProperty("cash_total", cash);
        o.addProperty("coupon_total", coupons);
        return o;
    }

    private JsonElement checkUpdate(Map<String, String> p) {
        AppInfo app = seed.app;
        if (compareVersions(app.version, p.getOrDefault("version", "")) <= 0) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("version", app.version);
        o.addProperty("title", app.title);
        o.addProperty("content", app.content);
        o.addProperty("is_force", app.is_force);
        o.addProperty("apk_url", baseUrl + "files/idrink-" + app.version + ".apk");
        return o;
    }

    /** Compares dotted version numbers part by part; a missing or non-numeric part counts as 0. */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? leadingNumber(pa[i]) : 0;
            int y = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    private static int leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 9 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }

    // ---- helpers ----

    private static User user(Session session) {
        if (session == null) {
            throw new ApiError(1007, "登录已过期，请重新登录");
        }
        return session.user;
    }

    private Coupon onSale(String couponId) {
        for (Coupon c : seed.onsale_coupons) {
            if (c.coupon_id.equals(couponId)) {
                return c;
            }
        }
        return null;
    }

    /** {index, total, list} for page "index" (0-based) of "size" items (default 20). */
    private JsonElement paged(Map<String, String> p, List<?> items) {
        int index = Math.max(0, parseInt(p.get("index"), 0));
        int size = parseInt(p.get("size"), 20);
        if (size <= 0) {
            size = 20;
        }
        int from = (int) Math.min((long) index * size, items.size());
        int to = Math.min(from + size, items.size());
        JsonObject o = new JsonObject();
        o.addProperty("index", index);
        o.addProperty("total", items.size());
        o.add("list", gson.toJsonTree(items.subList(from, to)));
        return o;
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private String newOrderId() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%04d", ++orderCount);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    // ---- data ----

    private interface Handler {
        JsonElement handle(Map<String, String> params, Session session);
    }

    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private record Reply(int status, String contentType, byte[] body) {
    }

    private record Session(User user, String accessId, String accessSecret) {
    }

    private static class Seed {
        List<Machine> machines;
        List<Ad> ads;
        List<Coupon> onsale_coupons;
        Dispense dispense;
        AppInfo app;
        Map<String, Page> pages;
    }

    private static class Machine {
        String device_id;
        String address;
        String model;
        String longitude;
        String latitude;
        String work_day_desc;
        String work_hour_start;
        String work_hour_end;
    }

    private static class Ad {
        String advertisement_id;
        String title;
        String summary;
        String image_url;
        String content_url;
        String valid_date_start;
        String valid_date_end;
    }

    private static class Coupon {
        String coupon_id;
        String name;
        int face_fee;
        int sell_fee;
        int available_fee;
        boolean refundable;
        String status;
        String valid_date_start;
        String valid_date_end;
        String create_time;
        String max_number_per_user;
    }

    private static class Dispense {
        int price;
        int cold_water_ml;
    }

    private static class AppInfo {
        String version;
        String title;
        String content;
        boolean is_force;
    }

    private static class Page {
        String title;
        String text;
    }

    private static class User {
        String user_id;
        String mobile;
        String create_time;
        String last_login_time;
        int cash_fee;
        final List<Coupon> coupons = new ArrayList<>();
        final List<Consume> consumes = new ArrayList<>();
    }

    private static class Order {
        String order_id;
        String order_type;
        String pay_type;
        int pay_fee;
        int face_fee;
        String order_status;
        String create_time;
        JsonObject wx_app_pay_info;
        transient User user;
        transient String couponId;
    }

    private static class Consume {
        String create_time;
        int cold_water_ml;
        int cold_water_fee;
        int hot_water_ml;
        int hot_water_fee;
        int cost_cash_fee;
        int cost_coupon_fee;
        transient long timeMs;
    }
}
