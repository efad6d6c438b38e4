// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static chargeserver.HttpApi.legacy;
import static chargeserver.HttpApi.member;
import static chargeserver.Store.num;
import static chargeserver.Store.str;

/**
 * The account paths: log in and out, and the user's score and balance that every screen checks the user by;
 * register and reset the password with an SMS code, change the password, the profile.
 */
final class AccountApi implements HttpApi.Part {
    /** An SMS code stays good this long. */
    private static final long CODE_MILLIS = 10 * 60 * 1000;

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** The SMS code last sent to each phone, and when it runs out (millis). */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> expiries = new HashMap<>();

    AccountApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        routes.put("tpmember/login", this::login);
        routes.put("tpmember/logout", this::logout);
        routes.put("member/get-score", this::score);
        routes.put("tpsms/getsms", this::registerCode);
        routes.put("tpsms/getsmsdeit", this::resetCode);
        routes.put("tpmember/add", this::add);
        routes.put("tpmember/edit", this::edit);
        routes.put("tpmember/test", this::test);
        routes.put("tpmember/modify", this::modify);
        routes.put("tpmember/full", this::full);
    }

    /** phone, password, token -> 01 and the user; 02 no user has the phone, 04 wrong password, 03 no token. */
    private String login(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = store.userByPhone(p.getOrDefault("phone", ""));
            if (user == null) {
                return legacy("02", "用户不存在");
            }
            if (!str(user, "password").equals(p.getOrDefault("password", ""))) {
                return legacy("04", "密码错误");
            }
            if (p.getOrDefault("token", "").isEmpty()) {
                return legacy("03", "登录超时");
            }
            JsonObject data = new JsonObject();
            for (String field : new String[]{"userid", "nickname", "tel", "userpic", "chexing", "sex"}) {
                data.addProperty(field, str(user, field));
            }
            data.addProperty("usertiken", "t" + str(user, "userid") + "_" + System.currentTimeMillis());
            JsonObject reply = new JsonObject();
            reply.addProperty("rtnCode", "01");
            reply.add("data", data);
            return reply.toString();
        }
    }

    /** phone, password -> 01 when they match (the app clears its keys whatever the answer). */
    private String logout(Map<String, String> p, HttpExchange exchange) {
        return legacy(member(store, p) != null ? "01" : "02", "");
    }

    /** id, phone, password -> 01 and rtnMsg {count_score, money, hongbao, sign, grow_score_info…}; else 02. */
    private String score(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("02", "登录已失效");
            }
            JsonObject score = new JsonObject();
            score.addProperty("count_score", str(user, "count_score"));
            score.addProperty("money", str(user, "money"));
            score.addProperty("give_money", str(user, "give_money"));
            score.addProperty("hongbao", str(user, "hongbao"));
            score.addProperty("sign", str(user, "last_sign").equals(Store.today()) ? "01" : "02");
            score.addProperty("free_status", str(user, "free_status").isEmpty() ? "0" : str(user, "free_status"));
            score.addProperty("grow_score", str(user, "grow_score"));
            JsonObject level = new JsonObject();
            level.addProperty("name", store.level(num(str(user, "grow_score"), 0)));
            score.add("grow_score_info", level);
            JsonObject reply = new JsonObject();
            reply.addProperty("rtnCode", "01");
            reply.add("rtnMsg", score);
            return reply.toString();
        }
    }

    /** phone, token -> 01 and a new code sent to the phone (the server's log is the SMS); 02 already registered. */
    private String registerCode(Map<String, String> p, HttpExchange exchange) {
        String phone = p.getOrDefault("phone", "");
        if (store.userByPhone(phone) != null) {
            return legacy("02", "此手机账号已注册");
        }
        return p.getOrDefault("token", "").isEmpty() ? legacy("03", "获取验证码超时") : legacy("01", send(phone));
    }

    /** phone, token -> 01 and a new code sent to the phone; 02 no user has the phone. */
    private String resetCode(Map<String, String> p, HttpExchange exchange) {
        String phone = p.getOrDefault("phone", "");
        if (store.userByPhone(phone) == null) {
            return legacy("02", "该用户未注册");
        }
        return p.getOrDefault("token", "").isEmpty() ? legacy("03", "获取验证码超时") : legacy("01", send(phone));
    }

    /**
     * phone, sms, password, yqm (the inviter's share code, may be empty) -> 01 and a new user; 03 wrong or
     * expired code; 02 the phone is registered or the password is empty.
     */
    private String add(Map<String, String> p, HttpExchange exchange) {
        String phone = p.getOrDefault("phone", "");
        String password = p.getOrDefault("password", "");
        synchronized (store) {
            if (!takeCode(phone, p.getOrDefault("sms", ""))) {
                return legacy("03", "验证码不正确");
            }
            if (store.userByPhone(phone) != null || password.isEmpty()) {
                return legacy("02", "注册失败");
            }
            String inviter = "";
            String yqm = p.getOrDefault("yqm", "").trim();
            for (JsonObject user : store.users()) {
                if (!yqm.isEmpty() && shareNo(num(str(user, "userid"), 0)).equals(yqm)) {
                    inviter = str(user, "userid");
                }
            }
            JsonObject user = new JsonObject();
            user.addProperty("tel", phone);
            user.addProperty("password", password);
            for (String field : new String[]{"nickname", "userpic", "chexing", "sex", "last_sign"}) {
                user.addProperty(field, "");
            }
            user.addProperty("inviter", inviter);
            for (String field : new String[]{"money", "give_money"}) {
                user.addProperty(field, "0.00");
            }
            for (String field : new String[]{"count_score", "grow_score", "hongbao", "sign_days"}) {
                user.addProperty(field, "0");
            }
            user.addProperty("regtime", Store.now());
            store.addUser(user);
            return legacy("01", "注册成功");
        }
    }

    /**
     * phone, sms, password -> the new password with a right code: rtnCode 01 (ForgetPasswordActivity) and
     * status "04" (ReSetActivity's old envelope, which then goes to log in); a wrong code 03; no such user 02.
     */
    private String edit(Map<String, String> p, HttpExchange exchange) {
        String phone = p.getOrDefault("phone", "");
        String password = p.getOrDefault("password", "");
        synchronized (store) {
            JsonObject user = store.userByPhone(phone);
            if (user == null || password.isEmpty()) {
                return oldAndLegacy("02", "修改失败");
            }
            if (!takeCode(phone, p.getOrDefault("sms", ""))) {
                return oldAndLegacy("03", "验证码不正确");
            }
            user.addProperty("password", password);
            return oldAndLegacy("01", "密码修改成功，请重新登录");
        }
    }

    /** phone, password -> 00 when they match; 04 wrong password; 03 no token. */
    private String test(Map<String, String> p, HttpExchange exchange) {
        if (p.getOrDefault("token", "").isEmpty()) {
            return legacy("03", "验证超时");
        }
        return member(store, p) != null ? legacy("00", "密码正确") : legacy("04", "密码错误");
    }

    /** phone, oldpassword, password -> 00 and the new password; 04 wrong old password; 02 empty new one. */
    private String modify(Map<String, String> p, HttpExchange exchange) {
        String password = p.getOrDefault("password", "");
        synchronized (store) {
            JsonObject user = store.member(p.getOrDefault("phone", ""), "", p.getOrDefault("oldpassword", ""));
            if (user == null) {
                return legacy("04", "原密码错误");
            }
            if (password.isEmpty()) {
                return legacy("02", "密码修改失败");
            }
            user.addProperty("password", password);
            return legacy("00", "密码修改成功");
        }
    }

    /**
     * id (query), file (the picture in base64), filename, nickname, sex, chexing -> 01, picurl (the picture's
     * path on this host) and plusScore ("" = no reward); 02 the nickname is another user's or no such user.
     */
    private String full(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = store.user(p.getOrDefault("id", ""));
            String nickname = p.getOrDefault("nickname", "").trim();
            if (user == null) {
                return legacy("02", "用户不存在");
            }
            for (JsonObject other : store.users()) {
                if (other != user && !nickname.isEmpty() && str(other, "nickname").equals(nickname)) {
                    return legacy("02", "该昵称已有用户使用");
                }
            }
            String file = p.getOrDefault("file", "");
            if (!file.isEmpty() && !file.equals("null")) {
                byte[] picture = Base64.getMimeDecoder().decode(file.getBytes(StandardCharsets.US_ASCII));
                user.addProperty("userpic", store.upload(picture, p.getOrDefault("filename", "avatar.jpg")));
            }
            if (!nickname.isEmpty()) {
                user.addProperty("nickname", nickname);
            }
            for (String field : new String[]{"sex", "chexing"}) {
                if (!p.getOrDefault(field, "").isEmpty()) {
                    user.addProperty(field, p.get(field));
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("rtnCode", "01");
            reply.addProperty("rtnMsg", "保存成功");
            reply.addProperty("picurl", str(user, "userpic").isEmpty() ? "" : "/zhannew/uploadfile/" + str(user, "userpic"));
            reply.addProperty("plusScore", "");
            return reply.toString();
        }
    }

    /** Makes a new code for the phone and sends it: the server's log stands in for the SMS gateway. */
    private String send(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (codes) {
            codes.put(phone, code);
            expiries.put(phone, System.currentTimeMillis() + CODE_MILLIS);
        }
        System.out.println("chargeserver: SMS to " + phone + ", code " + code);
        return "验证码已发送";
    }

    /** Whether the code is the phone's and still good; a right code is used up. */
    private boolean takeCode(String phone, String code) {
        synchronized (codes) {
            boolean good = !code.isEmpty() && code.equals(codes.get(phone))
                    && System.currentTimeMillis() < expiries.getOrDefault(phone, 0L);
            if (good) {
                codes.remove(phone);
            }
            return good;
        }
    }

    /** The answer in both envelopes: rtnCode/rtnMsg, and status/info where success is "04". */
    private static String oldAndLegacy(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", code);
        reply.addProperty("rtnMsg", message);
        reply.addProperty("status", code.equals("01") ? "04" : code);
        reply.addProperty("info", message);
        return reply.toString();
    }

    /** The share (invite) code of a user id, as the app computes it (UserCenterActivity.getShareNo). */
    static String shareNo(long userId) {
        StringBuilder code = new StringBuilder();
        for (long rest = userId; rest > 0; rest /= 26) {
            code.append((char) ('A' + rest % 26));
        }
        return code.toString();
    }
}
