// The second SDK's endpoints of the plain stand-in server (api.primary.example, api.backup.example).
package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The second SDK's part of the plain stand-in server (hosts api.primary.example and api.backup.example):
 * notice and init config, accounts it registers, SMS codes it issues, tokens, orders it takes (never paid),
 * role, error and event logs. Requests are checked against their sign (md5 of the sorted parameters and
 * the app key); payloads go both ways with the SDK's authcode cipher keyed by the app key.
 * Test-only calls: /test/switch sets the init switches (info.*, cdata); /test/vcode reads the code sent
 * to a mobile (what the SMS would show); /test/account and /test/errlog read what the server holds for an
 * account and the error logs of a device.
 */
public class TalrotoEndpoints {

    static final String[] HOSTS = {"api.primary.example", "api.backup.example"};
    /** Registered apps: appid → app key. The app key is the one the app is issued (its ZK_QUICK_APP_KEY). */
    static final Map<String, String> APPS = new ConcurrentHashMap<>();
    static final Map<String, Map<String, String>> ACCOUNTS = new ConcurrentHashMap<>();
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    static final Map<String, String> VCODES = new ConcurrentHashMap<>();
    static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();
    static final Map<String, String> SWITCHES = new ConcurrentHashMap<>();
    /** Error logs by device id. */
    static final Map<String, String> ERRORS = new ConcurrentHashMap<>();
    static final SecureRandom RANDOM = new SecureRandom();

    public static void register() {
        APPS.put("1000001", manifestAppKey());
        for (String h : HOSTS) {
            on(h, "/v1/notice", TalrotoEndpoints::notice);
            on(h, "/v1/init", TalrotoEndpoints::init);
            on(h, "/v1/dev_init", r -> ok(null));
            on(h, "/v1/log/role_info", TalrotoEndpoints::roleInfo);
            on(h, "/v1/log/sdk_errlog", r -> {
                ERRORS.merge(r.param("dev_id", ""), r.param("action") + ":" + r.param("err_msg") + ";", String::concat);
                return ok(null);
            });
            on(h, "/v1/log/sdk_log", r -> {
                Map<String, String> acc = user(r);
                if (acc == null) return fail(401, "登录已失效");
                acc.put("event_" + r.param("event_tag"), r.param("click_time"));
                return ok(null);
            });
            on(h, "/v1/user/create_account", TalrotoEndpoints::createAccount);
            on(h, "/v1/user/acount_reg", TalrotoEndpoints::accountReg);
            on(h, "/v1/user/login", TalrotoEndpoints::login);
            on(h, "/v1/user/mobile_vcode", TalrotoEndpoints::mobileVcode);
            on(h, "/v1/user/mobile_reg", TalrotoEndpoints::mobileReg);
            on(h, "/v1/user/find_pwd", TalrotoEndpoints::findPwd);
            on(h, "/v1/user/bind_mobile", TalrotoEndpoints::bindMobile);
            on(h, "/v1/user/certificate", TalrotoEndpoints::certificate);
            on(h, "/v1/user/channel_login", TalrotoEndpoints::channelLogin);
            on(h, "/v1/pay/order_center", TalrotoEndpoints::order);
            StandInServer.on(h + "/v1/pay/pay_center", TalrotoEndpoints::payPage);
            for (String page : new String[]{"user_center", "gifts_center", "service_center", "more_info", "agreement", "privacy"}) {
                StandInServer.on(h + "/h5/" + page, r -> page(page, r));
            }
        }
        StandInServer.on(HOSTS[0] + "/test/switch", r -> {
            SWITCHES.putAll(r.params);
            return ok(null);
        });
        StandInServer.on(HOSTS[0] + "/test/account", r -> ok(StandInServer.GSON.toJson(ACCOUNTS.get(r.param("vname", "")))));
        StandInServer.on(HOSTS[0] + "/test/errlog", r -> ok(ERRORS.get(r.param("dev_id", ""))));
        StandInServer.on(HOSTS[0] + "/test/vcode", r -> ok(VCODES.get(r.param("mobile") + "|" + r.param("vcode_type"))));
    }

    interface Signed {
        Object handle(StandInServer.Request r, String key) throws Exception;
    }

    /** A signed SDK call: unknown apps and bad signs are refused before the handler runs. */
    static void on(String host, String path, Signed handler) {
        StandInServer.on(host + path, r -> {
            String key = APPS.get(r.param("appid", ""));
            if (key == null) return fail(402, "应用不存在");
            if (!sign(r.params, key).equals(r.param("sign", ""))) return fail(403, "签名错误");
            return handler.handle(r, key);
        });
    }

    interface Plain {
        Object handle(StandInServer.Request r) throws Exception;
    }

    static void on(String host, String path, Plain handler) {
        on(host, path, (r, key) -> handler.handle(r));
    }

    static Object notice(StandInServer.Request r, String key) {
        String base = "https://" + r.host + "/h5/";
        JsonObject notice = new JsonObject();
        notice.addProperty("flag", Integer.parseInt(SWITCHES.getOrDefault("notice", "1")));
        notice.addProperty("notice", "欢迎来到游戏，请阅读以下协议。");
        notice.addProperty("user_agreement", base + "agreement");
        notice.addProperty("privacy_policy", base + "privacy");
        JsonObject data = new JsonObject();
        data.add("notice", notice);
        data.addProperty("flag", Integer.parseInt(SWITCHES.getOrDefault("permission", "0")));
        return ok(encrypt(data.toString(), key));
    }

    static Object init(StandInServer.Request r, String key) {
        String base = "https://" + r.host;
        JsonObject api = new JsonObject();
        api.add("logs", paths(base + "/v1/log/", "sdk_runlog", "role_info", "sdk_errlog", "sdk_log"));
        api.getAsJsonObject("logs").addProperty("dev_init", base + "/v1/dev_init");
        api.add("user", paths(base + "/v1/user/", "login", "channel_login", "acount_reg", "mobile_reg",
                "create_account", "mobile_vcode", "bind_mobile", "find_pwd", "certificate"));
        api.add("pay", paths(base + "/v1/pay/", "order_center", "pay_center"));
        api.getAsJsonObject("pay").addProperty("pay_referer", base);
        api.add("ball", paths(base + "/h5/", "gifts_center", "user_center", "service_center", "more_info"));
        api.add("other", paths(base + "/h5/", "user_agreement"));
        JsonObject info = new JsonObject();
        info.add("update", obj("flag", sw("update", "0"), "apk_url", base + "/download/game.apk",
                "tips", "新版本已发布", "apk_ver", sw("apk_ver", "1.0.0")));
        info.add("exit", obj("flag", "1", "img", sw("exit_img", ""), "url", sw("exit_url", "")));
        info.add("active", obj("flag1", sw("active1", "0"), "flag2", sw("active2", "0"),
                "url1", base + "/h5/more_info", "url2", base + "/h5/more_info"));
        info.add("popup_game", obj("flag", sw("popup_game", "0"), "url", base + "/h5/gifts_center", "giftCode", "WK2024"));
        info.add("bind_mobile", obj("flag", sw("bind_mobile", "0")));
        info.add("certificate", obj("flag", sw("certificate", "0")));
        info.add("float_view", obj("flag", sw("float_view", "1"), "logout_flag", "1"));
        info.add("auto_login", obj("flag", sw("auto_login", "1")));
        info.add("kf_info", obj("desc", "客服在线时间 9:00-21:00", "qq", "10000", "mobile", "4000000000"));
        info.add("sdk_ui", obj("flag", sw("sdk_ui", "0")));
        JsonObject data = new JsonObject();
        data.add("api", api);
        data.add("info", info);
        data.add("cdata", obj("flag", sw("cdata", "1")));
        return ok(encrypt(data.toString(), key));
    }

    static Object roleInfo(StandInServer.Request r, String key) {
        String uinfo = decrypt(r.param("uinfo", ""), key);
        if (uinfo.isEmpty()) return fail(401, "用户信息无效");
        Map<String, String> acc = ACCOUNTS.get(JsonParser.parseString(uinfo).getAsJsonObject().get("vname").getAsString());
        if (acc == null) return fail(401, "用户不存在");
        acc.put("role_" + r.param("action"), r.param("role_info"));
        return ok(null);
    }

    static Object createAccount(StandInServer.Request r, String key) {
        String vname;
        do {
            vname = "wk" + (10000000 + RANDOM.nextInt(90000000));
        } while (ACCOUNTS.containsKey(vname));
        String pwd = Integer.toString(100000 + RANDOM.nextInt(900000));
        Map<String, String> data = new LinkedHashMap<>();
        data.put("uinfo", encrypt(obj("vname", vname, "pwd", pwd).toString(), key));
        return ok(StandInServer.GSON.toJson(data));
    }

    static Object accountReg(StandInServer.Request r, String key) {
        JsonObject u = uinfo(r, key);
        if (u == null) return fail(400, "参数错误");
        String vname = u.get("vname").getAsString();
        if (vname.length() < 4 || u.get("pwd").getAsString().length() < 6) return fail(400, "账号至少4位，密码至少6位");
        if (ACCOUNTS.containsKey(vname)) return fail(400, "账号已存在");
        return loginReply(newAccount(vname, u.get("pwd").getAsString()), key, true);
    }

    static Object login(StandInServer.Request r, String key) {
        JsonObject u = uinfo(r, key);
        if (u == null) return fail(400, "参数错误");
        Map<String, String> acc = ACCOUNTS.get(u.get("vname").getAsString());
        if (acc == null) {
            for (Map<String, String> a : ACCOUNTS.values()) {
                if (u.get("vname").getAsString().equals(a.get("mobile"))) acc = a;
            }
        }
        if (acc == null || !acc.get("pwd").equals(u.get("pwd").getAsString())) return fail(400, "账号或密码错误");
        return loginReply(acc, key, false);
    }

    static Object mobileVcode(StandInServer.Request r) {
        String mobile = r.param("mobile", "");
        if (!mobile.matches("1\\d{10}")) return fail(400, "手机号格式错误");
        String code = Integer.toString(100000 + RANDOM.nextInt(900000));
        VCODES.put(mobile + "|" + r.param("vcode_type", ""), code);
        return ok(null);
    }

    static boolean vcodeOk(StandInServer.Request r, String mobile) {
        return r.param("vcode", "-").equals(VCODES.remove(mobile + "|" + r.param("vcode_type", "")));
    }

    static Object mobileReg(StandInServer.Request r, String key) {
        JsonObject u = uinfo(r, key);
        if (u == null) return fail(400, "参数错误");
        String mobile = u.get("vname").getAsString();
        if (!vcodeOk(r, mobile)) return fail(400, "验证码错误");
        if (ACCOUNTS.containsKey(mobile)) return fail(400, "该手机号已注册");
        Map<String, String> acc = newAccount(mobile, u.get("pwd").getAsString());
        acc.put("mobile", mobile);
        return loginReply(acc, key, true);
    }

    static Object findPwd(StandInServer.Request r, String key) {
        JsonObject u = uinfo(r, key);
        if (u == null) return fail(400, "参数错误");
        String mobile = u.get("vname").getAsString();
        if (!vcodeOk(r, mobile)) return fail(400, "验证码错误");
        for (Map<String, String> acc : ACCOUNTS.values()) {
            if (mobile.equals(acc.get("mobile"))) {
                acc.put("pwd", u.get("pwd").getAsString());
                return loginReply(acc, key, true);
            }
        }
        return fail(400, "该手机号未绑定账号");
    }

    static Object bindMobile(StandInServer.Request r) {
        Map<String, String> acc = user(r);
        if (acc == null) return fail(401, "登录已失效");
        String mobile = r.param("mobile", "");
        if (!vcodeOk(r, mobile)) return fail(400, "验证码错误");
        acc.put("mobile", mobile);
        return ok(null);
    }

    static Object certificate(StandInServer.Request r) {
        Map<String, String> acc = user(r);
        if (acc == null) return fail(401, "登录已失效");
        if (!r.param("id_num", "").matches("\\d{17}[\\dXx]") || r.param("rname", "").length() < 2) {
            return fail(400, "身份信息有误");
        }
        acc.put("idcard", r.param("id_num"));
        acc.put("rname", r.param("rname"));
        return ok(null);
    }

    static Object channelLogin(StandInServer.Request r, String key) throws Exception {
        JsonObject d = JsonParser.parseString(URLDecoder.decode(r.param("cch_login_data", ""), "UTF-8")).getAsJsonObject();
        if (!d.has("uid") || !d.has("session")) return fail(400, "渠道登录数据错误");
        String vname = "mi_" + d.get("uid").getAsString();
        Map<String, String> acc = ACCOUNTS.get(vname);
        return loginReply(acc != null ? acc : newAccount(vname, ""), key, false);
    }

    static Object order(StandInServer.Request r, String key) {
        Map<String, String> acc = user(r);
        if (acc == null) return fail(401, "请先登录");
        double amount;
        try {
            amount = Double.parseDouble(r.param("order_amt", ""));
        } catch (NumberFormatException e) {
            return fail(400, "金额错误");
        }
        if (amount <= 0) return fail(400, "金额错误");
        String no = "M" + System.currentTimeMillis() + RANDOM.nextInt(1000);
        Map<String, String> order = new LinkedHashMap<>(r.params);
        order.put("vname", acc.get("vname"));
        order.put("status", "unpaid");
        ORDERS.put(no, order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("m_order_no", no);
        data.put("cch_data", obj("cpOrderId", no, "amount", String.valueOf(Math.round(amount * 100))).toString());
        data.put("cdata", encrypt(obj("flag", sw("pay_flag", "1")).toString(), key));
        return ok(StandInServer.GSON.toJson(data));
    }

    /** The web cashier: shows the order and its state; there is no payment here, so it stays unpaid. */
    static Object payPage(StandInServer.Request r) {
        Map<String, String> order = ORDERS.get(r.param("m_order_no", ""));
        if (order == null) return "<html><body>订单不存在</body></html>";
        return "<html><body><p>订单 " + r.param("m_order_no") + "：" + order.get("product_name") + " ¥"
                + order.get("order_amt") + "</p><p>状态：" + ("paid".equals(order.get("status")) ? "已支付" : "未支付")
                + "</p><button onclick=\"payUtils.payClose()\">关闭</button></body></html>";
    }

    static Object page(String page, StandInServer.Request r) {
        Map<String, String> acc = TOKENS.containsKey(r.param("access_token", "")) ? ACCOUNTS.get(TOKENS.get(r.param("access_token"))) : null;
        return "<html><body><h3>" + page + "</h3>" + (acc == null ? "" : "<p>" + acc.get("vname") + "</p>") + "</body></html>";
    }

    // ---- accounts and replies ----

    static Map<String, String> newAccount(String vname, String pwd) {
        Map<String, String> acc = new ConcurrentHashMap<>();
        acc.put("uid", Integer.toString(ACCOUNTS.size() + 10001));
        acc.put("vname", vname);
        acc.put("pwd", pwd);
        ACCOUNTS.put(vname, acc);
        return acc;
    }

    static Object loginReply(Map<String, String> acc, String key, boolean withPwd) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        TOKENS.put(token, acc.get("vname"));
        JsonObject u = obj("uid", acc.get("uid"), "uname", acc.get("vname"), "vname", acc.get("vname"), "utype", "1",
                "nick_name", acc.get("vname"));
        JsonObject bind = new JsonObject();
        if (acc.containsKey("mobile")) bind.addProperty("mobile", acc.get("mobile"));
        if (acc.containsKey("idcard")) bind.addProperty("idcard", acc.get("idcard"));
        if (bind.size() > 0) u.add("bind_info", bind);
        else u.addProperty("bind_info", "");
        if (withPwd) u.addProperty("pwd", acc.get("pwd"));
        Map<String, String> data = new LinkedHashMap<>();
        data.put("access_token", token);
        data.put("uinfo", encrypt(u.toString(), key));
        return ok(StandInServer.GSON.toJson(data));
    }

    static Map<String, String> user(StandInServer.Request r) {
        String vname = TOKENS.get(r.param("access_token", ""));
        return vname == null ? null : ACCOUNTS.get(vname);
    }

    static JsonObject uinfo(StandInServer.Request r, String key) {
        String plain = decrypt(r.param("uinfo", ""), key);
        if (plain.isEmpty()) return null;
        JsonObject u = JsonParser.parseString(plain).getAsJsonObject();
        return u.has("vname") && u.has("pwd") ? u : null;
    }

    static String sw(String name, String fallback) {
        return SWITCHES.getOrDefault(name, fallback);
    }

    static JsonObject paths(String base, String... names) {
        JsonObject o = new JsonObject();
        for (String n : names) o.addProperty(n, base + n);
        return o;
    }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    static Map<String, Object> ok(String data) {
        return reply(200, "success", data);
    }

    static Map<String, Object> fail(int code, String msg) {
        return reply(code, msg, null);
    }

    static Map<String, Object> reply(int code, String msg, String data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data == null ? "" : data);
        return m;
    }

    /** The app key the app is configured with (manifest meta-data ZK_QUICK_APP_KEY), or the default one. */
    static String manifestAppKey() {
        try {
            String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("<meta-data[^>]*\"ZK_QUICK_APP_KEY\"[^>]*>").matcher(manifest);
            if (m.find()) {
                Matcher v = Pattern.compile("android:value=\"([^\"]*)\"").matcher(m.group());
                if (v.find()) return v.group(1);
            }
        } catch (Exception ignored) {
            // no manifest here
        }
        return "wk_app_key_1000001";
    }

    // ---- sign and cipher (the SDK's protocol) ----

    static String sign(Map<String, String> params, String key) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign") || e.getValue().isEmpty()) continue;
            String v = e.getKey().equals("cch_login_data") || e.getKey().equals("receipt_sign")
                    ? URLDecoder.decode(e.getValue(), "UTF-8") : e.getValue();
            sb.append(e.getKey()).append('=').append(v).append('&');
        }
        return md5(sb.append(key).toString());
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String encrypt(String plain, String key) {
        String k = md5(key), a = md5(k.substring(0, 16)), b = md5(k.substring(16, 32));
        StringBuilder c = new StringBuilder();
        for (int i = 0; i < 4; i++) c.append("abcdefghjklmnopqrstuvwxyz0123456789".charAt(RANDOM.nextInt(35)));
        String pre = "0000000000" + md5(plain + b).substring(0, 16) + plain;
        return c + Base64.getEncoder().encodeToString(rc4(pre.getBytes(StandardCharsets.UTF_8), a + md5(a + c)));
    }

    static String decrypt(String s, String key) {
        try {
            String k = md5(key), a = md5(k.substring(0, 16)), b = md5(k.substring(16, 32));
            String r = new String(rc4(Base64.getDecoder().decode(s.substring(4)), a + md5(a + s.substring(0, 4))), StandardCharsets.UTF_8);
            return r.length() >= 26 && r.substring(10, 26).equals(md5(r.substring(26) + b).substring(0, 16)) ? r.substring(26) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    static byte[] rc4(byte[] in, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int[] box = new int[256];
        for (int i = 0; i < 256; i++) box[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            j = (box[i] + j + k[i % k.length]) % 256;
            int t = box[i]; box[i] = box[j]; box[j] = t;
        }
        byte[] out = new byte[in.length];
        for (int x = 0, i = 0, j = 0; x < in.length; x++) {
            i = (i + 1) % 256;
            j = (j + box[i]) % 256;
            int t = box[i]; box[i] = box[j]; box[j] = t;
            out[x] = (byte) (in[x] ^ box[(box[i] + box[j]) % 256]);
        }
        return out;
    }
}
