// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static chargeserver.HttpApi.legacy;
import static chargeserver.HttpApi.member;
import static chargeserver.Store.num;
import static chargeserver.Store.str;

/**
 * Station comments on the store's comment list: threads (parentid, puserid; a reply's ancestor is
 * the top comment), star ratings, tags, likes and deletions; a rating also sets the station's star level.
 */
final class CommentApi implements HttpApi.Part {
    private static final int PAGE = 20;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Store store;
    /** Station id -> {sum, count} of its ratings; the seeded star level counts as the first. */
    private final Map<String, double[]> ratings = new HashMap<>();

    CommentApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        routes.put("tpappcomments/get-comments", this::comments);
        routes.put("tpappcomments/order-tag", this::tags);
        routes.put("tpappcomments/add", this::add);
        routes.put("tpappcomments/get-sub-comments", this::thread);
        routes.put("tpappcomments/check-comment", this::check);
        routes.put("tpappcomments/delete-comments", this::delete);
        routes.put("commentzhan/add", this::like);
        routes.put("zhanstar/staradd", this::rate);
    }

    /** zhanid, page -> data [comment with its first three replies], the station's top comments newest first, 20 a page. */
    private String comments(Map<String, String> p, HttpExchange exchange) {
        String zhanId = p.getOrDefault("zhanid", "");
        int page = (int) Math.max(1, num(p.getOrDefault("page", "1"), 1));
        JsonArray data = new JsonArray();
        synchronized (store) {
            List<JsonObject> top = new ArrayList<>();
            for (JsonElement e : store.comments()) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "zhanid").equals(zhanId) && isTop(c)) {
                    top.add(0, c);
                }
            }
            for (JsonObject c : top.subList(Math.min(top.size(), (page - 1) * PAGE), Math.min(top.size(), page * PAGE))) {
                JsonObject row = row(c);
                JsonArray replies = replies(str(c, "id"));
                row.addProperty("commentsCount", String.valueOf(replies.size()));
                JsonArray first = new JsonArray();
                for (int i = 0; i < Math.min(3, replies.size()); i++) {
                    first.add(replies.get(i));
                }
                row.add("subcomments", first);
                data.add(row);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", "01");
        reply.add("data", data);
        return reply.toString();
    }

    /** zhan_id -> [{name, count}] the tags of the station's comments, most used first. */
    private String tags(Map<String, String> p, HttpExchange exchange) {
        Map<String, Integer> counts = new HashMap<>();
        synchronized (store) {
            for (JsonElement e : store.comments()) {
                JsonObject c = e.getAsJsonObject();
                if (str(c, "zhanid").equals(p.getOrDefault("zhan_id", ""))) {
                    for (String tag : str(c, "tag").split(",")) {
                        if (!tag.isEmpty()) {
                            counts.merge(tag, 1, Integer::sum);
                        }
                    }
                }
            }
        }
        JsonArray list = new JsonArray();
        counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(t -> {
            JsonObject tag = new JsonObject();
            tag.addProperty("name", t.getKey());
            tag.addProperty("count", t.getValue());
            list.add(tag);
        });
        return list.toString();
    }

    /**
     * userid, zhanid, comment, tel, token [, parentid, puserid] -> 01 and data = the new comment's id
     * (a reply is unread for puserid); 04 when userid and tel are not one user, 03 no token, 02 an empty text.
     */
    private String add(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = store.user(p.getOrDefault("userid", ""));
            if (user == null || !str(user, "tel").equals(p.getOrDefault("tel", ""))) {
                return legacy("04", "请先登录");
            }
            if (p.getOrDefault("token", "").isEmpty()) {
                return legacy("03", "登录超时");
            }
            if (p.getOrDefault("comment", "").trim().isEmpty()) {
                return legacy("02", "评论不能为空");
            }
            String parentId = p.getOrDefault("parentid", "0");
            if (!parentId.equals("0") && !parentId.isEmpty() && find(parentId) == null) {
                return legacy("02", "评论已删除");
            }
            long id = 0;
            for (JsonElement e : store.comments()) {
                id = Math.max(id, num(str(e.getAsJsonObject(), "id"), 0));
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(id + 1));
            c.addProperty("zhanid", p.getOrDefault("zhanid", ""));
            c.addProperty("userid", str(user, "userid"));
            c.addProperty("nickname", str(user, "nickname"));
            c.addProperty("content", p.get("comment"));
            c.addProperty("addtime", Store.now());
            c.addProperty("parentid", parentId.isEmpty() ? "0" : parentId);
            c.addProperty("puserid", p.getOrDefault("puserid", ""));
            c.addProperty("is_read", p.getOrDefault("puserid", "").isEmpty() ? "1" : "0");
            store.comments().add(c);
            JsonObject reply = new JsonObject();
            reply.addProperty("rtnCode", "01");
            reply.addProperty("rtnMsg", "评论成功");
            reply.addProperty("data", str(c, "id"));
            reply.addProperty("plusScore", "");
            return reply.toString();
        }
    }

    /** id -> data = the top comment of the thread with subcomments [every reply, oldest first]; 02 when it is gone. */
    private String thread(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject c = find(p.getOrDefault("id", ""));
            if (c == null) {
                return legacy("02", "评论已删除");
            }
            JsonObject top = find(ancestor(c));
            JsonObject data = row(top);
            data.add("subcomments", replies(str(top, "id")));
            JsonObject reply = new JsonObject();
            reply.addProperty("rtnCode", "01");
            reply.add("data", data);
            return reply.toString();
        }
    }

    /** id -> 01 with the comment's id, ancestorid, star_level, userpic, content and childs (its replies); 02 when it is gone. */
    private String check(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject c = find(p.getOrDefault("id", ""));
            if (c == null) {
                return legacy("02", "评论已删除");
            }
            JsonObject row = row(c);
            JsonObject reply = new JsonObject();
            reply.addProperty("rtnCode", "01");
            for (String field : new String[]{"id", "star_level", "userpic", "content"}) {
                reply.addProperty(field, str(row, field));
            }
            reply.addProperty("ancestorid", ancestor(c));
            reply.add("childs", replies(str(c, "id")));
            return reply.toString();
        }
    }

    /** id, phone, password -> 01 and the comment and its replies gone; 02 when it is not the user's. */
    private String delete(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            JsonObject c = find(p.getOrDefault("id", ""));
            if (user == null || c == null || !str(c, "userid").equals(str(user, "userid"))) {
                return legacy("02", "只能删除自己的评论");
            }
            List<JsonElement> gone = new ArrayList<>();
            for (JsonElement e : store.comments()) {
                JsonObject other = e.getAsJsonObject();
                if (other == c || descends(other, str(c, "id"))) {
                    gone.add(e);
                }
            }
            gone.forEach(store.comments()::remove);
            return legacy("01", "删除成功");
        }
    }

    /** user_id, comment_id, token -> 01 and agree_num one more; 02 when the user liked it already. */
    private String like(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            String userId = p.getOrDefault("user_id", "");
            JsonObject c = find(p.getOrDefault("comment_id", ""));
            if (store.user(userId) == null || p.getOrDefault("token", "").isEmpty() || c == null) {
                return legacy("02", "点赞失败");
            }
            if (!c.has("agree")) {
                c.add("agree", new JsonArray());
            }
            for (JsonElement e : c.getAsJsonArray("agree")) {
                if (e.getAsString().equals(userId)) {
                    return legacy("02", "您已经赞过了");
                }
            }
            c.getAsJsonArray("agree").add(userId);
            return legacy("01", "点赞成功");
        }
    }

    /**
     * commit_id, star_level (1-5), user_id, zhan_id, sign… -> code 200: the comment keeps the rating and the
     * station's star_level becomes the mean of its ratings (one decimal); code 400 for another user's comment.
     */
    private String rate(Map<String, String> p, HttpExchange exchange) {
        String zhanId = p.getOrDefault("zhan_id", "");
        long stars = num(p.getOrDefault("star_level", ""), 0);
        JsonObject reply = new JsonObject();
        synchronized (store) {
            JsonObject c = find(p.getOrDefault("commit_id", ""));
            JsonObject station = null;
            for (JsonObject s : store.stations()) {
                if (str(s, "zhan_id").equals(zhanId)) {
                    station = s;
                }
            }
            if (c == null || station == null || !str(c, "userid").equals(p.getOrDefault("user_id", "")) || stars < 1 || stars > 5) {
                reply.addProperty("code", "400");
                reply.addProperty("error_message", "评分失败");
                return reply.toString();
            }
            c.addProperty("star_level", String.valueOf(stars));
            double seeded = Double.parseDouble(str(station, "star_level").isEmpty() ? "0" : str(station, "star_level"));
            double[] sum = ratings.computeIfAbsent(zhanId, k -> seeded > 0 ? new double[]{seeded, 1} : new double[]{0, 0});
            sum[0] += stars;
            sum[1]++;
            station.addProperty("star_level", String.format("%.1f", sum[0] / sum[1]));
            store.change("up", station);
        }
        reply.addProperty("code", "200");
        return reply.toString();
    }

    /** A comment as the lists show it: the writer's nickname, picture and phone, addtime in unix seconds, computed agree_num. */
    private JsonObject row(JsonObject c) {
        JsonObject row = new JsonObject();
        JsonObject user = store.user(str(c, "userid"));
        row.addProperty("id", str(c, "id"));
        row.addProperty("zhanid", str(c, "zhanid"));
        row.addProperty("userid", str(c, "userid"));
        row.addProperty("nickname", user == null ? str(c, "nickname") : str(user, "nickname"));
        row.addProperty("userpic", user == null ? "" : str(user, "userpic"));
        row.addProperty("tel", user == null ? "" : str(user, "tel"));
        row.addProperty("addtime", String.valueOf(LocalDateTime.parse(str(c, "addtime"), TIME).atZone(ZoneId.of("Asia/Shanghai")).toEpochSecond()));
        row.addProperty("content", str(c, "content"));
        row.addProperty("star_level", str(c, "star_level"));
        row.addProperty("tag", str(c, "tag"));
        row.addProperty("title", "");
        row.addProperty("fileUrl", str(c, "fileUrl"));
        row.addProperty("thumUrl", str(c, "thumUrl"));
        row.addProperty("agree_num", String.valueOf(c.has("agree") ? c.getAsJsonArray("agree").size() : 0));
        row.addProperty("hascar", user != null && !str(user, "chexing").isEmpty() ? "1" : "0");
        row.addProperty("is_certified_owner", "0");
        row.addProperty("fine", "0");
        row.addProperty("parentid", str(c, "parentid"));
        row.addProperty("puserid", str(c, "puserid"));
        return row;
    }

    /** The replies of a thread, oldest first; child 1 answers the top comment, 2 a reply (pnickname, ptel: whose). */
    private JsonArray replies(String topId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.comments()) {
            JsonObject c = e.getAsJsonObject();
            if (!isTop(c) && ancestor(c).equals(topId)) {
                JsonObject row = row(c);
                boolean toTop = str(c, "parentid").equals(topId);
                row.addProperty("child", toTop ? "1" : "2");
                JsonObject to = toTop ? null : find(str(c, "parentid"));
                JsonObject parent = to == null ? null : store.user(str(to, "userid"));
                row.addProperty("pnickname", parent == null ? "" : str(parent, "nickname"));
                row.addProperty("ptel", parent == null ? "" : str(parent, "tel"));
                list.add(row);
            }
        }
        return list;
    }

    private static boolean isTop(JsonObject c) {
        return str(c, "parentid").isEmpty() || str(c, "parentid").equals("0");
    }

    /** The id of the top comment of c's thread. */
    private String ancestor(JsonObject c) {
        JsonObject at = c;
        while (!isTop(at) && find(str(at, "parentid")) != null) {
            at = find(str(at, "parentid"));
        }
        return str(at, "id");
    }

    private boolean descends(JsonObject c, String id) {
        return !isTop(c) && !str(c, "id").equals(id) && (str(c, "parentid").equals(id) || ancestor(c).equals(id));
    }

    private JsonObject find(String id) {
        for (JsonElement e : store.comments()) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
