// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import static chargeserver.HttpApi.legacy;
import static chargeserver.HttpApi.member;
import static chargeserver.Store.str;

/**
 * The message centre's replies: the user's station comments with the replies to them, and the
 * replies to the user alone (the station comments are the store's "comments"; a reply is one with
 * parentid and puserid; CommentApi's tpappcomments/add adds one). Reading a list marks the replies
 * to the user read.
 */
final class MessageApi implements HttpApi.Part {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final Store store;

    MessageApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        routes.put("tpappcomments/getmylist", this::myComments);
        routes.put("tpappcomments/get2mylist", this::repliesToMe);
    }

    /** userid, phone, password, token -> 01 and the user's own comments, newest first, each with its replies in childs; 04 when they don't match. */
    private String myComments(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("04", "密码错误");
            }
            JsonArray data = new JsonArray();
            JsonArray comments = store.comments();
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject c = comments.get(i).getAsJsonObject();
                if (str(c, "userid").equals(str(user, "userid")) && str(c, "parentid").equals("0")) {
                    JsonObject row = row(c);
                    JsonArray childs = new JsonArray();
                    for (JsonElement e : comments) {
                        JsonObject reply = e.getAsJsonObject();
                        if (!str(reply, "parentid").equals("0") && str(c, "id").equals(ancestor(reply))) {
                            childs.add(row(reply));
                            if (str(reply, "puserid").equals(str(user, "userid"))) {
                                reply.addProperty("is_read", "1");
                            }
                        }
                    }
                    row.add("childs", childs);
                    data.add(row);
                }
            }
            return data(data);
        }
    }

    /** userid, phone, password, token -> 01 and the replies to the user, newest first, with the comment replied to (pcontent, paddtime); 04 when they don't match. */
    private String repliesToMe(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("04", "密码错误");
            }
            JsonArray data = new JsonArray();
            JsonArray comments = store.comments();
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject c = comments.get(i).getAsJsonObject();
                if (str(c, "puserid").equals(str(user, "userid"))) {
                    JsonObject row = row(c);
                    JsonObject parent = find(str(c, "parentid"));
                    row.addProperty("pcontent", parent != null ? str(parent, "content") : "");
                    row.addProperty("paddtime", parent != null ? seconds(str(parent, "addtime")) : "");
                    c.addProperty("is_read", "1");
                    data.add(row);
                }
            }
            return data(data);
        }
    }

    /** A comment as the lists show it: times in unix seconds, the station's name, the writer's details. */
    private JsonObject row(JsonObject c) {
        JsonObject row = c.deepCopy();
        JsonObject writer = store.user(str(c, "userid"));
        row.addProperty("addtime", seconds(str(c, "addtime")));
        row.addProperty("ancestorid", str(c, "parentid").equals("0") ? "0" : ancestor(c));
        row.addProperty("tel", writer != null ? str(writer, "tel") : "");
        row.addProperty("userpic", writer != null ? str(writer, "userpic") : "");
        row.addProperty("chexing", writer != null ? str(writer, "chexing") : "");
        row.addProperty("zhanname", "");
        for (JsonObject station : store.stations()) {
            if (str(station, "zhan_id").equals(str(c, "zhanid"))) {
                row.addProperty("zhanname", str(station, "zhan_name"));
            }
        }
        for (String field : new String[]{"title", "tag", "thumUrl", "fileUrl", "star_level"}) {
            row.addProperty(field, str(c, field));
        }
        return row;
    }

    /** The id of the top comment of the thread a comment is in. */
    private String ancestor(JsonObject c) {
        JsonObject top = c;
        while (!str(top, "parentid").equals("0") && find(str(top, "parentid")) != null) {
            top = find(str(top, "parentid"));
        }
        return str(top, "id");
    }

    private JsonObject find(String id) {
        for (JsonElement e : store.comments()) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String seconds(String time) {
        return String.valueOf(LocalDateTime.parse(time, TIME).atZone(ZoneId.of("Asia/Shanghai")).toEpochSecond());
    }

    private static String data(JsonArray data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", "01");
        reply.add("data", data);
        return reply.toString();
    }
}
