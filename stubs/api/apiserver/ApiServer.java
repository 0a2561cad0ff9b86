// Stand-in for the app's API server, written for local runs and tests; it is NOT the real server.
package apiserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import java.io.*;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.*;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public class ApiServer {
    static final Charset UTF8 = StandardCharsets.UTF_8;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    static final long CODE_TTL_MS = 5 * 60_000L;
    static final String ALI_APP_ID = "2021000000000000";   // 占位的支付宝 app_id
    static final String WX_PARTNER_ID = "1900000000";      // 占位的微信商户号

    static final class SmsCode { final String code; final long expiresAt; boolean used; SmsCode(String c, long e) { code = c; expiresAt = e; } }
    static final class User { final String phone; volatile long vipUntil; User(String p) { phone = p; } }
    static final class Session { final String phone; final long issuedAt; Session(String p, long t) { phone = p; issuedAt = t; } }
    static final class Order { final String tradeNo, phone; final JsonObject pkg; boolean paid; Order(String t, String p, JsonObject k) { tradeNo = t; phone = p; pkg = k; } }
    /** 业务结果：code + message + data */
    static final class Reply { final String code, message; final Object data; Reply(String c, String m, Object d) { code = c; message = m; data = d; } }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final SecureRandom random = new SecureRandom();
    private final String secret = System.getProperty("api.secret", "YOUR_API_SECRET_KEY");
    private final String wxAppId = System.getProperty("api.wxAppId", "wx0000000000000000");
    private final long tokenTtlMs = (long) (Double.parseDouble(System.getProperty("api.tokenTtlHours", "168")) * 3_600_000L);
    private final PrivateKey privateKey;
    private final Map<String, JsonArray> articles = new HashMap<>();
    private final JsonArray changeRecords, vipPackages;

    private final Map<String, SmsCode> codes = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final List<String[]> feedbacks = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong orderSeq = new AtomicLong();
    private volatile String lastTradeNo;

    private ApiServer(int port, Path dataDir) throws Exception {
        String keyText = Files.readString(dataDir.resolve("rsa_private.key"), UTF8).replaceAll("\\s", "");
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(keyText)));
        for (String s : new String[]{"journey", "ai", "interview"}) articles.put(s, readArray(dataDir.resolve("articles-" + s + ".json")));
        changeRecords = readArray(dataDir.resolve("change-records.json"));
        vipPackages = readArray(dataDir.resolve("vip-packages.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    private static JsonArray readArray(Path p) throws IOException {
        return JsonParser.parseString(Files.readString(p, UTF8)).getAsJsonArray();
    }

    // ---------------- public members used by tests ----------------

    public static ApiServer start(int port, Path dataDir) {
        try {
            ApiServer s = new ApiServer(port, dataDir);
            s.server.start();
            return s;
        } catch (Exception e) {
            throw new RuntimeException("cannot start API replacement: " + e, e);
        }
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String issuedCode(String phone) {
        SmsCode c = codes.get(phone);
        return c == null ? null : c.code;
    }

    public String lastTradeNo() { return lastTradeNo; }

    /** 代表支付渠道的到账确认：订单变为已支付，用户会员期 = max(现在, 当前到期) + days。 */
    public synchronized void markPaid(String tradeNo) {
        Order o = orders.get(tradeNo);
        if (o == null) throw new IllegalArgumentException("unknown trade number: " + tradeNo);
        if (o.paid) return;
        o.paid = true;
        User u = users.computeIfAbsent(o.phone, User::new);
        long days = o.pkg.has("days") ? o.pkg.get("days").getAsLong() : 0;
        u.vipUntil = Math.max(System.currentTimeMillis(), u.vipUntil) + days * 86_400_000L;
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF8));
        int port = Integer.parseInt(System.getProperty("api.port", "8089"));
        ApiServer s = start(port, Path.of(System.getProperty("api.data", "stubs/api/data")));
        System.out.println("API replacement listening on http://127.0.0.1:" + s.getPort() + "/");
    }

    // ---------------- HTTP plumbing ----------------

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            r = process(ex, new String(raw, UTF8));
        } catch (Exception e) {
            e.printStackTrace();
            r = fail("500", "服务器内部错误");
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", r.code);
        o.addProperty("message", r.message);
        o.add("data", GSON.toJsonTree(r.data));
        byte[] out = GSON.toJson(o).getBytes(UTF8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static Reply ok(Object data) { return new Reply("200", "success", data); }
    static Reply fail(String code, String msg) { return new Reply(code, msg, null); }

    private Reply process(HttpExchange ex, String body) {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        String token = ex.getRequestHeaders().getFirst("Authorization");

        // 1. 会话校验：/sso/ 下除 logout 外都不需要 token
        Session session = null;
        if (!(path.contains("/sso/") && !path.endsWith("logout"))) {
            session = token == null ? null : sessions.get(token);
            if (session == null || System.currentTimeMillis() - session.issuedAt > tokenTtlMs) {
                if (session != null) sessions.remove(token);
                return fail("401", "会话已过期，请重新登录");
            }
        }

        // 2. 签名校验：与 RetrofitClient 拦截器拼接同样的参数串
        String paramStr = "GET".equals(method) ? queryParamString(rawQuery)
                : "POST".equals(method) ? jsonParamString(body) : "";
        String signTime = ex.getRequestHeaders().getFirst("Signtime");
        String signature = ex.getRequestHeaders().getFirst("Signature");
        if (signTime == null || signature == null || !md5(paramStr + secret + signTime).equalsIgnoreCase(signature)) {
            return fail("403", "签名校验失败");
        }

        // 3. 路由
        Map<String, String> q = queryMap(rawQuery);
        String route = method + " " + path;
        switch (route) {
            case "GET /api/sso/getPac": return getPac(q.get("phone"));
            case "POST /api/sso/loginByPac": return login(body);
            case "POST /api/sso/logout": sessions.remove(token); return ok("已退出登录");
            case "GET /api/mine/getBasicInfo": return basicInfo(session.phone);
            case "GET /api/mine/verifyToken": return ok(true);
            case "GET /api/mine/getChangeRecords": return ok(changeRecords);
            case "POST /api/mine/feedback": return feedback(session.phone, body);
            case "GET /api/vip/list": return ok(vipPackages);
            case "GET /api/vip/android/ali/prepay": return aliPrepay(session.phone, q.get("vipNo"));
            case "GET /api/vip/android/wx/prepay": return wxPrepay(session.phone, q.get("vipNo"));
            case "GET /api/vip/android/pay/feedback": return payFeedback(session.phone, q.get("tradeNo"));
        }
        if ("GET".equals(method) && path.startsWith("/api/articles/")) {
            String[] parts = path.substring("/api/articles/".length()).split("/", -1);
            if (parts.length == 2) return article(session.phone, parts[0], parts[1]);
        }
        return fail("404", "接口不存在");
    }

    // ---------------- signature helpers ----------------

    /** GET：按 URL 顺序、每个名字取第一个值、URL 解码；没有 '=' 的参数值为 "null"（同 OkHttp）。 */
    static String queryParamString(String rawQuery) {
        if (rawQuery == null || rawQuery.isEmpty()) return "";
        LinkedHashMap<String, String> m = new LinkedHashMap<>();
        for (String piece : rawQuery.split("&", -1)) {
            int eq = piece.indexOf('=');
            String name = decode(eq < 0 ? piece : piece.substring(0, eq));
            String value = eq < 0 ? "null" : decode(piece.substring(eq + 1));
            m.putIfAbsent(name, value);
        }
        StringJoiner sj = new StringJoiner("&");
        m.forEach((k, v) -> sj.add(k + "=" + v));
        return sj.toString();
    }

    static Map<String, String> queryMap(String rawQuery) {
        Map<String, String> m = new HashMap<>();
        if (rawQuery == null) return m;
        for (String piece : rawQuery.split("&")) {
            int eq = piece.indexOf('=');
            if (eq > 0) m.putIfAbsent(decode(piece.substring(0, eq)), decode(piece.substring(eq + 1)));
        }
        return m;
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, UTF8); } catch (IllegalArgumentException e) { return s; }
    }

    /** POST：JSON 对象的键按 TreeMap 排序，值取文本（嵌套的对象、数组取其 JSON）；非 JSON 对象返回 ""。 */
    static String jsonParamString(String body) {
        JsonObject obj;
        try {
            JsonElement e = JsonParser.parseString(body);
            if (!e.isJsonObject()) return "";
            obj = e.getAsJsonObject();
        } catch (Exception e) {
            return "";
        }
        TreeMap<String, String> m = new TreeMap<>();
        for (Map.Entry<String, JsonElement> en : obj.entrySet())
            m.put(en.getKey(), en.getValue().isJsonPrimitive() ? en.getValue().getAsString() : en.getValue().toString());
        StringJoiner sj = new StringJoiner("&");
        m.forEach((k, v) -> sj.add(k + "=" + v));
        return sj.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String fmt(long millis) {
        return TIME_FMT.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()));
    }

    // ---------------- routes ----------------

    private Reply getPac(String phone) {
        if (phone == null || !PHONE.matcher(phone).matches()) return fail("400", "手机号格式错误");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, new SmsCode(code, System.currentTimeMillis() + CODE_TTL_MS));
        System.out.println("[SMS] " + phone + " 验证码: " + code);   // 代替短信网关
        return ok("验证码已发送");
    }

    private Reply login(String body) {
        JsonObject req;
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] plain = c.doFinal(Base64.getMimeDecoder().decode(body.trim()));
            req = JsonParser.parseString(new String(plain, UTF8)).getAsJsonObject();
        } catch (Exception e) {
            return fail("400", "登录数据无法解密");
        }
        String phone = str(req, "phone"), code = str(req, "code");
        synchronized (codes) {
            SmsCode sc = phone == null ? null : codes.get(phone);
            if (sc == null || sc.used || code == null || !sc.code.equals(code) || System.currentTimeMillis() > sc.expiresAt)
                return fail("400", "验证码错误或已过期");
            sc.used = true;
        }
        users.computeIfAbsent(phone, User::new);
        String token = randomHex(16);
        sessions.put(token, new Session(phone, System.currentTimeMillis()));
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        return ok(d);
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString().trim();
    }

    private boolean isVip(String phone) {
        User u = users.get(phone);
        return u != null && u.vipUntil > System.currentTimeMillis();
    }

    private Reply basicInfo(String phone) {
        User u = users.computeIfAbsent(phone, User::new);
        JsonObject d = new JsonObject();
        d.addProperty("phone", phone);
        synchronized (this) {
            d.addProperty("vip", u.vipUntil > System.currentTimeMillis());
            d.addProperty("expiredTime", u.vipUntil > 0 ? fmt(u.vipUntil) : null);
        }
        return ok(d);
    }

    private Reply article(String phone, String section, String idText) {
        JsonArray list = articles.get(section);
        int id;
        try { id = Integer.parseInt(idText); } catch (NumberFormatException e) { return fail("404", "文章不存在"); }
        if (list == null) return fail("404", "文章不存在");
        for (int i = 0; i < list.size(); i++) {
            JsonObject a = list.get(i).getAsJsonObject();
            if (a.get("id").getAsInt() != id) continue;
            boolean locked = a.has("paid") && a.get("paid").getAsBoolean() && !isVip(phone);
            int pre = i > 0 ? list.get(i - 1).getAsJsonObject().get("id").getAsInt() : 0;
            int next = i < list.size() - 1 ? list.get(i + 1).getAsJsonObject().get("id").getAsInt() : 0;
            JsonObject d = new JsonObject();
            d.addProperty("id", id);
            d.addProperty("title", a.get("title").getAsString());
            d.addProperty("time", a.get("time").getAsString());
            d.addProperty("content", locked ? a.get("teaser").getAsString() : a.get("content").getAsString());
            d.addProperty("lockedContent", locked ? "<div id=\"mask\">开通会员，解锁全文</div>" : "");
            d.addProperty("openLock", locked);
            d.addProperty("preId", pre);
            d.addProperty("nextId", next);
            d.addProperty("hasPre", i > 0);
            d.addProperty("hasNext", i < list.size() - 1);
            return ok(d);
        }
        return fail("404", "文章不存在");
    }

    private Reply feedback(String phone, String body) {
        JsonObject o = null;
        try { o = JsonParser.parseString(body).getAsJsonObject(); } catch (Exception ignored) { }
        String title = o == null ? null : str(o, "title"), content = o == null ? null : str(o, "content");
        if (title == null || title.isEmpty() || content == null || content.isEmpty()) return fail("400", "标题和内容不能为空");
        feedbacks.add(new String[]{phone, title, content});
        System.out.println("[FEEDBACK] " + phone + " 《" + title + "》 " + content);
        return ok("感谢您的反馈");
    }

    private JsonObject findPackage(String vipNo) {
        for (JsonElement e : vipPackages) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsString().equals(vipNo)) return p;
        }
        return null;
    }

    private Order newOrder(String phone, JsonObject pkg) {
        String tradeNo = "JY" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(LocalDateTime.now())
                + String.format("%06d", orderSeq.incrementAndGet());
        Order o = new Order(tradeNo, phone, pkg);
        orders.put(tradeNo, o);
        lastTradeNo = tradeNo;
        System.out.println("[ORDER] " + phone + " " + tradeNo + " " + str(pkg, "id") + " " + str(pkg, "name") + " ¥" + amount(pkg));
        return o;
    }

    static String amount(JsonObject pkg) {
        String digits = pkg.get("currentPrice").getAsString().replaceAll("[^0-9.]", "");
        return new BigDecimal(digits.isEmpty() ? "0" : digits).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private Reply aliPrepay(String phone, String vipNo) {
        JsonObject pkg = vipNo == null ? null : findPackage(vipNo);
        if (pkg == null) return fail("404", "套餐不存在");
        Order o = newOrder(phone, pkg);
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", o.tradeNo);
        biz.addProperty("total_amount", amount(pkg));
        biz.addProperty("subject", pkg.get("name").getAsString());
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        TreeMap<String, String> p = new TreeMap<>();
        p.put("app_id", ALI_APP_ID);
        p.put("biz_content", GSON.toJson(biz));
        p.put("charset", "utf-8");
        p.put("method", "alipay.trade.app.pay");
        p.put("sign_type", "MD5");
        p.put("timestamp", TIME_FMT.format(LocalDateTime.now()));
        p.put("version", "1.0");
        StringJoiner plain = new StringJoiner("&"), encoded = new StringJoiner("&");
        p.forEach((k, v) -> { plain.add(k + "=" + v); encoded.add(k + "=" + URLEncoder.encode(v, UTF8)); });
        String sign = md5(plain + "&key=" + secret);
        JsonObject d = new JsonObject();
        d.addProperty("paramsUrl", encoded + "&sign=" + sign);
        d.addProperty("outTradeNo", o.tradeNo);
        return ok(d);
    }

    private Reply wxPrepay(String phone, String vipNo) {
        JsonObject pkg = vipNo == null ? null : findPackage(vipNo);
        if (pkg == null) return fail("404", "套餐不存在");
        Order o = newOrder(phone, pkg);
        TreeMap<String, String> f = new TreeMap<>();
        f.put("appid", wxAppId);
        f.put("noncestr", randomHex(16));
        f.put("package", "Sign=WXPay");
        f.put("partnerid", WX_PARTNER_ID);
        // The prepayid is random hex made here, whereas in WeChat Pay a prepay id is issued by
        // WeChat's order API, so WeChat would not accept this one for a payment.
        f.put("prepayid", "wx" + randomHex(14));
        f.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringJoiner sj = new StringJoiner("&");
        f.forEach((k, v) -> sj.add(k + "=" + v));
        JsonObject d = new JsonObject();
        d.addProperty("appId", f.get("appid"));
        d.addProperty("partnerId", f.get("partnerid"));
        d.addProperty("prepayId", f.get("prepayid"));
        d.addProperty("packageValue", f.get("package"));
        d.addProperty("nonceStr", f.get("noncestr"));
        d.addProperty("timeStamp", f.get("timestamp"));
        d.addProperty("sign", md5(sj + "&key=" + secret).toUpperCase(Locale.ROOT));
        d.addProperty("outTradeNo", o.tradeNo);
        return ok(d);
    }

    private Reply payFeedback(String phone, String tradeNo) {
        Order o = tradeNo == null ? null : orders.get(tradeNo);
        if (o == null || !o.phone.equals(phone)) return fail("404", "订单不存在");
        synchronized (this) {
            if (!o.paid) return fail("402", "订单未支付");
            JsonObject d = new JsonObject();
            d.addProperty("paid", true);
            d.addProperty("expiredTime", fmt(users.get(phone).vipUntil));
            return ok(d);
        }
    }
}
