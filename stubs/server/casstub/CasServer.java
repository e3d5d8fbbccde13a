// A plain stand-in of the company's CAS/IAM sign-in service that lets the app's code run, written in this project
// from the app's calls (cas/api, LoginViewModel and its helpers, AuthenticationInterceptor, SimpleRequestUtils,
// UpdatasUtils, MyUitls). JDK com.sun.net.httpserver on 127.0.0.1, in memory, seeded from stubs/server/seed.json.
// CAS answers by HTTP status with plain bodies; IAM answers HTTP 200 with {code, message, data}. Codes it "sends"
// by SMS or WeWork are printed to System.out, where a person reads them.
package casstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CasServer {
    private static final Gson GSON = new Gson();
    private static final String IAM = "/unify-auth/api/rest/v1/";
    private static final String PUBLIC = "/unify-auth/api/public/v1/securityControl/login/";
    private static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    /** A TGT, service ticket or token: whose it is, until when, and for which service (tickets only). */
    private record Grant(String userId, long until, String service) {
    }

    private record Code(String code, long until) {
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, JsonObject> systems = new LinkedHashMap<>();
    private final JsonObject app;
    private final JsonObject documents;
    /** fndmobiledevice entries (IamDeviceInfoBean) by id. */
    private final Map<String, JsonObject> mobileDevices = new LinkedHashMap<>();
    /** fnduseroftendevice entries: id, userId, deviceId (a mobileDevices id), lastLoginTime. */
    private final List<JsonObject> commonDevices = new ArrayList<>();
    /** fnduserotp entries (OtpItemBean fields), userCode = the user's userId as the app sends it. */
    private final List<JsonObject> otps = new ArrayList<>();
    private final Map<String, Grant> tgts = new HashMap<>(), tickets = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> pendingChecks = new HashMap<>();
    private final Set<String> usedWeWorkCodes = new HashSet<>();

    private CasServer(Path seed) throws IOException {
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        JsonObject s = JsonParser.parseString(Files.readString(seed).replace("{base}", base)).getAsJsonObject();
        for (JsonElement e : s.getAsJsonArray("systems")) systems.put(str(e.getAsJsonObject(), "systemId"), e.getAsJsonObject());
        for (JsonElement e : s.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.add(u);
            for (JsonElement d : u.getAsJsonArray("devices")) {
                JsonObject dev = d.getAsJsonObject().deepCopy();
                String id = hex(8);
                dev.addProperty("id", id);
                mobileDevices.put(id, dev);
                commonDevices.add(commonDevice(str(u, "userId"), id, str(dev, "lastLoginTime")));
            }
            for (JsonElement o : u.getAsJsonArray("otp")) {
                JsonObject otp = o.getAsJsonObject().deepCopy();
                otp.addProperty("id", hex(8));
                otp.addProperty("userCode", str(u, "userId"));
                otp.addProperty("orderNum", String.valueOf(otpsOf(str(u, "userId")).size()));
                otps.add(otp);
            }
        }
        app = s.getAsJsonObject("app");
        documents = s.getAsJsonObject("documents");
    }

    /** Starts on a free loopback port with the seed at ./stubs/server/seed.json, or at -Dstandin.seed=PATH. */
    public static CasServer start() throws IOException {
        return start(Path.of(System.getProperty("standin.seed", "stubs/server/seed.json")));
    }

    public static CasServer start(Path seed) throws IOException {
        CasServer server = new CasServer(seed);
        server.http.start();
        System.out.println("[stand-in] CAS/IAM sign-in service at " + server.base);
        return server;
    }

    /** "http://127.0.0.1:PORT", no trailing slash. */
    public String baseUrl() {
        return base;
    }

    /** The same server under another host name (e.g. one that resolves to 127.0.0.1). */
    public String baseUrl(String host) {
        return "http://" + host + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The latest SMS or WeWork code sent to this phone, or null. */
    public synchronized String lastCode(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code();
    }

    private void handle(HttpExchange ex) {
        try {
            synchronized (this) {
                route(ex, ex.getRequestMethod(), ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", "服务器内部错误");
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String method, String path, Map<String, String> q) throws IOException {
        String[] m;
        boolean get = method.equals("GET"), post = method.equals("POST");
        // CAS: results by HTTP status, bodies as the app reads them
        if (post && path.equals("/user/action/v1/tickets/win")) loginForm(ex, form(ex));
        else if (post && path.equals("/user/action/v1/tickets/workwx")) loginWeWork(ex, q.get("code"));
        else if (get && (m = match("/user/login/send/message/([^/]+)/1/login", path)) != null) smsForLogin(ex, m[1]);
        else if (post && path.equals("/v1/tickets/update")) keepTgt(ex, form(ex));
        else if (post && (m = match("/v1/tickets/([^/]*)", path)) != null) serviceTicket(ex, m[1], form(ex).get("service"));
        else if (get && (m = match("/html/document/viewFile/f/([^/]+)", path)) != null) document(ex, m[1]);
        else if (get && path.equals("/405")) blockedPage(ex, q.get("type"));
        else if (get && (m = match("/sys/([^/]+)", path)) != null) systemPage(ex, m[1], q.get("ticket"));
        else if (get && path.equals("/app/download/" + str(app, "fileName")))
            send(ex, 200, "application/vnd.android.package-archive", str(app, "fileContent"));
        // IAM: HTTP 200 with {code, message, data}
        else if (get && path.equals("/qdm-auth-v2/oauth/token")) token(ex, q);
        else if (post && path.startsWith(PUBLIC)) secondCheck(ex, path.substring(PUBLIC.length()), body(ex));
        else if (post && path.equals(IAM + "fndmobiledevice/create")) registerDevice(ex, body(ex).getAsJsonObject());
        else if (path.startsWith(IAM)) {
            if (!validToken(ex)) iam(ex, "401", "token无效或已过期，请重新登录", null);
            else rest(ex, method + " " + path.substring(IAM.length()), q);
        } else send(ex, 404, "text/plain; charset=utf-8", "Not Found");
    }

    // ---------------------------------------------------------------- CAS

    private void loginForm(HttpExchange ex, Map<String, String> f) throws IOException {
        String name = f.getOrDefault("username", "").trim();
        JsonObject u;
        if ("win".equals(f.get("logintype"))) {
            u = users.stream().filter(x -> name.equals(str(x, "account")) || name.equals(str(x, "phone"))
                    || name.equals(str(x, "namePinyin")) || name.equals(str(x, "employeeCode"))).findFirst().orElse(null);
            if (u == null || !str(u, "password").equals(f.get("password"))) {
                send(ex, 401, "text/plain; charset=utf-8", "用户名或密码错误");
                return;
            }
        } else if ("4".equals(f.get("logintype"))) {
            u = user("phone", name);
            if (u == null || !takeCode(name, f.get("captcha"))) {
                send(ex, 401, "text/plain; charset=utf-8", "验证码错误或已过期");
                return;
            }
        } else {
            send(ex, 400, "text/plain; charset=utf-8", "不支持的登录方式");
            return;
        }
        newTgt(ex, u);
    }

    private void loginWeWork(HttpExchange ex, String code) throws IOException {
        JsonObject u = users.stream().filter(x -> x.has("wework") && x.get("wework").getAsBoolean()).findFirst().orElse(null);
        // codes made by the WeWork SDK stand-in (stubs/wework) start with "ww-"; each is good once
        if (u == null || code == null || !code.startsWith("ww-") || !usedWeWorkCodes.add(code)) {
            send(ex, 401, "text/plain; charset=utf-8", "企业微信授权码无效，请重试");
            return;
        }
        newTgt(ex, u);
    }

    private void newTgt(HttpExchange ex, JsonObject u) throws IOException {
        String tgt = "TGT-" + hex(20);
        tgts.put(tgt, new Grant(str(u, "userId"), System.currentTimeMillis() + 8 * HOUR, null));
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("tgtId", tgt);
        String[][] fields = {{"userAutoId", "userId"}, {"userCode", "userCode"}, {"userName", "name"}, {"telphone", "phone"},
                {"employeeCode", "employeeCode"}, {"namePinyin", "namePinyin"}, {"mailBox", "mail"}, {"deptCode", "deptCode"}};
        // an attribute the user has no value for is released as an empty list
        for (String[] fd : fields) b.put(fd[0], str(u, fd[1]).isEmpty() ? List.of() : List.of(str(u, fd[1])));
        b.put("userStatus", List.of("1"));
        b.put("userType", List.of("1"));
        b.put("initPassword", List.of("0"));
        b.put("lastPswDate", List.of(""));
        b.put("lockDeadline", List.of(""));
        b.put("superUserCode", List.of(""));
        send(ex, 201, "application/json; charset=utf-8", GSON.toJson(b));
    }

    private void smsForLogin(HttpExchange ex, String phone) throws IOException {
        boolean known = user("phone", phone) != null;
        if (known) sendCode(phone, "SMS");
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("code", known ? "200" : "404");
        b.put("message", known ? "验证码已发送" : "该手机号未注册");
        b.put("success", known);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(b));
    }

    private void keepTgt(HttpExchange ex, Map<String, String> f) throws IOException {
        Grant g = liveTgt(f.get("tgtId"));
        int days;
        try {
            days = Integer.parseInt(f.getOrDefault("day", ""));
        } catch (NumberFormatException e) {
            days = 0;
        }
        if (g == null) send(ex, 404, "text/plain; charset=utf-8", "TGT不存在或已过期");
        else if (days <= 0) send(ex, 400, "text/plain; charset=utf-8", "day须为正整数");
        else {
            tgts.put(f.get("tgtId"), new Grant(g.userId(), System.currentTimeMillis() + days * DAY, null));
            send(ex, 200, "text/plain; charset=utf-8", "OK");
        }
    }

    private void serviceTicket(HttpExchange ex, String tgt, String service) throws IOException {
        Grant g = tgts.get(tgt);
        if (g == null) send(ex, 404, "text/plain; charset=utf-8", "TGT不存在");
        else if (g.until() < System.currentTimeMillis()) send(ex, 401, "text/plain; charset=utf-8", "TGT已过期");
        else if (service == null || service.isEmpty()) send(ex, 400, "text/plain; charset=utf-8", "service不能为空");
        else {
            JsonObject u = user("userId", g.userId());
            for (JsonElement id : arr(u, "blockedSystems")) {
                JsonObject s = systems.get(id.getAsString());
                if (s != null && (startsWith(service, str(s, "mobileUrl")) || startsWith(service, str(s, "systemUrl")))) {
                    send(ex, 405, "text/plain; charset=utf-8", "当前用户受访问规则限制，禁止访问" + str(s, "systemName"));
                    return;
                }
            }
            String st = "ST-" + hex(20);
            tickets.put(st, new Grant(g.userId(), System.currentTimeMillis() + 5 * MINUTE, service));
            send(ex, 200, "text/plain; charset=utf-8", st);
        }
    }

    private void document(HttpExchange ex, String name) throws IOException {
        if (!documents.has(name)) page(ex, 404, "文档不存在", "");
        else page(ex, 200, name, "<p>" + esc(documents.get(name).getAsString()) + "</p>");
    }

    private void blockedPage(HttpExchange ex, String type) throws IOException {
        String text = "black_sn_list".equals(type) ? "当前设备已被列入黑名单，禁止访问。"
                : "user_block_rule".equals(type) ? "当前用户受访问规则限制，禁止访问该系统。" : "您无权访问该系统。";
        page(ex, 200, "禁止访问", "<p>" + text + "</p>");
    }

    /** The business systems' pages: a CAS client checks the ticket it is opened with, once. */
    private void systemPage(HttpExchange ex, String id, String ticket) throws IOException {
        JsonObject s = systems.get(id);
        // The ticket is taken without comparing its service with this page, so any live ticket
        // opens any system here; a CAS server validating the ticket for this page would reject one
        // issued for another service.
        Grant g = ticket == null ? null : tickets.remove(ticket);
        if (s == null) page(ex, 404, "系统不存在", "");
        else if (g == null || g.until() < System.currentTimeMillis()) page(ex, 401, str(s, "systemName"), "<p>票据无效或已使用，请从应用重新进入。</p>");
        else page(ex, 200, str(s, "systemName"), "<p>欢迎，" + esc(str(user("userId", g.userId()), "name")) + "</p><p>" + esc(str(s, "memo")) + "</p>");
    }

    // ---------------------------------------------------------------- IAM

    private void token(HttpExchange ex, Map<String, String> q) throws IOException {
        // client_id / client_secret are withheld in the app's source, so they are not checked here
        if (!"ticket".equals(q.get("grant_type"))) {
            iam(ex, "400", "不支持的授权类型", null);
            return;
        }
        // a service ticket issued for any service is good once
        Grant t = q.get("ticket") == null ? null : tickets.remove(q.get("ticket"));
        if (t == null || t.until() < System.currentTimeMillis()) {
            iam(ex, "401", "ticket无效或已过期", null);
            return;
        }
        String token = hex(24);
        tokens.put(token, new Grant(t.userId(), System.currentTimeMillis() + 2 * HOUR, null));
        JsonObject u = user("userId", t.userId());
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("access_token", token);
        d.put("expires_in", 7200);
        d.put("jti", hex(8));
        d.put("mobile", str(u, "phone"));
        d.put("real_name", str(u, "name"));
        d.put("scope", q.getOrDefault("scope", "all"));
        d.put("token_type", "bearer");
        d.put("user_id", t.userId());
        iam(ex, "200", "success", d);
    }

    /** The app sends the token as "Authorization: bearer TOKEN" (AuthenticationInterceptor). */
    private boolean validToken(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.toLowerCase().startsWith("bearer ")) return false;
        Grant g = tokens.get(h.substring(7).trim());
        return g != null && g.until() >= System.currentTimeMillis();
    }

    // the query's auth key is withheld in the app's source, so it is not checked here
    private void secondCheck(HttpExchange ex, String action, JsonElement body) throws IOException {
        JsonObject b = body.getAsJsonObject();
        String phone = str(b, "telphone");
        switch (action) {
            case "secondCheck" -> {
                JsonObject u = user("userId", str(b, "userCode"));
                if (u == null) {
                    iam(ex, "404", "用户不存在", null);
                    return;
                }
                JsonObject rule = u.getAsJsonObject("secondCheck");
                String deviceId = str(b, "deviceId");
                boolean common = commonDevices.stream().anyMatch(c -> str(c, "userId").equals(str(u, "userId"))
                        && !deviceId.isEmpty() && deviceId.equals(str(mobileDevices.get(str(c, "deviceId")), "customCode")));
                if (rule == null || ("Device".equals(str(rule, "ruleCode")) && common)) {
                    iam(ex, "200", "校验通过", null);
                    return;
                }
                String logId = "L" + hex(12);
                pendingChecks.put(logId, str(u, "userId"));
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("ruleCode", str(rule, "ruleCode"));
                d.put("ruleMsg", str(rule, "ruleMsg"));
                d.put("logId", logId);
                iam(ex, "403", str(rule, "ruleMsg"), d);
            }
            case "sendMessage", "sendWXMessage" -> {
                if (user("phone", phone) == null) iam(ex, "404", "该手机号未注册", null);
                else {
                    sendCode(phone, action.equals("sendMessage") ? "SMS" : "WeWork");
                    iam(ex, "200", action.equals("sendMessage") ? "短信验证码已发送" : "企业微信验证码已发送", null);
                }
            }
            case "checkMessage" -> {
                String userId = pendingChecks.get(str(b, "logId"));
                JsonObject u = userId == null ? null : user("userId", userId);
                if (u == null) iam(ex, "404", "校验记录不存在，请重新登录", null);
                else if (!str(u, "phone").equals(phone) || !takeCode(phone, str(b, "captcha"))) iam(ex, "400", "验证码错误或已过期", null);
                else {
                    pendingChecks.remove(str(b, "logId"));
                    iam(ex, "200", "校验成功", null);
                }
            }
            default -> send(ex, 404, "text/plain; charset=utf-8", "Not Found");
        }
    }

    /** fndmobiledevice/create: the app calls it before sign-in, so it needs no token. */
    private void registerDevice(HttpExchange ex, JsonObject b) throws IOException {
        JsonObject dev = mobileDevices.values().stream().filter(d -> !str(b, "customCode").isEmpty() && str(b, "customCode").equals(str(d, "customCode"))
                || !str(b, "deviceUuid").isEmpty() && str(b, "deviceUuid").equals(str(d, "deviceUuid"))).findFirst().orElse(null);
        if (dev == null) {
            dev = new JsonObject();
            dev.addProperty("id", hex(8));
            dev.addProperty("customCode", hex(16).toUpperCase());
            mobileDevices.put(str(dev, "id"), dev);
        }
        for (String k : new String[]{"appVersion", "brand", "deviceUuid", "imei", "deviceName", "model", "systemVersion"})
            if (b.has(k)) dev.addProperty(k, str(b, k));
        dev.addProperty("type", intOf(b, "type", 2));
        dev.addProperty("deviceStatus", 1);
        dev.addProperty("enable", 1);
        iam(ex, "200", "success", dev);
    }

    private void rest(HttpExchange ex, String call, Map<String, String> q) throws IOException {
        String[] m;
        if ((m = match("GET fnduser/cas/user/([^/]+)", call)) != null) userInfo(ex, user("userId", m[1]));
        else if ((m = match("GET screen-record-ctrl/([^/]+)", call)) != null) {
            JsonObject u = user("userId", m[1]);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("screenAuthItems", u == null ? new JsonArray() : arr(u, "screenRecord"));
            d.put("userCode", m[1]);
            iam(ex, "200", "success", d);
        } else if (call.equals("POST fnduser/cas/password/update")) password(ex, body(ex).getAsJsonObject());
        else if (call.equals("POST itHelper/personal/information/mail")) {
            JsonObject u = user("userId", q.get("userCode"));
            String mail = q.getOrDefault("mail", "");
            if (u == null) iam(ex, "404", "用户不存在", null);
            else if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) iam(ex, "400", "邮箱格式不正确", null);
            else {
                System.out.println("[stand-in] Mail \"" + q.getOrDefault("title", "") + "\" with the personal information of "
                        + str(u, "account") + " to " + mail);
                iam(ex, "200", "邮件已发送", null);
            }
        } else if (call.equals("GET fnduseroftendevice/list")) deviceList(ex, q.getOrDefault("userCode", ""));
        else if (call.equals("POST fnduseroftendevice/create")) addCommonDevice(ex, body(ex).getAsJsonObject());
        else if ((m = match("GET fnduseroftendevice/([^/]+)", call)) != null) {
            String id = m[1];
            boolean removed = commonDevices.removeIf(c -> str(c, "id").equals(id));
            iam(ex, removed ? "200" : "404", removed ? "解绑成功" : "记录不存在", null);
        } else if (call.startsWith("GET fnduserotp/") || call.startsWith("POST fnduserotp/")) otp(ex, call.substring(call.indexOf("fnduserotp/") + 11));
        else if (call.equals("GET fndapp/client/checkForUpdate")) update(ex, q.get("appCode"));
        else send(ex, 404, "text/plain; charset=utf-8", "Not Found");
    }

    private void userInfo(HttpExchange ex, JsonObject u) throws IOException {
        if (u == null) {
            iam(ex, "404", "用户不存在", null);
            return;
        }
        JsonArray auth = new JsonArray();
        List<String> codes = new ArrayList<>();
        for (JsonElement id : arr(u, "systems")) {
            JsonObject s = systems.get(id.getAsString());
            auth.add(s);
            codes.add(str(s, "systemCode"));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("authSystemCodes", String.join(",", codes));
        d.put("authSystems", auth);
        String[][] fields = {{"employeeCode", "employeeCode"}, {"loginid", "namePinyin"}, {"mailbox", "mail"}, {"stationname", "stationName"},
                {"telphone", "phone"}, {"userCode", "userCode"}, {"userId", "userId"}, {"userName", "name"}, {"workAddress", "area"}};
        for (String[] f : fields) d.put(f[0], str(u, f[1]));
        d.put("jobStatus", 1);
        d.put("status", 1);
        d.put("type", 1);
        iam(ex, "200", "success", d);
    }

    /**
     * The app DES-encrypts both passwords with a secret and an IV that its source withholds; this stand-in cannot
     * decrypt them, so it compares the values as given, and refuses the null or empty values the app sends while
     * the IV is withheld.
     */
    private void password(HttpExchange ex, JsonObject b) throws IOException {
        String cn = str(b, "cn"), oldPw = str(b, "oldPassword"), newPw = str(b, "newPassword");
        JsonObject u = users.stream().filter(x -> !cn.isEmpty() && (cn.equals(str(x, "account")) || cn.equals(str(x, "phone"))
                || cn.equals(str(x, "namePinyin")) || cn.equals(str(x, "employeeCode")))).findFirst().orElse(null);
        if (oldPw.isEmpty() || newPw.isEmpty()) iam(ex, "400", "密码不能为空（密码未能加密，无法修改）", null);
        else if (u == null) iam(ex, "404", "账号不存在", null);
        else if (!str(u, "password").equals(oldPw)) iam(ex, "400", "旧密码错误", null);
        else {
            u.addProperty("password", newPw);
            iam(ex, "200", "修改成功", null);
        }
    }

    private void deviceList(HttpExchange ex, String userId) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonObject c : commonDevices) {
            if (!str(c, "userId").equals(userId)) continue;
            JsonObject dev = mobileDevices.get(str(c, "deviceId")), row = new JsonObject();
            row.addProperty("id", str(c, "id"));
            row.addProperty("type", intOf(dev, "type", 2));
            for (String k : new String[]{"brand", "model", "customCode", "deviceName"}) row.addProperty(k, str(dev, k));
            row.addProperty("lastLoginTime", str(c, "lastLoginTime"));
            list.add(row);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", list);
        d.put("total", list.size());
        d.put("pageNum", 1);
        d.put("pageSize", list.size());
        d.put("pages", 1);
        iam(ex, "200", "success", d);
    }

    private void addCommonDevice(HttpExchange ex, JsonObject b) throws IOException {
        String userId = str(b, "userCode"), deviceId = str(b, "deviceId");
        if (user("userId", userId) == null) iam(ex, "404", "用户不存在", null);
        else if (!mobileDevices.containsKey(deviceId)) iam(ex, "404", "设备不存在，请重新获取设备信息", null);
        else {
            String now = now();
            commonDevices.stream().filter(c -> str(c, "userId").equals(userId) && str(c, "deviceId").equals(deviceId)).findFirst()
                    .ifPresentOrElse(c -> c.addProperty("lastLoginTime", now), () -> commonDevices.add(commonDevice(userId, deviceId, now)));
            iam(ex, "200", "添加成功", null);
        }
    }

    private void otp(HttpExchange ex, String call) throws IOException {
        String[] m;
        if ((m = match("list/person/([^/]+)", call)) != null) {
            JsonArray list = new JsonArray();
            otpsOf(m[1]).forEach(list::add);
            iam(ex, "200", "success", list);
        } else if (call.equals("create") || call.equals("update")) {
            JsonObject b = body(ex).getAsJsonObject();
            JsonObject e = call.equals("create") ? new JsonObject() : otpById(str(b, "id"));
            if (e == null || user("userId", str(b, "userCode")) == null) {
                iam(ex, "404", "记录或用户不存在", null);
                return;
            }
            if (str(b, "otpIssuser").isEmpty() || str(b, "otpAccount").isEmpty() || Totp.base32(str(b, "otpSecret")) == null
                    || str(b, "otpSecret").isEmpty() || intOf(b, "otpInterval", 0) <= 0 || intOf(b, "otpDigit", 6) < 6 || intOf(b, "otpDigit", 6) > 8) {
                iam(ex, "400", "服务商、账号、密钥（base32）、位数（6~8）或间隔有误", null);
                return;
            }
            for (String k : new String[]{"otpAccount", "otpAlgorithm", "otpIssuser", "otpSecret", "otpSystem", "userCode"}) e.addProperty(k, str(b, k));
            for (String k : new String[]{"otpDigit", "otpInterval", "addType", "enableDelete", "otpDelay"}) e.addProperty(k, intOf(b, k, 0));
            e.addProperty("otpSystemName", str(b, "otpSystem"));
            e.addProperty("lastUpdateDate", now());
            if (call.equals("create")) {
                e.addProperty("id", hex(8));
                e.addProperty("orderNum", String.valueOf(otpsOf(str(b, "userCode")).size()));
                e.addProperty("creationDate", now());
                otps.add(e);
            }
            iam(ex, "200", call.equals("create") ? "新增成功" : "修改成功", null);
        } else if ((m = match("(view|generate|delete)/([^/]+)", call)) != null) {
            JsonObject e = otpById(m[2]);
            if (e == null) iam(ex, "404", "记录不存在", null);
            else if (m[1].equals("view")) iam(ex, "200", "success", e);
            else if (m[1].equals("delete")) {
                otps.remove(e);
                iam(ex, "200", "删除成功", null);
            } else {
                int period = intOf(e, "otpInterval", 30);
                long now = System.currentTimeMillis() / 1000;
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("otpCode", Totp.code(Totp.base32(str(e, "otpSecret")), str(e, "otpAlgorithm"), intOf(e, "otpDigit", 6), period, now));
                d.put("validity", period - (int) (now % period));
                iam(ex, "200", "success", d);
            }
        } else if (call.equals("batch/update")) {
            for (JsonElement o : body(ex).getAsJsonArray()) {
                JsonObject e = otpById(str(o.getAsJsonObject(), "id"));
                if (e != null) e.addProperty("orderNum", str(o.getAsJsonObject(), "orderNum"));
            }
            iam(ex, "200", "排序已保存", null);
        } else send(ex, 404, "text/plain; charset=utf-8", "Not Found");
    }

    private void update(HttpExchange ex, String appCode) throws IOException {
        if (!str(app, "appCode").equals(appCode)) {
            iam(ex, "404", "未找到该应用", null);
            return;
        }
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("downloadUrl", base + "/app/download/" + str(app, "fileName"));
        file.put("fileName", str(app, "fileName"));
        file.put("id", "F" + str(app, "version"));
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[]{"appCode", "appName", "memo", "version"}) d.put(k, str(app, k));
        d.put("fileList", List.of(file));
        d.put("forceUpdateFlag", intOf(app, "forceUpdateFlag", 0));
        iam(ex, "200", "success", d);
    }

    // ---------------------------------------------------------------- helpers

    private void sendCode(String phone, String by) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, new Code(code, System.currentTimeMillis() + 5 * MINUTE));
        System.out.println("[stand-in] " + by + " code for " + phone + ": " + code);
    }

    /** True once for the latest unexpired code sent to this phone. */
    private boolean takeCode(String phone, String code) {
        Code c = codes.get(phone);
        if (c == null || code == null || !c.code().equals(code) || c.until() < System.currentTimeMillis()) return false;
        codes.remove(phone);
        return true;
    }

    private Grant liveTgt(String tgt) {
        Grant g = tgt == null ? null : tgts.get(tgt);
        return g == null || g.until() < System.currentTimeMillis() ? null : g;
    }

    private JsonObject user(String field, String value) {
        return value == null || value.isEmpty() ? null : users.stream().filter(u -> value.equals(str(u, field))).findFirst().orElse(null);
    }

    private List<JsonObject> otpsOf(String userId) {
        return otps.stream().filter(o -> str(o, "userCode").equals(userId))
                .sorted(Comparator.comparingInt(o -> intOf(o, "orderNum", 0))).toList();
    }

    private JsonObject otpById(String id) {
        return otps.stream().filter(o -> str(o, "id").equals(id)).findFirst().orElse(null);
    }

    private JsonObject commonDevice(String userId, String deviceId, String lastLoginTime) {
        JsonObject c = new JsonObject();
        c.addProperty("id", hex(8));
        c.addProperty("userId", userId);
        c.addProperty("deviceId", deviceId);
        c.addProperty("lastLoginTime", lastLoginTime);
        return c;
    }

    private void iam(HttpExchange ex, String code, String message, Object data) throws IOException {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("code", code);
        b.put("message", message);
        b.put("data", data);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(b));
    }

    private static void page(HttpExchange ex, int status, String title, String body) throws IOException {
        send(ex, status, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>");
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    private static JsonElement body(HttpExchange ex) throws IOException {
        String s = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return s.isBlank() ? new JsonObject() : JsonParser.parseString(s);
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        return query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String[] match(String regex, String s) {
        Matcher m = Pattern.compile(regex).matcher(s);
        if (!m.matches()) return null;
        String[] g = new String[m.groupCount() + 1];
        for (int i = 0; i <= m.groupCount(); i++) g[i] = m.group(i);
        return g;
    }

    /** A field as text; "" when the object or the field is missing or JSON null. */
    private static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static int intOf(JsonObject o, String k, int fallback) {
        try {
            return Integer.parseInt(str(o, k).replaceAll("\\.0+$", ""));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonArray arr(JsonObject o, String k) {
        return o != null && o.has(k) ? o.getAsJsonArray(k) : new JsonArray();
    }

    private static boolean startsWith(String s, String prefix) {
        return !prefix.isEmpty() && s.startsWith(prefix);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }
}
