// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static chargeserver.HttpApi.legacy;
import static chargeserver.Store.str;

/**
 * Feedback to the operator: each piece of feedback is a thread of messages, the user's (type "1")
 * and the operator's answers (type "2", unread until the user opens the thread).
 */
final class FeedbackApi implements HttpApi.Part {
    private final Store store;
    /** Threads, oldest first: {id, user_id, msg, timer, messages[{msg, timer, type, read}]}. */
    private final List<JsonObject> threads = new ArrayList<>();

    FeedbackApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        routes.put("advice/add", this::add);
        routes.put("advice/get-list", this::list);
        routes.put("advice/detail", this::detail);
        routes.put("advice/unread", this::unread);
        routes.put("advice/answer", this::answer);
    }

    /**
     * user_id, msg, telephone, imem, token; main_id for a reply in that thread -> 01; 02 for an unknown
     * user, an empty message or a thread that is not the user's.
     */
    private String add(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            String userId = p.getOrDefault("user_id", "");
            String msg = p.getOrDefault("msg", "").trim();
            if (store.user(userId) == null || msg.isEmpty()) {
                return legacy("02", "提交失败");
            }
            JsonObject thread;
            if (p.containsKey("main_id")) {
                thread = thread(userId, p.get("main_id"));
                if (thread == null) {
                    return legacy("02", "提交失败");
                }
            } else {
                thread = new JsonObject();
                thread.addProperty("id", String.valueOf(threads.size() + 1));
                thread.addProperty("user_id", userId);
                thread.addProperty("msg", msg);
                thread.addProperty("timer", Store.now());
                thread.add("messages", new JsonArray());
                threads.add(thread);
            }
            thread.getAsJsonArray("messages").add(message(msg, "1"));
            return legacy("01", "提交成功");
        }
    }

    /** user_id -> 01 and the user's threads, newest first: [{id, msg, timer, is_unread, pic}]. */
    private String list(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonArray data = new JsonArray();
            for (int i = threads.size() - 1; i >= 0; i--) {
                JsonObject thread = threads.get(i);
                if (str(thread, "user_id").equals(p.getOrDefault("user_id", ""))) {
                    JsonObject row = new JsonObject();
                    for (String field : new String[]{"id", "msg", "timer"}) {
                        row.addProperty(field, str(thread, field));
                    }
                    row.addProperty("is_unread", unread(thread) > 0 ? "1" : "0");
                    row.add("pic", new JsonArray());
                    data.add(row);
                }
            }
            return data(data);
        }
    }

    /** advice_id, user_id -> 01 and the thread's messages [{msg, name_pic, timer, type}], the answers now read; 02 when not the user's. */
    private String detail(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            String userId = p.getOrDefault("user_id", "");
            JsonObject thread = thread(userId, p.getOrDefault("advice_id", ""));
            if (thread == null) {
                return legacy("02", "没有此反馈");
            }
            JsonArray data = new JsonArray();
            for (JsonElement e : thread.getAsJsonArray("messages")) {
                JsonObject m = e.getAsJsonObject();
                m.addProperty("read", true);
                JsonObject row = new JsonObject();
                row.addProperty("msg", str(m, "msg"));
                row.addProperty("timer", str(m, "timer"));
                row.addProperty("type", str(m, "type"));
                row.addProperty("name_pic", "http://stations.example/zhannew/uploadfile/" + str(store.user(userId), "userpic"));
                data.add(row);
            }
            return data(data);
        }
    }

    /** user_id -> 01 and data: the number of the operator's answers the user has not read. */
    private String unread(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            int n = 0;
            for (JsonObject thread : threads) {
                if (str(thread, "user_id").equals(p.getOrDefault("user_id", ""))) {
                    n += unread(thread);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("rtnCode", "01");
            reply.addProperty("data", String.valueOf(n));
            return reply.toString();
        }
    }

    /** advice_id, msg -> 01 and the operator's answer is added to the thread (the operator's console; no app calls it); 02 for no such thread. */
    private String answer(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            for (JsonObject thread : threads) {
                if (str(thread, "id").equals(p.getOrDefault("advice_id", ""))) {
                    thread.getAsJsonArray("messages").add(message(p.getOrDefault("msg", ""), "2"));
                    return legacy("01", "已回复");
                }
            }
            return legacy("02", "没有此反馈");
        }
    }

    private JsonObject thread(String userId, String id) {
        for (JsonObject thread : threads) {
            if (str(thread, "id").equals(id) && str(thread, "user_id").equals(userId)) {
                return thread;
            }
        }
        return null;
    }

    private static int unread(JsonObject thread) {
        int n = 0;
        for (JsonElement e : thread.getAsJsonArray("messages")) {
            if (!e.getAsJsonObject().get("read").getAsBoolean()) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject message(String msg, String type) {
        JsonObject m = new JsonObject();
        m.addProperty("msg", msg);
        m.addProperty("timer", Store.now());
        m.addProperty("type", type);
        m.addProperty("read", !type.equals("2"));
        return m;
    }

    private static String data(JsonArray data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", "01");
        reply.add("data", data);
        return reply.toString();
    }
}
