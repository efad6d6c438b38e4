// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static chargeserver.HttpApi.legacy;
import static chargeserver.HttpApi.member;
import static chargeserver.Store.num;
import static chargeserver.Store.str;

/**
 * Q&A: questions (created empty by question/createid, filled by question/question), their answers,
 * agrees on answers, follows (cares) of questions and collections of answers, each a record
 * {id, userid, ctime} of the seed key "qa". A user's notifications are computed: an answer by
 * someone else to a question the user asked or follows ("care"), and agrees by others on the
 * user's answers ("agree"); a notification is read once the user has opened the question (or the
 * answer) it points to after it came. Payloads are in rtnMsg.
 */
final class QaApi implements HttpApi.Part {
    /** Where uploaded question photos are served; the app shows only pictures on its cdz. hosts. */
    private static final String PHOTOS = "http://cdz.pileservice.example/zhannew/uploadfile/";
    private final Store store;
    private final List<JsonObject> questions = new ArrayList<>();
    private final List<JsonObject> answers = new ArrayList<>();
    private final List<JsonObject> agrees = new ArrayList<>();
    private final List<JsonObject> cares = new ArrayList<>();
    private final List<JsonObject> collections = new ArrayList<>();
    /** "userid:question id" or "userid:a answer id" -> the seq when the user last opened it. */
    private final Map<String, Long> opened = new HashMap<>();
    /** Orders the answers and agrees made here (field "seq"; seeded ones have 0, as if read). */
    private long seq;

    QaApi(Store store) {
        this.store = store;
        JsonObject seed = store.seed("qa").getAsJsonObject();
        add(questions, seed, "questions");
        add(answers, seed, "answers");
        add(agrees, seed, "agrees");
        add(cares, seed, "cares");
        add(collections, seed, "collections");
    }

    private static void add(List<JsonObject> list, JsonObject seed, String key) {
        for (JsonElement e : seed.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        routes.put("question/list", this::list);
        routes.put("question/unanswer", this::unanswered);
        routes.put("question/search", this::search);
        routes.put("question/xunsearch", this::similar);
        routes.put("question/createid", this::createId);
        routes.put("fileupload/uploadone", this::upload);
        routes.put("question/question", this::ask);
        routes.put("question/question-detail", this::question);
        routes.put("question/answer-detail", this::answer);
        routes.put("question/answer", this::reply);
        routes.put("question/care", (p, x) -> mark(p, cares, "qid", true, "关注成功", "已关注过该问题"));
        routes.put("question/dis-care", (p, x) -> mark(p, cares, "qid", false, "已取消关注", "尚未关注该问题"));
        routes.put("question/agree", (p, x) -> mark(p, agrees, "aid", true, "点赞成功", "已经赞过了"));
        routes.put("question/dis-agree", (p, x) -> mark(p, agrees, "aid", false, "已取消点赞", "尚未点赞"));
        routes.put("question/collection", (p, x) -> mark(p, collections, "aid", true, "收藏成功", "已经收藏过了"));
        routes.put("question/dis-collection", (p, x) -> mark(p, collections, "aid", false, "已取消收藏", "尚未收藏"));
        routes.put("question/my-que-ans", this::totals);
        routes.put("question/my-question", (p, x) -> mine(p, "my-question"));
        routes.put("question/my-answer", (p, x) -> mine(p, "my-answer"));
        routes.put("question/my-care", (p, x) -> mine(p, "my-care"));
        routes.put("question/my-collection", (p, x) -> mine(p, "my-collection"));
        routes.put("question/all-info", (p, x) -> notices(p, null));
        routes.put("question/care-info", (p, x) -> notices(p, "care"));
        routes.put("question/agree-info", (p, x) -> notices(p, "agree"));
        routes.put("question/center", this::center);
    }

    /** page (20 a page), user_id -> the questions newest first: the last answer's id and text ("0" when none), answer_nums, care, my_care. */
    private String list(Map<String, String> p, HttpExchange x) {
        synchronized (store) {
            JsonArray rows = new JsonArray();
            for (JsonObject q : page(posted(q -> true), p, 20)) {
                JsonObject last = lastAnswer(str(q, "id"));
                JsonObject row = row(q, p, last != null ? str(last, "userid") : str(q, "userid"));
                row.addProperty("content", last != null ? text(str(last, "content")) : "");
                row.addProperty("titleImg", last != null ? firstPicture(str(last, "content")) : "");
                row.addProperty("answer_id", last != null ? str(last, "id") : "0");
                rows.add(row);
            }
            return rows(rows, "已经全部加载完毕");
        }
    }

    /** page (20 a page), user_id -> the questions that have no answer, newest first. */
    private String unanswered(Map<String, String> p, HttpExchange x) {
        synchronized (store) {
            JsonArray rows = new JsonArray();
            for (JsonObject q : page(posted(q -> count(answers, "qid", str(q, "id")) == 0), p, 20)) {
                rows.add(row(q, p, str(q, "userid")));
            }
            return rows(rows, "已经全部加载完毕");
        }
    }

    /** content -> the questions whose title holds it: id, title, answer_nums, care, ctime; 02 and [] for none. */
    private String search(Map<String, String> p, HttpExchange x) {
        synchronized (store) {
            String text = p.getOrDefault("content", "").trim();
            JsonArray rows = new JsonArray();
            for (JsonObject q : posted(q -> !text.isEmpty() && str(q, "title").contains(text))) {
                rows.add(brief(q));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("rtnCode", rows.size() > 0 ? "01" : "02");
            reply.add("rtnMsg", rows);
            return reply.toString();
        }
    }

    /** search, page (10 a page) -> the questions whose title shares a word (two characters) with the text. */
    private String similar(Map<String, String> p, HttpExchange x) {
        synchronized (store) {
            String text = p.getOrDefault("search", "").trim();
            JsonArray rows = new JsonArray();
            for (JsonObject q : page(posted(q -> shares(str(q, "title"), text)), p, 10)) {
                rows.add(brief(q));
            }
            return rows(rows, "没有相似问题");
        }
    }

    /** phone, password -> 01 and the id of a new, still empty question of that user; 04 when they don't match. */
    private String createId(Map<String, String> p, HttpExchange x) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("04", "密码错误");
            }
            JsonObject q = new JsonObject();
            q.addProperty("id", String.valueOf(nextId(questions)));
            q.addProperty("userid", str(user, "userid"));
            q.addProperty("title", "");
            q.addProperty("description", "");
            q.addProperty("ctime", "");
            questions.add(q);
            return legacy("01", str(q, "id"));
        }
    }

    /** file (base64), filename, id (a question's) -> 01 and fileUrl where the photo is served; 02 for no such question. */
    private String upload(Map<String, String> p, HttpExchange x) {
        synchronized (store) {
            if (find(questions, p.getOrDefault("id", "")) == null || p.getOrDefault("file", "").isEmpty()) {
                return legacy("02", "上传失败");
            }
            byte[] photo = Base64.getMimeDecoder().decode(p.get("file").getBytes(StandardCharsets.US_ASCII));
            JsonObject reply = new JsonObject();
            reply.addProperty("rtnCode", "01");
            reply.addProperty("fileUrl", PHOTOS + store.upload(photo, p.getOrDefault("filename", "android.jpg")));
            return reply.toString();
        }
    }

    /** id (from createid), phone, password, title, description -> 01 and rtnMsg {plusScore}; 04 wrong user, 02 no title or no such question. */
    private String ask(Map<String, String> p, HttpExchange x) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("04", "密码错误");
            }
            JsonObject q = find(questions, p.getOrDefault("id", ""));
            if (q == null || !str(q, "userid").equals(str(user, "userid")) || !str(q, "ctime").isEmpty()) {
                return legacy("02", "问题不存在，请重新提问");
            }
            if (p.getOrDefault("title", "").trim().isEmpty()) {
                return legacy("02", "问题标题不能为空");
            }
            q.addProperty("title", p.get("title").trim());
            q.addProperty("description", p.getOrDefault("description", ""));
            q.addProperty("ctime", Store.now());
            JsonObject msg = new JsonObject();
            msg.addProperty("plusScore", "0");
            JsonObject reply = new JsonObject();
            reply.addProperty("rtnCode", "01");
            reply.add("rtnMsg", msg);
            return reply.toString();
        }
    }

    /** id, order (agree or ctime), user_id -> the question with its asker, desc (text alone), my_care and answer[]; marks its answers read for the user. */
    private String question(Map<String, String> p, HttpExchange x) {
        synchronized (store) {
            JsonObject q = find(questions, p.getOrDefault("id", ""));
            if (q == null || str(q, "ctime").isEmpty()) {
                return legacy("02", "问题不存在");
            }
            JsonObject detail = row(q, p, str(q, "userid"));
            detail.addProperty("description", str(q, "description"));
            detail.addProperty("desc", text(str(q, "description")));
            detail.addProperty("ctime", str(q, "ctime"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : answers) {
                if (str(a, "qid").equals(str(q, "id"))) {
                    list.add(a);
                }
            }
            Comparator<JsonObject> byTime = Comparator.comparing(a -> str(a, "ctime"));
            list.sort("ctime".equals(p.get("order")) ? byTime.reversed()
                    : Comparator.<JsonObject>comparingInt(a -> count(agrees, "aid", str(a, "id"))).reversed().thenComparing(byTime.reversed()));
            JsonArray rows = new JsonArray();
            for (JsonObject a : list) {
                JsonObject row = person(str(a, "userid"), x);
                row.addProperty("id", str(a, "id"));
                row.addProperty("content", text(str(a, "content")));
                row.addProperty("agree", String.valueOf(count(agrees, "aid", str(a, "id"))));
                row.addProperty("ctime", str(a, "ctime"));
                rows.add(row);
            }
            detail.add("answer", rows);
            open(p.getOrDefault("user_id", ""), str(q, "id"));
            return payload(detail);
        }
    }

    /** id (an answer's), user_id -> the answer (content in "answer"), agree, my_agree, collection and question{…}; marks its agrees read for the user. */
    private String answer(Map<String, String> p, HttpExchange x) {
        synchronized (store) {
            JsonObject a = find(answers, p.getOrDefault("id", ""));
            if (a == null) {
                return legacy("02", "回答不存在");
            }
            String userId = p.getOrDefault("user_id", "");
            JsonObject q = find(questions, str(a, "qid"));
            JsonObject detail = person(str(a, "userid"), x);
            detail.addProperty("id", str(a, "id"));
            detail.addProperty("answer", str(a, "content"));
            detail.addProperty("ctime", str(a, "ctime"));
            detail.addProperty("agree", String.valueOf(count(agrees, "aid", str(a, "id"))));
            detail.addProperty("my_agree", has(agrees, "aid", str(a, "id"), userId) ? "1" : "0");
            detail.addProperty("collection", has(collections, "aid", str(a, "id"), userId) ? "1" : "0");
            JsonObject question = person(str(q, "userid"), x);
            question.addProperty("id", str(q, "id"));
            question.addProperty("title", str(q, "title"));
            detail.add("question", question);
            open(userId, "a" + str(a, "id"));
            return payload(detail);
        }
    }

    /** id (a question's), phone, password, content -> 01 and the answer added; 04 wrong user, 02 no such question or no text. */
    private String reply(Map<String, String> p, HttpExchange x) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("04", "密码错误");
            }
            JsonObject q = find(questions, p.getOrDefault("id", ""));
            if (q == null || str(q, "ctime").isEmpty() || p.getOrDefault("content", "").trim().isEmpty()) {
                return legacy("02", "回答失败");
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", String.valueOf(nextId(answers)));
            a.addProperty("qid", str(q, "id"));
            a.addProperty("userid", str(user, "userid"));
            a.addProperty("content", p.get("content"));
            a.addProperty("ctime", Store.now());
            a.addProperty("seq", ++seq);
            answers.add(a);
            return legacy("01", "回答成功");
        }
    }

    /** id, phone, password -> adds (on) or removes the user's mark on the question (qid) or answer (aid); 02 when it is already so, 04 wrong user. */
    private String mark(Map<String, String> p, List<JsonObject> marks, String key, boolean on, String done, String already) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("04", "密码错误");
            }
            String id = p.getOrDefault("id", "");
            if (find(key.equals("qid") ? questions : answers, id) == null) {
                return legacy("02", "内容不存在");
            }
            String userId = str(user, "userid");
            if (has(marks, key, id, userId) == on) {
                return legacy("02", already);
            }
            if (on) {
                JsonObject m = new JsonObject();
                m.addProperty(key, id);
                m.addProperty("userid", userId);
                m.addProperty("ctime", Store.now());
                m.addProperty("seq", ++seq);
                marks.add(m);
            } else {
                marks.removeIf(m -> str(m, key).equals(id) && str(m, "userid").equals(userId));
            }
            return legacy("01", done);
        }
    }

    /** user_id, phone, password -> the user and the totals of questions, answers, agrees got, follows, collections and unread notifications. */
    private String totals(Map<String, String> p, HttpExchange x) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("04", "密码错误");
            }
            String userId = str(user, "userid");
            JsonObject t = person(userId, x);
            t.addProperty("tel", str(user, "tel"));
            int answered = 0;
            int agreed = 0;
            for (JsonObject a : answers) {
                if (str(a, "userid").equals(userId)) {
                    answered++;
                    agreed += count(agrees, "aid", str(a, "id"));
                }
            }
            t.addProperty("total_question", String.valueOf(posted(q -> str(q, "userid").equals(userId)).size()));
            t.addProperty("total_answer", String.valueOf(answered));
            t.addProperty("total_agree", String.valueOf(agreed));
            t.addProperty("care_question", String.valueOf(count(cares, "userid", userId)));
            t.addProperty("collection", String.valueOf(count(collections, "userid", userId)));
            t.addProperty("unread", String.valueOf(unread(userId)));
            return payload(t);
        }
    }

    /** phone, password[, order agree|ctime] -> the user's questions, answers, followed questions or collected answers, newest first; 02 when none. */
    private String mine(Map<String, String> p, String which) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("04", "密码错误");
            }
            String userId = str(user, "userid");
            JsonArray rows = new JsonArray();
            if (which.equals("my-question")) {
                for (JsonObject q : posted(q -> str(q, "userid").equals(userId))) {
                    rows.add(brief(q));
                }
            } else if (which.equals("my-care")) {
                for (JsonObject q : posted(q -> has(cares, "qid", str(q, "id"), userId))) {
                    rows.add(brief(q));
                }
            } else {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject a : answers) {
                    if (which.equals("my-answer") ? str(a, "userid").equals(userId) : has(collections, "aid", str(a, "id"), userId)) {
                        list.add(a);
                    }
                }
                Comparator<JsonObject> byTime = Comparator.<JsonObject, String>comparing(a -> str(a, "ctime")).reversed();
                list.sort("agree".equals(p.get("order"))
                        ? Comparator.<JsonObject>comparingInt(a -> count(agrees, "aid", str(a, "id"))).reversed().thenComparing(byTime) : byTime);
                for (JsonObject a : list) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", str(a, "id"));
                    row.addProperty("title", str(find(questions, str(a, "qid")), "title"));
                    row.addProperty("content", text(str(a, "content")));
                    row.addProperty("agree", String.valueOf(count(agrees, "aid", str(a, "id"))));
                    row.addProperty("ctime", str(a, "ctime"));
                    rows.add(row);
                }
            }
            return rows(rows, "暂无数据");
        }
    }

    /** user_id, phone, password -> the user's notifications of the type (all for null), newest first; 02 when none. */
    private String notices(Map<String, String> p, String type) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("04", "密码错误");
            }
            JsonArray rows = new JsonArray();
            for (JsonObject n : notices(str(user, "userid"))) {
                if (type == null || type.equals(str(n, "type"))) {
                    n.remove("time");
                    rows.add(n);
                }
            }
            return rows(rows, "暂无消息");
        }
    }

    /** user_id, timer (unix seconds the app last looked at notices), phone, password -> question_unread, comment_unread, system_unread. */
    private String center(Map<String, String> p, HttpExchange x) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("04", "密码错误");
            }
            JsonObject counts = new JsonObject();
            counts.addProperty("question_unread", String.valueOf(unread(str(user, "userid"))));
            counts.addProperty("comment_unread", String.valueOf(store.unreadReplies(str(user, "userid"))));
            counts.addProperty("system_unread", String.valueOf(store.noticesAfter(num(p.getOrDefault("timer", ""), 0)).size()));
            return payload(counts);
        }
    }

    /** The user's notifications, newest first: {id, parent_id, type, title, content, user_nick, total_num, day_num, unread, time}. */
    private List<JsonObject> notices(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : answers) {
            JsonObject q = find(questions, str(a, "qid"));
            String qid = str(q, "id");
            if (!str(a, "userid").equals(userId) && (str(q, "userid").equals(userId) || has(cares, "qid", qid, userId))) {
                JsonObject n = notice(a, q, "care", str(a, "userid"), str(a, "ctime"));
                n.addProperty("unread", num(str(a, "seq"), 0) > opened.getOrDefault(userId + ":" + qid, 0L) ? "1" : "0");
                list.add(n);
            }
            if (str(a, "userid").equals(userId)) {
                JsonObject last = null;
                int total = 0;
                int today = 0;
                for (JsonObject g : agrees) {
                    if (str(g, "aid").equals(str(a, "id")) && !str(g, "userid").equals(userId)) {
                        total++;
                        today += str(g, "ctime").startsWith(Store.today()) ? 1 : 0;
                        last = last == null || num(str(g, "seq"), 0) >= num(str(last, "seq"), 0) ? g : last;
                    }
                }
                if (last != null) {
                    JsonObject n = notice(a, q, "agree", str(last, "userid"), str(last, "ctime"));
                    n.addProperty("total_num", String.valueOf(total));
                    n.addProperty("day_num", "今日+" + today);
                    n.addProperty("unread", num(str(last, "seq"), 0) > opened.getOrDefault(userId + ":a" + str(a, "id"), 0L) ? "1" : "0");
                    list.add(n);
                }
            }
        }
        list.sort(Comparator.<JsonObject, String>comparing(n -> str(n, "time")).reversed());
        return list;
    }

    private JsonObject notice(JsonObject a, JsonObject q, String type, String from, String time) {
        JsonObject n = new JsonObject();
        n.addProperty("id", str(a, "id"));
        n.addProperty("parent_id", str(q, "id"));
        n.addProperty("type", type);
        n.addProperty("title", str(q, "title"));
        n.addProperty("content", text(str(a, "content")));
        n.addProperty("user_nick", nick(store.user(from)));
        n.addProperty("total_num", "1");
        n.addProperty("day_num", "");
        n.addProperty("time", time);
        return n;
    }

    private int unread(String userId) {
        int n = 0;
        for (JsonObject notice : notices(userId)) {
            n += str(notice, "unread").equals("1") ? 1 : 0;
        }
        return n;
    }

    private void open(String userId, String key) {
        if (store.user(userId) != null) {
            opened.put(userId + ":" + key, seq);
        }
    }

    /** A question row: id, title, answer_nums, care, my_care and the person (asker or last answerer) shown with it. */
    private JsonObject row(JsonObject q, Map<String, String> p, String shownUser) {
        JsonObject row = person(shownUser, null);
        row.addProperty("id", str(q, "id"));
        row.addProperty("title", str(q, "title"));
        row.addProperty("answer_nums", String.valueOf(count(answers, "qid", str(q, "id"))));
        row.addProperty("care", String.valueOf(count(cares, "qid", str(q, "id"))));
        row.addProperty("my_care", has(cares, "qid", str(q, "id"), p.getOrDefault("user_id", "")) ? "1" : "0");
        return row;
    }

    private JsonObject brief(JsonObject q) {
        JsonObject row = new JsonObject();
        row.addProperty("id", str(q, "id"));
        row.addProperty("title", str(q, "title"));
        row.addProperty("answer_nums", String.valueOf(count(answers, "qid", str(q, "id"))));
        row.addProperty("care", String.valueOf(count(cares, "qid", str(q, "id"))));
        JsonObject last = lastAnswer(str(q, "id"));
        row.addProperty("ctime", last != null ? str(last, "ctime") : str(q, "ctime"));
        return row;
    }

    /** nickname, username (phone), userpic (full address), chexing of a user. */
    private JsonObject person(String userId, HttpExchange x) {
        JsonObject user = store.user(userId);
        JsonObject o = new JsonObject();
        o.addProperty("nickname", user == null ? "" : str(user, "nickname"));
        o.addProperty("username", user == null ? "" : str(user, "tel"));
        o.addProperty("userpic", user == null || str(user, "userpic").isEmpty() ? "" : "http://stations.example/zhannew/uploadfile/" + str(user, "userpic"));
        o.addProperty("chexing", user == null ? "" : str(user, "chexing"));
        return o;
    }

    private static String nick(JsonObject user) {
        return user == null ? "" : !str(user, "nickname").isEmpty() ? str(user, "nickname") : str(user, "tel");
    }

    /** Posted questions (those with a time) that pass the test, newest first. */
    private List<JsonObject> posted(Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : questions) {
            if (!str(q, "ctime").isEmpty() && test.test(q)) {
                list.add(q);
            }
        }
        list.sort(Comparator.<JsonObject, String>comparing(q -> str(q, "ctime")).thenComparing(q -> num(str(q, "id"), 0)).reversed());
        return list;
    }

    private JsonObject lastAnswer(String qid) {
        JsonObject last = null;
        for (JsonObject a : answers) {
            if (str(a, "qid").equals(qid) && (last == null || str(a, "ctime").compareTo(str(last, "ctime")) >= 0)) {
                last = a;
            }
        }
        return last;
    }

    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> p, int size) {
        int page = (int) Math.max(1, num(p.getOrDefault("page", "1"), 1));
        return list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size));
    }

    private static String rows(JsonArray rows, String none) {
        if (rows.size() == 0) {
            return legacy("02", none);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", "01");
        reply.add("rtnMsg", rows);
        return reply.toString();
    }

    private static String payload(JsonObject msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", "01");
        reply.add("rtnMsg", msg);
        return reply.toString();
    }

    private static JsonObject find(List<JsonObject> list, String id) {
        for (JsonObject o : list) {
            if (str(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    private static int count(List<JsonObject> list, String key, String value) {
        int n = 0;
        for (JsonObject o : list) {
            n += str(o, key).equals(value) ? 1 : 0;
        }
        return n;
    }

    private static boolean has(List<JsonObject> marks, String key, String id, String userId) {
        for (JsonObject m : marks) {
            if (str(m, key).equals(id) && str(m, "userid").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static long nextId(List<JsonObject> list) {
        long id = 0;
        for (JsonObject o : list) {
            id = Math.max(id, num(str(o, "id"), 0));
        }
        return id + 1;
    }

    /** The text of a description or answer without its picture tags. */
    private static String text(String html) {
        return html.replaceAll("<cdz img[^>]*/cdz>", "").trim();
    }

    private static String firstPicture(String html) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<cdz img src=\"([^\"]*)\"").matcher(html);
        return m.find() ? m.group(1) : "";
    }

    private static boolean shares(String title, String text) {
        for (int i = 0; i + 2 <= text.length(); i++) {
            if (title.contains(text.substring(i, i + 2))) {
                return true;
            }
        }
        return false;
    }
}
