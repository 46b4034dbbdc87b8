package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A plain stand-in for the channel layer's servers: the zk union server on api.sdk.example (activation,
 * channel login to a union user and session, orders, server/role reports) and the demo channel's
 * account server userapi.example/authorize. Channel codes are checked with the channel's account
 * server: the demo's codes here, the WK channel's login tokens in {@link TalrotoEndpoints}. Every
 * answer comes from the request and what earlier requests left here: accounts it registered, codes
 * and sessions it issued, orders it took. Replies use the shape the app reads:
 * {"state": 1 ok / 0 refused, "msg", "data"}.
 */
public class ZkEndpoints {

    /** apps of the demo account server: app id -> app key (the app's meta-data ZK_APPID and ZK_APPKEY) */
    static final Map<String, String> APPS = new ConcurrentHashMap<>();
    /** demo accounts: user name -> password */
    static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();
    /** authorize codes issued by userapi.example, not yet used: code -> user name */
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** union users: channel key -> user id */
    static final Map<String, String> USERS = new ConcurrentHashMap<>();
    /** union sessions: user id -> session id */
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    /** orders: order_no -> order fields (state stays unpaid: no channel payment reaches this server) */
    static final Map<String, Map<String, Object>> ORDERS = new ConcurrentHashMap<>();
    /** activated devices: game_id/client_id */
    static final Map<String, String> DEVICES = new ConcurrentHashMap<>();
    /** last server/role report per user: user id/kind -> report */
    static final Map<String, Map<String, String>> REPORTS = new ConcurrentHashMap<>();
    static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000 * 1000);

    public static void register() {
        APPS.put(manifestValue("ZK_APPID"), manifestValue("ZK_APPKEY"));
        StandInServer.on("api.sdk.example/activate/init", r -> {
            String missing = missing(r, "game_id", "package_id", "chl_id", "client_info");
            if (missing != null) return refuse(missing + " 不能为空");
            JsonObject client = JsonParser.parseString(r.param("client_info")).getAsJsonObject();
            String clientId = client.has("client_id") ? client.get("client_id").getAsString() : "";
            boolean first = DEVICES.putIfAbsent(r.param("game_id") + "/" + clientId, r.param("time", "")) == null;
            return ok(map("first_activate", first ? 1 : 0));
        });
        StandInServer.on("api.sdk.example/user/authorize", r -> {
            String missing = missing(r, "game_id", "package_id", "chl_id", "chl_info");
            if (missing != null) return refuse(missing + " 不能为空");
            JsonObject chl = JsonParser.parseString(r.param("chl_info")).getAsJsonObject();
            String code = chl.has("code") ? chl.get("code").getAsString() : "";
            if (code.isEmpty()) return refuse("code 不能为空");
            // the code is checked with the channel's account server: a code of the demo channel's
            // (used once), or the login token of the second SDK that the WK channel hands on
            String account = CODES.remove(code);
            String channel = "demo";
            if (account == null) {
                account = TalrotoEndpoints.TOKENS.get(code);
                channel = "wk";
            }
            if (account == null) return refuse("授权码无效");
            String userId = user(r.param("chl_id") + "/" + channel + ":" + account);
            String session = session(userId);
            Map<String, Object> chlInfo = map("user_id", userId, "user_name", account, "access_token", session);
            return ok(map("user_id", userId, "session_id", session, "chl_info", chlInfo));
        });
        StandInServer.on("api.sdk.example/user/custom/login", r -> {
            String missing = missing(r, "game_id", "package_id", "chl_id", "chl_info");
            if (missing != null) return refuse(missing + " 不能为空");
            JsonObject chl = JsonParser.parseString(r.param("chl_info")).getAsJsonObject();
            String uid = chl.has("uid") ? chl.get("uid").getAsString()
                    : chl.has("user_id") ? chl.get("user_id").getAsString() : "";
            if (uid.isEmpty()) return refuse("渠道用户信息不完整");
            String userId = user(r.param("chl_id") + "/uid:" + uid);
            return ok(map("user_id", userId, "session_id", session(userId)));
        });
        StandInServer.on("api.sdk.example/order", r -> {
            String missing = missing(r, "game_id", "package_id", "chl_id", "user_id", "order_info");
            if (missing != null) return refuse(missing + " 不能为空");
            if (!SESSIONS.containsKey(r.param("user_id"))) return refuse("用户未登录");
            JsonObject info = JsonParser.parseString(r.param("order_info")).getAsJsonObject();
            if (!info.has("out_trade_no") || info.get("total_fee").getAsInt() <= 0) return refuse("订单信息错误");
            String orderNo = "ZK" + SEQ.incrementAndGet();
            Map<String, Object> order = map("order_no", orderNo, "user_id", r.param("user_id"),
                    "out_trade_no", info.get("out_trade_no").getAsString(), "total_fee", info.get("total_fee").getAsInt(),
                    "extend", info.has("extend") ? info.get("extend").getAsString() : "", "state", "unpaid");
            ORDERS.put(orderNo, order);
            return ok(map("order_no", orderNo, "callback_url", "https://api.sdk.example/order/notify?order_no=" + orderNo));
        });
        report("/game/server_access", "server_id");
        report("/game/game_access", "server_id", "role_info");
        report("/role/role_change", "server_id", "role_info", "action_type");

        StandInServer.on("userapi.example/authorize", r -> {
            String missing = missing(r, "app_id", "ad_id", "time", "login_username", "login_password", "sign");
            if (missing != null) return refuse(missing + " 不能为空");
            String key = APPS.get(r.param("app_id"));
            if (key == null) return refuse("应用不存在");
            if (!demoSign(r.params, key).equals(r.param("sign"))) return refuse("签名错误");
            String name = r.param("login_username");
            String known = ACCOUNTS.putIfAbsent(name, r.param("login_password"));
            if (known != null && !known.equals(r.param("login_password"))) return refuse("密码错误");
            String code = UUID.randomUUID().toString().replace("-", "");
            CODES.put(code, name);
            return ok(map("authorize_code", code));
        });
    }

    /** A report endpoint: needs the ids, a logged-in user and its own fields, and keeps the last report. */
    private static void report(String path, String... fields) {
        StandInServer.on("api.sdk.example" + path, r -> {
            String missing = missing(r, "game_id", "package_id", "chl_id", "user_id");
            if (missing == null) missing = missing(r, fields);
            if (missing != null) return refuse(missing + " 不能为空");
            if (!SESSIONS.containsKey(r.param("user_id"))) return refuse("用户未登录");
            REPORTS.put(r.param("user_id") + path, new LinkedHashMap<>(r.params));
            return ok(map());
        });
    }

    /** The demo account server's sign: md5 of the sorted "k=v&..." (all but sign and extra) and the app key. */
    private static String demoSign(Map<String, String> params, String key) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign") || e.getKey().equals("extra")) continue;
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((sb + key).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** A meta-data value the app is configured with in its manifest. */
    private static String manifestValue(String name) {
        try {
            String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("android:name=\"" + name + "\"\\s+android:value=\"([^\"]*)\"").matcher(manifest);
            if (m.find()) return m.group(1);
        } catch (Exception ignored) {
            // no manifest here
        }
        return "";
    }

    private static String user(String key) {
        return USERS.computeIfAbsent(key, k -> String.valueOf(SEQ.incrementAndGet()));
    }

    private static String session(String userId) {
        String session = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(userId, session);
        return session;
    }

    private static String missing(StandInServer.Request r, String... names) {
        for (String n : names) {
            if (r.param(n, null) == null) return n;
        }
        return null;
    }

    private static Map<String, Object> ok(Map<String, Object> data) {
        return map("state", 1, "msg", "success", "data", data);
    }

    private static Map<String, Object> refuse(String msg) {
        return map("state", 0, "msg", msg);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
