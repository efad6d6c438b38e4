// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

import static chargeserver.HttpApi.legacy;
import static chargeserver.HttpApi.member;
import static chargeserver.Store.num;
import static chargeserver.Store.str;

/** The account paths: log in and out, and the user's score and balance that every screen checks the user by. */
final class AccountApi implements HttpApi.Part {
    private final Store store;

    AccountApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        routes.put("tpmember/login", this::login);
        routes.put("tpmember/logout", this::logout);
        routes.put("member/get-score", this::score);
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
}
