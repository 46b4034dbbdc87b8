package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A plain stand-in for the aggregation SDK's platform server api.platform.example (the calls of
 * com.velvonex.base.network.HttpHelperUtils and the JS bridges). Every call is a signed JSON POST:
 * the Authorization header must be md5(body + Client header + the app's key), else code 401.
 * Replies are {"code": 200 ok / other refused, "message", "data"}; a reply may carry a "popover"
 * page URL (code 201/202 holds the result until the request comes back with headers
 * Code=&lt;code&gt; and Validation=&lt;the page's receipt&gt;). Answers come from the request and what
 * earlier requests left here: accounts it registered, codes and tokens it issued, orders it took.
 * Orders stay unpaid unless a test's own call to /test/pay pays one. The /test/* calls let a test
 * set what the platform's operators would set (switches and pages in /test/config, a popover in
 * /test/popover) and read an SMS code the server sent (/test/sms).
 */
public class BaseEndpoints {

    static final String HOST = "api.platform.example";
    /** apps registered on the platform: app id -> app key (the manifest's JH_APPID / JH_APPKEY) */
    static final Map<String, String> APP_KEYS = new ConcurrentHashMap<>(Map.of("10001", "jh_app_key"));

    static final class Account {
        String uid, username, password, phone = "", realName = "", idCard = "", pi = "";
        /** as the client reads it: -1 not certified yet, 0 passed, 1 in progress, 2 failed */
        int age, certificationStatus = -1;
        boolean adult;
        final List<JsonObject> coupons = new ArrayList<>();
        final List<JsonObject> messages = new ArrayList<>();
    }

    static final Map<String, Account> BY_NAME = new ConcurrentHashMap<>();
    static final Map<String, Account> BY_PHONE = new ConcurrentHashMap<>();
    static final Map<String, Account> BY_CHANNEL_USER = new ConcurrentHashMap<>();
    static final Map<String, Account> CODES = new ConcurrentHashMap<>();
    static final Map<String, Account> TOKENS = new ConcurrentHashMap<>();
    /** accounts made for a device (Client clientid), pushed back by /app/active when users.enable */
    static final Map<String, List<Account>> DEVICE_ACCOUNTS = new ConcurrentHashMap<>();
    /** SMS codes sent: phone|type -> code */
    static final Map<String, String> SMS = new ConcurrentHashMap<>();
    static final Map<String, JsonObject> ORDERS = new ConcurrentHashMap<>();
    /** armed popovers: path -> {code, receipt} */
    static final Map<String, String[]> POPOVERS = new ConcurrentHashMap<>();
    /** the operators' settings, changed by /test/config */
    static final JsonObject CONFIG = JsonParser.parseString("{"
            + "\"switch\":{\"onekey\":0,\"agreement_confirm\":0,\"privacy_agreement\":1,\"register_agreement\":1,"
            + "\"privacy_agreement_remand\":0,\"permission_agreement\":0,\"reg_icon\":1,\"emulator_reg_icon\":1,\"xc_pay\":0},"
            + "\"switch_param\":{\"onekey_appid\":\"\"},\"init_param\":{\"permission_request_interval\":48},"
            + "\"sdk\":{\"enable\":1,\"id\":\"\",\"secret\":\"\",\"discount\":0,\"active_rm\":0,\"register_rm\":0,\"pay_rm\":0},"
            + "\"weixin_param\":{\"subscribe\":{\"enable\":0}},\"share_param\":{},"
            + "\"users\":{\"enable\":0},\"log\":{\"online\":1,\"role\":1,\"event\":1,\"app\":1},"
            + "\"contact\":{\"mp\":\"\",\"mp_key\":\"\"},\"up\":{\"enable\":0,\"force\":0,\"url\":\"\",\"size\":\"\"},"
            + "\"login_prompt\":{\"enable\":0,\"times\":0,\"content\":\"\"},\"delete_prompt\":{\"content\":\"\"},"
            + "\"order_polling\":{\"times\":5,\"interval\":10},"
            + "\"notice\":{},\"share\":{\"enable\":0},\"float\":{\"enable\":0},\"vip\":{\"enable\":0},"
            + "\"micro\":{\"url\":\"\"},\"coupon_codes\":{},\"auto_coupons\":[]}").getAsJsonObject();
    static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000 * 100);
    static final Random RANDOM = new Random();

    interface Handler {
        Object handle(StandInServer.Request r, JsonObject p) throws Exception;
    }

    public static void register() {
        // app and config
        on("/app/init", (r, p) -> ok(initData(r)));
        on("/app/active", (r, p) -> {
            JsonObject data = section("log", "contact", "up", "login_prompt", "delete_prompt", "order_polling");
            JsonObject users = CONFIG.getAsJsonObject("users").deepCopy();
            JsonArray list = new JsonArray();
            if (users.get("enable").getAsInt() == 1) {
                for (Account a : DEVICE_ACCOUNTS.getOrDefault(clientId(r), List.of())) {
                    list.add(obj("username", a.username, "password", a.password));
                }
            }
            users.add("list", list);
            data.add("users", users);
            return ok(data);
        });
        on("/app/notice", (r, p) -> {
            JsonObject notice = CONFIG.getAsJsonObject("notice").getAsJsonObject(str(p, "type"));
            return ok(notice != null ? notice : obj("title", "", "content", ""));
        });
        on("/app/float", (r, p) -> user(p) == null ? refuse(403, "登录已失效") : ok(CONFIG.get("float")));
        on("/app/vip", (r, p) -> user(p) == null ? refuse(403, "登录已失效") : ok(CONFIG.get("vip")));
        on("/app/share", (r, p) -> ok(CONFIG.get("share")));
        on("/app/micro", (r, p) -> ok(CONFIG.get("micro")));
        // No text message is sent here: the six-digit code only waits under phone|type until
        // /test/sms reads it or takeSms consumes it on a matching request.
        on("/app/sms", (r, p) -> {
            String phone = str(p, "phone");
            int type = p.has("type") ? p.get("type").getAsInt() : 0;
            if (!phone.matches("1\\d{10}")) return refuse(400, "手机号格式错误");
            if ((type == 1 || type == 2) && user(p) == null) return refuse(403, "登录已失效");
            if (type == 3 && !BY_PHONE.containsKey(phone)) return refuse(404, "该手机号未绑定账号");
            SMS.put(phone + "|" + type, String.format("%06d", RANDOM.nextInt(1000000)));
            return ok(new JsonObject());
        });
        on("/app/code", (r, p) -> {
            Account a = user(p);
            if (a == null) return refuse(403, "登录已失效");
            if (!takeSms(p, str(p, "type"))) return refuse(400, "验证码错误");
            if ("1".equals(str(p, "type")) || "2".equals(str(p, "type"))) {
                BY_PHONE.remove(a.phone);
                a.phone = str(p, "phone");
                BY_PHONE.put(a.phone, a);
            }
            return ok(new JsonObject());
        });

        // accounts
        on("/account/quick", (r, p) -> {
            String name;
            do {
                name = "jh" + String.format("%08d", RANDOM.nextInt(100000000));
            } while (BY_NAME.containsKey(name));
            Account a = newAccount(r, name, String.format("%08d", RANDOM.nextInt(100000000)));
            return ok(obj("authorize_code", code(a), "username", a.username, "password", a.password, "is_first", 1));
        });
        on("/account/register", (r, p) -> {
            String name = str(p, "username");
            String password = str(p, "password");
            if (!name.matches("[A-Za-z0-9_]{6,20}")) return refuse(400, "账号须为6-20位字母、数字或下划线");
            if (password.length() < 6) return refuse(400, "密码不能少于6位");
            if (BY_NAME.containsKey(name)) return refuse(409, "账号已存在");
            Account a = newAccount(r, name, password);
            return ok(obj("authorize_code", code(a), "login_token", token(a), "is_first", 1));
        });
        on("/account/login", (r, p) -> {
            Account a = "2".equals(str(p, "type")) ? BY_PHONE.get(str(p, "phone")) : BY_NAME.get(str(p, "username"));
            if (a == null || !a.password.equals(str(p, "password"))) return refuse(400, "账号或密码错误");
            return ok(obj("authorize_code", code(a), "username", a.username, "is_first", 0));
        });
        on("/account/phoneLogin", (r, p) -> {
            if (!takeSms(p, "4")) return refuse(400, "验证码错误");
            return phoneAccount(r, str(p, "phone"));
        });
        on("/account/oneKeyLogin", (r, p) -> {
            String token = str(p, "token");
            if (token.isEmpty()) return refuse(400, "token 不能为空");
            // the one-key service's token stands for the phone number it vouches for
            String phone = token.matches("1\\d{10}") ? token
                    : "1" + String.format("%010d", Math.abs((long) token.hashCode()) % 10000000000L);
            return phoneAccount(r, phone);
        });
        on("/account/autoLogin", (r, p) -> {
            Account a = CODES.get(str(p, "authorize_code"));
            if (a == null) return refuse(403, "登录已过期，请重新登录");
            return ok(obj("authorize_code", code(a), "is_first", 0));
        });
        on("/account/token", (r, p) -> {
            Account a = CODES.get(str(p, "authorize_code"));
            if (a == null || str(p, "sign").isEmpty()) return refuse(403, "授权码无效");
            return ok(obj("access_token", token(a), "user_id", a.uid, "username", a.username));
        });
        on("/account/thirdLogin", (r, p) -> {
            JsonObject login;
            try {
                login = JsonParser.parseString(new String(Base64.getDecoder().decode(str(p, "login_code")),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                return refuse(400, "login_code 无效");
            }
            String channelUser = str(login, "user_id");
            if (channelUser.isEmpty()) return refuse(400, "渠道用户为空");
            Account a = BY_CHANNEL_USER.get(channelUser);
            boolean first = a == null;
            if (first) {
                a = newAccount(r, "ch" + channelUser, String.format("%08d", RANDOM.nextInt(100000000)));
                BY_CHANNEL_USER.put(channelUser, a);
            }
            return ok(obj("authorize_code", code(a), "is_first", first ? 1 : 0, "extra", ""));
        });

        // profile
        on("/profile/detail", (r, p) -> {
            Account a = user(p);
            if (a == null) return refuse(403, "登录已失效");
            JsonObject user = obj("username", a.username, "phone", a.phone, "real_name", mask(a.realName),
                    "id_card", a.idCard.isEmpty() ? "" : a.idCard.replaceAll("(\\d{2})\\d{14}(\\w{2})", "$1**************$2"),
                    "age", a.age, "is_adult", a.adult, "interval", 300, "need_phone", a.phone.isEmpty() ? 1 : 0,
                    "change_password_2week", false, "bind_phone_2week", false, "random", md5(a.uid + SEQ.get()));
            JsonObject data = new JsonObject();
            data.add("user", user);
            data.add("certification", certification(a));
            return ok(data);
        });
        on("/profile/changePassword", (r, p) -> {
            Account a = user(p);
            if (a == null) return refuse(403, "登录已失效");
            if (!a.password.equals(str(p, "password"))) return refuse(400, "原密码错误");
            if (str(p, "new_password").length() < 6) return refuse(400, "密码不能少于6位");
            a.password = str(p, "new_password");
            return ok(new JsonObject());
        });
        on("/profile/forgetPassword", (r, p) -> {
            Account a = BY_PHONE.get(str(p, "phone"));
            if (a == null) return refuse(404, "该手机号未绑定账号");
            if (!takeSms(p, "3")) return refuse(400, "验证码错误");
            if (str(p, "password").length() < 6) return refuse(400, "密码不能少于6位");
            a.password = str(p, "password");
            return ok(new JsonObject());
        });
        on("/profile/auth", (r, p) -> {
            Account a = user(p);
            if (a == null) return refuse(403, "登录已失效");
            String idCard = str(p, "id_card");
            if (str(p, "real_name").isEmpty() || !idCard.matches("\\d{17}[\\dXx]")) return refuse(400, "姓名或身份证号有误");
            int birthYear = Integer.parseInt(idCard.substring(6, 10));
            a.realName = str(p, "real_name");
            a.idCard = idCard;
            a.age = Calendar.getInstance().get(Calendar.YEAR) - birthYear;
            a.adult = a.age >= 18;
            a.certificationStatus = 0;
            a.pi = md5(idCard + a.realName).substring(0, 16);
            return ok(certification(a));
        });
        on("/profile/message", (r, p) -> {
            Account a = user(p);
            if (a == null) return refuse(403, "登录已失效");
            JsonObject data = new JsonObject();
            data.add("content", array(a.messages));
            return ok(data);
        });
        on("/profile/subscribe", (r, p) -> user(p) == null ? refuse(403, "登录已失效") : ok(new JsonObject()));

        // logs
        on("/log/online", (r, p) -> user(p) == null ? refuse(403, "登录已失效") : ok(new JsonObject()));
        on("/log/event", (r, p) -> user(p) == null ? refuse(403, "登录已失效") : ok(new JsonObject()));
        on("/log/app", (r, p) -> str(p, "context").isEmpty() ? refuse(400, "日志为空") : ok(new JsonObject()));
        on("/log/role", (r, p) -> {
            if (user(p) == null) return refuse(403, "登录已失效");
            JsonObject data = new JsonObject();
            if (CONFIG.has("role_popover")) data.add("popover", CONFIG.get("role_popover"));
            return ok(data);
        });

        // orders and coupons
        on("/go/init", (r, p) -> {
            Account a = user(p);
            if (a == null) return refuse(403, "登录已失效");
            if (str(p, "out_number").isEmpty() || !str(p, "total").matches("\\d+")) return refuse(400, "订单参数错误");
            String number = "GO" + SEQ.incrementAndGet();
            JsonObject order = obj("number", number, "out_number", str(p, "out_number"), "total", str(p, "total"),
                    "product_id", str(p, "product_id"), "product_name", str(p, "product_name"), "notify", str(p, "notify"),
                    "uid", a.uid, "completed", 0, "verify_code", md5(number + a.uid).substring(0, 8));
            ORDERS.put(number, order);
            JsonObject data = new JsonObject();
            data.add("go", obj("number", number, "out_number", str(p, "out_number"), "total", str(p, "total"),
                    "notify", str(p, "notify")));
            return ok(data);
        });
        on("/go/place", (r, p) -> {
            JsonObject order = owned(p, "number");
            if (order == null) return refuse(404, "订单不存在");
            order.addProperty("type", str(p, "type"));
            // where the cashier would send the player next for this pay type (unpaid until paid)
            return ok(obj("number", str(order, "number"), "next",
                    "https://" + HOST + "/cashier?number=" + str(order, "number") + "&type=" + str(p, "type")));
        });
        on("/go/status", (r, p) -> {
            Account a = user(p);
            if (a == null) return refuse(403, "登录已失效");
            JsonArray go = new JsonArray();
            if (p.has("numbers")) {
                for (JsonElement n : p.getAsJsonArray("numbers")) {
                    JsonObject order = ORDERS.get(n.getAsString());
                    if (order != null && a.uid.equals(str(order, "uid"))) {
                        go.add(obj("number", str(order, "number"), "completed", order.get("completed").getAsInt()));
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("go", go);
            return ok(data);
        });
        on("/go/verify", (r, p) -> {
            JsonObject order = owned(p, "number");
            if (order == null || order.get("completed").getAsInt() != 1
                    || !str(order, "verify_code").equals(str(p, "verify_code"))) {
                return refuse(400, "订单未支付或校验失败");
            }
            return ok(new JsonObject());
        });
        on("/coupon/list", (r, p) -> {
            Account a = user(p);
            return a == null ? refuse(403, "登录已失效") : ok(listData(a.coupons));
        });
        on("/coupon/exchange", (r, p) -> {
            Account a = user(p);
            if (a == null) return refuse(403, "登录已失效");
            JsonElement coupon = CONFIG.getAsJsonObject("coupon_codes").remove(str(p, "code"));
            if (coupon == null) return refuse(400, "兑换码无效或已使用");
            a.coupons.add(coupon.getAsJsonObject());
            return ok(coupon);
        });
        on("/coupon/autoExchange", (r, p) -> {
            Account a = user(p);
            if (a == null) return refuse(403, "登录已失效");
            List<JsonObject> got = new ArrayList<>();
            for (JsonElement c : CONFIG.getAsJsonArray("auto_coupons")) {
                JsonObject coupon = c.getAsJsonObject();
                if (!a.coupons.contains(coupon)) {
                    a.coupons.add(coupon);
                    got.add(coupon);
                }
            }
            return ok(listData(got));
        });

        // what a test sets or reads in place of the platform's operators and the player's phone
        StandInServer.on(HOST + "/test/config", r -> {
            merge(CONFIG, r.json);
            return ok(new JsonObject());
        });
        StandInServer.on(HOST + "/test/popover", r -> {
            String receipt = "R" + SEQ.incrementAndGet();
            POPOVERS.put(r.param("path"), new String[]{r.param("code", "201"), receipt});
            return ok(obj("receipt", receipt));
        });
        StandInServer.on(HOST + "/test/sms", r -> {
            String code = SMS.get(r.param("phone") + "|" + r.param("type"));
            return code == null ? refuse(404, "未发送") : ok(obj("code", code));
        });
        StandInServer.on(HOST + "/test/pay", r -> {
            JsonObject order = ORDERS.get(r.param("number", ""));
            if (order == null) return refuse(404, "订单不存在");
            order.addProperty("completed", 1);
            return ok(obj("number", str(order, "number"), "verify_code", str(order, "verify_code")));
        });
    }

    /** Registers a signed app call: checks the signature and any armed popover, then answers. */
    static void on(String path, Handler handler) {
        StandInServer.on(HOST + path, r -> {
            String client = r.header("Client");
            JsonObject clientJson;
            try {
                clientJson = JsonParser.parseString(new String(Base64.getDecoder().decode(client == null ? "" : client),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                return refuse(400, "Client 无效");
            }
            String key = APP_KEYS.get(str(clientJson, "appid"));
            if (key == null) return refuse(401, "应用不存在");
            if (!md5(r.body + client + key).equals(r.header("Authorization"))) return refuse(401, "签名错误");
            String[] popover = POPOVERS.get(path);
            if (popover != null) {
                if (popover[0].equals(r.header("Code")) && popover[1].equals(r.header("Validation"))) {
                    POPOVERS.remove(path);
                } else {
                    String page = "https://" + HOST + "/box?receipt=" + popover[1];
                    if (!"200".equals(popover[0])) {
                        JsonObject held = obj("code", Integer.parseInt(popover[0]), "message", "请先完成页面上的操作");
                        held.addProperty("popover", page);
                        return held;
                    }
                    POPOVERS.remove(path);
                    JsonObject reply = (JsonObject) handler.handle(r, r.json == null ? new JsonObject() : r.json);
                    reply.addProperty("popover", page);
                    return reply;
                }
            }
            return handler.handle(r, r.json == null ? new JsonObject() : r.json);
        });
    }

    static JsonObject initData(StandInServer.Request r) {
        String base = "https://" + HOST + "/h5/";
        JsonObject url = new JsonObject();
        for (String page : new String[]{"agreement_confirm", "agreement_update", "register_agreement", "privacy_template",
                "privacy_agreement", "permission_agreement", "delete_agreement", "certification_customer", "coupon_desc",
                "notice", "coupon_notice"}) {
            url.addProperty(page + "_url", base + page);
        }
        // the cashier page address goes out Base64-encoded, as the pay plugins decode it
        url.addProperty("go_url", Base64.getEncoder().encodeToString((base + "cashier").getBytes(StandardCharsets.UTF_8)));
        JsonObject data = section("switch", "switch_param", "share_param", "weixin_param", "init_param", "sdk");
        data.add("url", url);
        return data;
    }

    static Object phoneAccount(StandInServer.Request r, String phone) {
        Account a = BY_PHONE.get(phone);
        boolean first = a == null;
        if (first) {
            a = newAccount(r, "p" + phone, String.format("%08d", RANDOM.nextInt(100000000)));
            a.phone = phone;
            BY_PHONE.put(phone, a);
        }
        return ok(obj("authorize_code", code(a), "username", a.username, "password", a.password, "is_first", first ? 1 : 0));
    }

    static Account newAccount(StandInServer.Request r, String username, String password) {
        Account a = new Account();
        a.uid = String.valueOf(SEQ.incrementAndGet());
        a.username = username;
        a.password = password;
        a.messages.add(obj("id", 1, "title", "欢迎", "content", "欢迎加入，" + username));
        BY_NAME.put(username, a);
        DEVICE_ACCOUNTS.computeIfAbsent(clientId(r), k -> new ArrayList<>()).add(a);
        return a;
    }

    static String code(Account a) {
        String code = md5("code" + a.uid + SEQ.incrementAndGet());
        CODES.put(code, a);
        return code;
    }

    static String token(Account a) {
        String token = md5("token" + a.uid + SEQ.incrementAndGet());
        TOKENS.put(token, a);
        return token;
    }

    static Account user(JsonObject p) {
        return TOKENS.get(str(p, "access_token"));
    }

    static JsonObject owned(JsonObject p, String numberKey) {
        Account a = user(p);
        JsonObject order = ORDERS.get(str(p, numberKey));
        return a != null && order != null && a.uid.equals(str(order, "uid")) ? order : null;
    }

    static boolean takeSms(JsonObject p, String type) {
        String key = str(p, "phone") + "|" + type;
        String code = SMS.get(key);
        return code != null && code.equals(str(p, "code")) && SMS.remove(key) != null;
    }

    static JsonObject certification(Account a) {
        return obj("auth_identity", a.certificationStatus == 0 ? 1 : 0, "country_certification", 0,
                "strict_tourist_mode", 0, "certification_status", a.certificationStatus, "certification_pi", a.pi,
                "certification_failure_time", 0, "certification_failure_content", "", "is_adult", a.adult);
    }

    static String clientId(StandInServer.Request r) {
        try {
            return str(JsonParser.parseString(new String(Base64.getDecoder().decode(r.header("Client")),
                    StandardCharsets.UTF_8)).getAsJsonObject(), "clientid");
        } catch (RuntimeException e) {
            return "";
        }
    }

    static JsonObject section(String... names) {
        JsonObject data = new JsonObject();
        for (String name : names) data.add(name, CONFIG.get(name).deepCopy());
        return data;
    }

    static JsonObject listData(List<JsonObject> list) {
        JsonObject data = new JsonObject();
        data.add("list", array(list));
        return data;
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    static void merge(JsonObject into, JsonObject from) {
        if (from == null) return;
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else {
                into.add(e.getKey(), e.getValue());
            }
        }
    }

    static String mask(String name) {
        return name.isEmpty() ? "" : "*".repeat(name.length() - 1) + name.substring(name.length() - 1);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    static JsonObject ok(Object data) {
        JsonObject reply = obj("code", 200, "message", "success");
        reply.add("data", data instanceof JsonElement ? (JsonElement) data : StandInServer.GSON.toJsonTree(data));
        return reply;
    }

    static JsonObject refuse(int code, String message) {
        return obj("code", code, "message", message);
    }

    static String md5(String s) throws IllegalStateException {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
