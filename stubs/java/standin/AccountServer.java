package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * STAND-IN for the account server (account-staging.example / account.example) of the account SDK
 * (cn.ks.sdk), which cannot be had here. It is not the real service: it takes the plain form POSTs
 * that cn.ks.sdk.api.ApiClient sends and answers {code, msg, data:{d, ts}}, "d" being the answer
 * JSON under AES/ECB/PKCS5 + Base64 with key = the characters at even indices of md5(ts) + md5(ts)
 * (what BaseStackView.decryptResponseResult undoes). A refusal is {code, msg} without data.
 * <p>
 * Accounts live in memory: a login with an unknown name opens that account with the given
 * password (a later login must give the same one), a register of a taken name is refused, a
 * visitor is named after the device id; the user id is derived from the user name. The public
 * static fields are the init settings a test may change; {@link #reset()} restores them.
 * {@link StandInServer} routes every request whose Host is an account host here.
 */
public class AccountServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String SIGN_KEY = "standin-account";

    /** init: 2 = real-name step right after registering (tag 19); other values: none. */
    public static volatile int regUiCfg = 1;
    /** login answer: 0 = no real-name step, 1 = forced, 2 = may be skipped (for users not yet real-named). */
    public static volatile int loginRealNameCfg = 0;
    /** init: login notice (tag 22); a null title leaves it out. */
    public static volatile int loginNoticeId = 1;
    public static volatile String loginNoticeTitle = null;
    public static volatile String loginNoticeContent = "";
    /** init: names of the float menus. */
    public static volatile String[] floatMenus = {"账号", "礼包", "客服"};
    /** visitor login: seconds a visitor may play before the bind prompt. */
    public static volatile int visitorStayTime = 3600;

    /** Last form per route ("sdk/init", "sdk/login", "sdk/notice_log", ...). */
    public static final Map<String, Map<String, String>> received = new ConcurrentHashMap<>();

    private static class Account {
        String name;
        String password;
        long id;
        boolean visitor;
        int realNameStatus;
        int age;
    }

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final Set<Long> usedIds = ConcurrentHashMap.newKeySet();
    private static final AtomicLong sessionSeq = new AtomicLong(1000);

    public static synchronized void reset() {
        regUiCfg = 1;
        loginRealNameCfg = 0;
        loginNoticeId = 1;
        loginNoticeTitle = null;
        loginNoticeContent = "";
        floatMenus = new String[]{"账号", "礼包", "客服"};
        visitorStayTime = 3600;
        received.clear();
        accounts.clear();
        usedIds.clear();
    }

    /** For the platform stand-in's login verify: is this user id a visitor account? */
    public static boolean isVisitor(String userId) {
        for (Account account : accounts.values()) {
            if (String.valueOf(account.id).equals(userId)) {
                return account.visitor;
            }
        }
        return false;
    }

    /** Answers one request; path as in the URL ("/sdk/login"). Null: no such route. */
    public static synchronized String handle(String path, Map<String, String> query, Map<String, String> form) {
        String route = path == null ? "" : path.replaceAll("^/+", "");
        if (form == null) {
            form = new LinkedHashMap<>();
        }
        received.put(route, form);
        switch (route) {
            case "sdk/init":
                return init(form);
            case "sdk/login":
                return login(form);
            case "sdk/register":
                return register(form);
            case "sdk/visitor":
                return visitor(form);
            case "sdk/real_name":
                return realName(form);
            case "sdk/bind":
                return bind(form);
            case "sdk/notice_log":
                return reply(0, "ok");
            default:
                return null;
        }
    }

    private static String init(Map<String, String> form) {
        if (empty(form.get("game_id"))) {
            return reply(1, "缺少 game_id");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("reg_ui_cfg", regUiCfg);
        if (loginNoticeTitle != null) {
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("id", loginNoticeId);
            notice.put("title", loginNoticeTitle);
            notice.put("content", loginNoticeContent);
            d.put("login_notice", notice);
        }
        List<Map<String, String>> menus = new ArrayList<>();
        for (String name : floatMenus) {
            Map<String, String> menu = new LinkedHashMap<>();
            menu.put("name", name);
            menus.add(menu);
        }
        d.put("float_menus", menus);
        return answer(d);
    }

    private static String login(Map<String, String> form) {
        String name = form.get("user_name");
        String password = form.get("password");
        if (empty(name) || empty(password)) {
            return reply(1, "账号或密码为空");
        }
        Account account = accounts.get(name);
        if (account == null) {
            account = open(name, password, false);
        } else if (account.visitor || !password.equals(account.password)) {
            return reply(2, "账号或密码错误");
        }
        return answer(session(account));
    }

    private static String register(Map<String, String> form) {
        String name = form.get("user_name");
        String password = form.get("password");
        if (empty(name) || empty(password)) {
            return reply(1, "账号或密码为空");
        }
        if (accounts.containsKey(name)) {
            return reply(3, "账号 " + name + " 已存在");
        }
        return answer(session(open(name, password, false)));
    }

    private static String visitor(Map<String, String> form) {
        String name = form.get("user_name");
        if (empty(name)) {
            if (empty(form.get("device_id"))) {
                return reply(1, "缺少 device_id");
            }
            name = "guest_" + md5(form.get("device_id")).substring(0, 10);
        }
        Account account = accounts.get(name);
        if (account == null) {
            account = open(name, "", true);
        } else if (!account.visitor) {
            return reply(4, name + " 已不是游客账号");
        }
        Map<String, Object> d = session(account);
        d.put("utma_stay_time", visitorStayTime);
        return answer(d);
    }

    private static String realName(Map<String, String> form) {
        Account account = signedAccount(form);
        if (account == null) {
            return reply(5, "登录已失效");
        }
        String idNumber = form.get("id_number");
        if (empty(form.get("real_name")) || idNumber == null || !idNumber.matches("^\\d{17}[0-9Xx]$")) {
            return reply(6, "姓名或身份证号有误");
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return reply(6, "身份证号出生日期有误");
        }
        account.realNameStatus = 1;
        account.age = Period.between(birth, LocalDate.now()).getYears();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("real_name_status", 1);
        d.put("age", account.age);
        return answer(d);
    }

    private static String bind(Map<String, String> form) {
        Account account = signedAccount(form);
        if (account == null) {
            return reply(5, "登录已失效");
        }
        if (!account.visitor) {
            return reply(7, "不是游客账号");
        }
        String name = form.get("user_name");
        if (empty(name) || empty(form.get("password"))) {
            return reply(1, "账号或密码为空");
        }
        if (accounts.containsKey(name)) {
            return reply(3, "账号 " + name + " 已存在");
        }
        accounts.remove(account.name);
        account.name = name;
        account.password = form.get("password");
        account.visitor = false;
        accounts.put(name, account);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_name", name);
        d.put("user_id", account.id);
        d.put("visitor", 0);
        return answer(d);
    }

    /** A new account; its id comes from the name (the next free one on a clash). */
    private static Account open(String name, String password, boolean visitor) {
        Account account = new Account();
        account.name = name;
        account.password = password;
        account.visitor = visitor;
        long id = 10000000L + Long.parseLong(md5(name).substring(0, 7), 16) % 90000000L;
        while (!usedIds.add(id)) {
            id++;
        }
        account.id = id;
        accounts.put(name, account);
        return account;
    }

    /** The account named by user_id whose timestamp + sign match what a login gave. */
    private static Account signedAccount(Map<String, String> form) {
        String userId = form.get("user_id");
        String timestamp = form.get("timestamp");
        if (empty(userId) || empty(timestamp) || !sign(userId, timestamp).equals(form.get("sign"))) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (String.valueOf(account.id).equals(userId)) {
                return account;
            }
        }
        return null;
    }

    private static Map<String, Object> session(Account account) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_name", account.name);
        d.put("user_id", account.id);
        d.put("timestamp", timestamp);
        d.put("sign", sign(String.valueOf(account.id), timestamp));
        d.put("login_real_name_cfg", account.realNameStatus == 1 ? 0 : loginRealNameCfg);
        d.put("real_name_status", account.realNameStatus);
        d.put("age", account.age);
        d.put("session_id", sessionSeq.incrementAndGet());
        d.put("visitor", account.visitor ? 1 : 0);
        return d;
    }

    private static String sign(String userId, String timestamp) {
        return md5(userId + "&" + timestamp + "&" + SIGN_KEY);
    }

    private static String answer(Map<String, Object> d) {
        String ts = String.valueOf(System.nanoTime());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("d", encrypt(GSON.toJson(d), ts));
        data.put("ts", ts);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 0);
        body.put("msg", "ok");
        body.put("data", data);
        return GSON.toJson(body);
    }

    /** {code, msg} without data: a refusal, or the plain answer of notice_log. */
    private static String reply(int code, String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        return GSON.toJson(body);
    }

    private static String encrypt(String text, String ts) {
        String m = md5(ts);
        String doubled = m + m;
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < doubled.length(); i += 2) {
            key.append(doubled.charAt(i));
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.toString().getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
