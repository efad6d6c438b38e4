// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static chargeserver.Store.num;
import static chargeserver.Store.str;

/**
 * The community paths ({new}/…/*.do, envelope code "1000", "8010" = not signed in): topics, posts
 * (targetType 24 image-text, 23 video), likes, comments and replies, user pages, publishing, and the
 * UpYun form upload that publishing sends its files to. Posts, topics and comments are seeded from
 * the data file's "topics", "posts" and "topic_comments".
 */
final class TopicApi implements HttpApi.Part {
    private static final String PICS = "http://stations.example/zhannew/uploadfile/";
    /** The UpYun space (bucket) that topic/sign.do names in its policies. */
    private static final String SPACE = "d1evcom01-fs";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Store store;
    private final JsonArray topics;
    private final JsonArray posts;
    private final JsonArray comments;

    TopicApi(Store store) {
        this.store = store;
        JsonElement t = store.seed("topics");
        JsonElement p = store.seed("posts");
        JsonElement c = store.seed("topic_comments");
        topics = t != null ? t.getAsJsonArray() : new JsonArray();
        posts = p != null ? p.getAsJsonArray() : new JsonArray();
        comments = c != null ? c.getAsJsonArray() : new JsonArray();
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        String n = "api/0300/";
        routes.put(n + "topic/list.do", this::topicList);
        routes.put(n + "topic/info/list.do", this::feed);
        routes.put(n + "topic/homepage.do", this::topicHome);
        routes.put(n + "topic/detail.do", this::detail);
        routes.put(n + "topic/like.do", this::like);
        routes.put(n + "article/like", this::like);
        routes.put(n + "topic/comments/list.do", this::commentList);
        routes.put(n + "topic/comments/detail.do", this::replyList);
        routes.put(n + "topic/comments/publish.do", this::publishComment);
        routes.put(n + "topic/del.do", this::delete);
        routes.put(n + "user/homepage.do", this::userHome);
        routes.put(n + "topic/search.do", this::search);
        routes.put(n + "topic/share.do", this::share);
        routes.put(n + "topic/sign.do", this::sign);
        routes.put(n + "topic/publish.do", this::publish);
        routes.put(SPACE, this::upyun);
    }

    /** selected[, userId] -> the topics (selected "1": only the selected ones), each with joinNums. */
    private String topicList(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonArray list = new JsonArray();
            for (JsonElement e : topics) {
                if (!"1".equals(p.get("selected")) || "1".equals(str(e.getAsJsonObject(), "selected"))) {
                    list.add(topic(e.getAsJsonObject()));
                }
            }
            return ok(list);
        }
    }

    /** page, limit[, userId] -> that page of the posts, newest first. */
    private String feed(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            return ok(page(sorted(null, null, "1"), p, p.getOrDefault("userId", "")));
        }
    }

    /** topicId, sort (2 = most liked, else newest), page, limit -> {topicVo, list, shareUrl}; visits + 1 on page 1. */
    private String topicHome(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject topic = find(topics, "topicId", p.getOrDefault("topicId", ""));
            if (topic == null) {
                return ok(new JsonObject());
            }
            if ("1".equals(p.getOrDefault("page", "1"))) {
                topic.addProperty("visitNums", String.valueOf(num(str(topic, "visitNums"), 0) + 1));
            }
            JsonObject data = new JsonObject();
            data.add("topicVo", topic(topic));
            data.add("list", page(sorted(str(topic, "topicId"), null, p.getOrDefault("sort", "1")), p, p.getOrDefault("userId", "")));
            data.addProperty("shareUrl", "http://stations.example/topic/share.html?topicId=" + str(topic, "topicId"));
            return ok(data);
        }
    }

    /** targetId, targetType, limit -> the post and those after it in the feed, up to limit. */
    private String detail(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            List<JsonObject> all = sorted(null, null, "1");
            JsonArray list = new JsonArray();
            boolean from = false;
            for (JsonObject post : all) {
                from |= str(post, "targetId").equals(p.getOrDefault("targetId", ""));
                if (from && list.size() < num(p.getOrDefault("limit", "10"), 10)) {
                    list.add(post(post, p.getOrDefault("userId", p.getOrDefault("user_id", ""))));
                }
            }
            return ok(list);
        }
    }

    /** targetId, targetType (23/24 post, 26 comment), flag (1 like, 0 unlike), userId/user_id, appToken -> 1000; 8010 signed out. */
    private String like(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = signedIn(p);
            if (user == null) {
                return fail("8010", "请先登录");
            }
            String id = p.getOrDefault("targetId", "");
            JsonObject target = "26".equals(p.get("targetType")) ? find(comments, "id", id) : find(posts, "targetId", id);
            if (target == null) {
                return fail("1001", "内容不存在");
            }
            JsonArray likes = target.getAsJsonArray("likes");
            likes.remove(new JsonPrimitive(str(user, "userid")));
            if (!"0".equals(p.get("flag"))) {
                likes.add(str(user, "userid"));
            }
            return ok(null);
        }
    }

    /** targetId, targetType, page, limit -> the post's comments (level 1), newest first, with replyNums. */
    private String commentList(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            return ok(comments(p, "1", "0"));
        }
    }

    /** targetId, parentId, page, limit -> the replies to that comment, oldest first; each page starts with the comment itself. */
    private String replyList(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonArray list = new JsonArray();
            JsonObject parent = find(comments, "id", p.getOrDefault("parentId", ""));
            if (parent != null) {
                list.add(comment(parent, p.getOrDefault("userId", "")));
            }
            list.addAll(comments(p, "2", p.getOrDefault("parentId", "")));
            return ok(list);
        }
    }

    /** targetId, targetType, userId, appToken, toUserId, level, content[, parentId] -> 1000 and the comment; 8010 signed out. */
    private String publishComment(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = signedIn(p);
            if (user == null) {
                return fail("8010", "请先登录");
            }
            if (p.getOrDefault("content", "").trim().isEmpty()) {
                return fail("1001", "评论内容不能为空");
            }
            if (find(posts, "targetId", p.getOrDefault("targetId", "")) == null) {
                return fail("1001", "内容不存在");
            }
            long id = 500;
            for (JsonElement e : comments) {
                id = Math.max(id, num(str(e.getAsJsonObject(), "id"), 0));
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", String.valueOf(id + 1));
            comment.addProperty("targetId", p.get("targetId"));
            comment.addProperty("targetType", p.getOrDefault("targetType", "24"));
            comment.addProperty("userId", str(user, "userid"));
            comment.addProperty("toUserId", p.getOrDefault("toUserId", ""));
            comment.addProperty("level", "2".equals(p.get("level")) ? "2" : "1");
            comment.addProperty("parentId", "2".equals(p.get("level")) ? p.getOrDefault("parentId", "0") : "0");
            comment.addProperty("content", p.get("content"));
            comment.addProperty("addTime", Store.now());
            comment.add("likes", new JsonArray());
            comments.add(comment);
            return ok(comment(comment, str(user, "userid")));
        }
    }

    /** targetId, targetType 25 (a comment), userId, appToken -> 1000 when the user wrote it (its replies go too). */
    private String delete(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = signedIn(p);
            if (user == null) {
                return fail("8010", "请先登录");
            }
            JsonObject comment = find(comments, "id", p.getOrDefault("targetId", ""));
            if (comment == null || !str(comment, "userId").equals(str(user, "userid"))) {
                return fail("1001", "只能删除自己的评论");
            }
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject c = comments.get(i).getAsJsonObject();
                if (c == comment || str(c, "parentId").equals(str(comment, "id"))) {
                    comments.remove(i);
                }
            }
            return ok(null);
        }
    }

    /** targetUserId, page, limit[, userId] -> {userVo, list (that user's posts), shareUrl}. */
    private String userHome(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject target = store.user(p.getOrDefault("targetUserId", ""));
            if (target == null) {
                return fail("1001", "用户不存在");
            }
            List<JsonObject> own = sorted(null, str(target, "userid"), "1");
            JsonObject vo = new JsonObject();
            vo.addProperty("userId", str(target, "userid"));
            vo.addProperty("nickName", str(target, "nickname"));
            vo.addProperty("headImgUrl", str(target, "userpic"));
            vo.addProperty("carName", str(target, "chexing"));
            vo.addProperty("phone", str(target, "tel"));
            vo.addProperty("topicNums", String.valueOf(own.size()));
            JsonObject data = new JsonObject();
            data.add("userVo", vo);
            data.add("list", page(own, p, p.getOrDefault("userId", "")));
            data.addProperty("shareUrl", "http://stations.example/topic/user.html?userId=" + str(target, "userid"));
            return ok(data);
        }
    }

    /** key[, page, limit] -> the topics whose name holds key. */
    private String search(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonArray list = new JsonArray();
            for (JsonElement e : topics) {
                if (str(e.getAsJsonObject(), "name").contains(p.getOrDefault("key", ""))) {
                    JsonObject topic = topic(e.getAsJsonObject());
                    topic.addProperty("isRecommend", num(str(e.getAsJsonObject(), "selected"), 0));
                    topic.addProperty("coinNums", 0);
                    list.add(topic);
                }
            }
            return ok(list);
        }
    }

    /** targetId, targetType -> {url} of the post's share page. */
    private String share(Map<String, String> p, HttpExchange exchange) {
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://stations.example/topic/share.html?targetId=" + p.getOrDefault("targetId", ""));
        return ok(data);
    }

    /** fileNames (comma list), targetType, userId, appToken -> one {path, fname, policy, sign} per file; 8010 signed out. */
    private String sign(Map<String, String> p, HttpExchange exchange) {
        JsonObject user;
        synchronized (store) {
            user = signedIn(p);
        }
        if (user == null) {
            return fail("8010", "请先登录");
        }
        JsonArray list = new JsonArray();
        for (String name : p.getOrDefault("fileNames", "").split(",")) {
            JsonObject policy = new JsonObject();
            policy.addProperty("bucket", SPACE);
            policy.addProperty("save-key", "/topic/" + str(user, "userid") + "/" + name);
            policy.addProperty("expiration", System.currentTimeMillis() / 1000 + 1800);
            String encoded = Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject sign = new JsonObject();
            sign.addProperty("path", "/topic/" + str(user, "userid") + "/");
            sign.addProperty("fname", name);
            sign.addProperty("policy", encoded);
            sign.addProperty("sign", Integer.toHexString((encoded + str(user, "userid")).hashCode()));
            list.add(sign);
        }
        return ok(list);
    }

    /** content, urls (Base64 of [{url,w,h,…}]), topicId, targetType, userId, appToken -> 1000; the post heads the feed. */
    private String publish(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = signedIn(p);
            if (user == null) {
                return fail("8010", "请先登录");
            }
            JsonArray urls;
            try {
                urls = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(p.getOrDefault("urls", "")), StandardCharsets.UTF_8)).getAsJsonArray();
            } catch (RuntimeException e) {
                return fail("1001", "图片信息有误");
            }
            if (urls.size() == 0) {
                return fail("1001", "请选择图片");
            }
            JsonArray imgs = new JsonArray();
            String video = "";
            for (JsonElement e : urls) {
                String url = str(e.getAsJsonObject(), "url");
                String name = url.substring(url.lastIndexOf('/') + 1);
                if (url.endsWith(".mp4")) {
                    video = name;
                } else {
                    imgs.add(name);
                }
            }
            JsonObject first = urls.get(0).getAsJsonObject();
            long id = 100;
            for (JsonElement e : posts) {
                id = Math.max(id, num(str(e.getAsJsonObject(), "targetId"), 0));
            }
            String content = p.getOrDefault("content", "");
            JsonObject post = new JsonObject();
            post.addProperty("targetId", String.valueOf(id + 1));
            post.addProperty("targetType", "23".equals(p.get("targetType")) ? "23" : "24");
            post.addProperty("addUserId", str(user, "userid"));
            post.addProperty("topicId", p.getOrDefault("topicId", ""));
            post.addProperty("title", content.length() > 20 ? content.substring(0, 20) : content);
            post.addProperty("content", content);
            post.add("imgs", imgs);
            post.addProperty("videoUrl", video);
            post.addProperty("coverImgW", String.valueOf((long) num(str(first, "w").replace(".0", ""), 0)));
            post.addProperty("coverImgH", String.valueOf((long) num(str(first, "h").replace(".0", ""), 0)));
            post.addProperty("addTime", Store.now());
            post.addProperty("isTop", "0");
            post.add("likes", new JsonArray());
            posts.add(post);
            return ok(null);
        }
    }

    /**
     * UpYun's form upload to the space: policy (Base64 JSON with bucket and save-key), authorization,
     * file -> {code 200, url (the stored path), image-width, image-height, image-type, image-frames, file_size, mimetype}.
     */
    private String upyun(Map<String, String> p, HttpExchange exchange) {
        // The authorization field is never checked here: any form whose policy names this space is
        // stored. UpYun's form API rejects an upload whose signature does not match its policy.
        byte[] file = HttpApi.files(exchange).get("file");
        JsonObject reply = new JsonObject();
        JsonObject policy;
        try {
            policy = JsonParser.parseString(new String(Base64.getDecoder().decode(p.getOrDefault("policy", "")), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            policy = null;
        }
        if (file == null || policy == null || !SPACE.equals(str(policy, "bucket"))) {
            reply.addProperty("code", 401);
            reply.addProperty("message", "policy or file missing");
            return reply.toString();
        }
        String saveKey = str(policy, "save-key");
        String name = store.upload(file, saveKey);
        reply.addProperty("code", 200);
        reply.addProperty("message", "ok");
        reply.addProperty("url", "/zhannew/uploadfile/" + name);
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        reply.addProperty("file_size", file.length);
        reply.addProperty("mimetype", String.valueOf(URLConnection.guessContentTypeFromName(name)));
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
            if (image != null) {
                reply.addProperty("image-width", image.getWidth());
                reply.addProperty("image-height", image.getHeight());
                reply.addProperty("image-frames", 1);
                reply.addProperty("image-type", name.substring(name.lastIndexOf('.') + 1).toUpperCase());
            }
        } catch (IOException e) {
            // not a picture: a video has no image fields
        }
        return reply.toString();
    }

    /** The user the call names by userId (or user_id) with a non-empty appToken, or null. */
    private JsonObject signedIn(Map<String, String> p) {
        JsonObject user = store.user(p.getOrDefault("userId", p.getOrDefault("user_id", "")));
        return user != null && !p.getOrDefault("appToken", "").isEmpty() ? user : null;
    }

    /** Posts of one topic or one author (null = any), newest first; sort "2" puts the most liked first. */
    private List<JsonObject> sorted(String topicId, String userId, String sort) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : posts) {
            JsonObject post = e.getAsJsonObject();
            if ((topicId == null || topicId.equals(str(post, "topicId"))) && (userId == null || userId.equals(str(post, "addUserId")))) {
                list.add(post);
            }
        }
        Comparator<JsonObject> newest = Comparator.comparing((JsonObject o) -> str(o, "addTime")).reversed();
        list.sort("2".equals(sort) ? Comparator.comparing((JsonObject o) -> -o.getAsJsonArray("likes").size()).thenComparing(newest) : newest);
        return list;
    }

    private JsonArray page(List<JsonObject> list, Map<String, String> p, String viewer) {
        long limit = Math.max(1, num(p.getOrDefault("limit", "20"), 20));
        long from = (Math.max(1, num(p.getOrDefault("page", "1"), 1)) - 1) * limit;
        JsonArray page = new JsonArray();
        for (long i = from; i < list.size() && i < from + limit; i++) {
            page.add(post(list.get((int) i), viewer));
        }
        return page;
    }

    /** A post as the app reads it (ChatRecommendBean), its counts computed, likeFlg for the viewer. */
    private JsonObject post(JsonObject post, String viewer) {
        JsonObject author = store.user(str(post, "addUserId"));
        JsonObject topic = find(topics, "topicId", str(post, "topicId"));
        JsonObject o = new JsonObject();
        o.addProperty("targetId", num(str(post, "targetId"), 0));
        o.addProperty("addUserId", num(str(post, "addUserId"), 0));
        o.addProperty("targetType", num(str(post, "targetType"), 24));
        o.addProperty("title", str(post, "title"));
        o.addProperty("content", str(post, "content"));
        o.addProperty("addDate", str(post, "addTime").substring(0, 10));
        o.addProperty("addTime", LocalDateTime.parse(str(post, "addTime"), TIME).atZone(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli());
        o.addProperty("topicId", num(str(post, "topicId"), 0));
        o.addProperty("topicName", topic != null ? str(topic, "name") : "");
        JsonArray imgs = new JsonArray();
        for (JsonElement e : post.getAsJsonArray("imgs")) {
            imgs.add(PICS + e.getAsString());
        }
        o.add("imgUrls", imgs);
        o.addProperty("coverImgUrl", imgs.size() > 0 ? imgs.get(0).getAsString() : "");
        o.addProperty("coverImgW", num(str(post, "coverImgW"), 0));
        o.addProperty("coverImgH", num(str(post, "coverImgH"), 0));
        o.addProperty("videoUrl", str(post, "videoUrl").isEmpty() ? "" : PICS + str(post, "videoUrl"));
        o.addProperty("headImgUrl", author != null ? str(author, "userpic") : "");
        o.addProperty("nickName", author != null ? str(author, "nickname") : "");
        o.addProperty("carSeriesName", author != null ? str(author, "chexing") : "");
        o.addProperty("source", 1);
        o.addProperty("shareUrl", "http://stations.example/topic/share.html?targetId=" + str(post, "targetId"));
        int count = 0;
        for (JsonElement e : comments) {
            count += str(e.getAsJsonObject(), "targetId").equals(str(post, "targetId")) && "1".equals(str(e.getAsJsonObject(), "level")) ? 1 : 0;
        }
        o.addProperty("commentNums", count);
        o.addProperty("isTop", num(str(post, "isTop"), 0));
        JsonArray likes = post.getAsJsonArray("likes");
        o.addProperty("likeNums", likes.size());
        o.addProperty("likeFlg", likes.contains(new JsonPrimitive(viewer)) ? 1 : 0);
        return o;
    }

    /** A topic as the app reads it: joinNums = its posts. */
    private JsonObject topic(JsonObject topic) {
        JsonObject o = new JsonObject();
        o.addProperty("topicId", num(str(topic, "topicId"), 0));
        o.addProperty("name", str(topic, "name"));
        o.addProperty("desc", str(topic, "desc"));
        o.addProperty("coverImgUrl", PICS + str(topic, "coverImgUrl"));
        o.addProperty("joinNums", sorted(str(topic, "topicId"), null, "1").size());
        o.addProperty("visitNums", num(str(topic, "visitNums"), 0));
        return o;
    }

    /** The comments of one level under a post (level 1) or under a comment (level 2), a page of them. */
    private JsonArray comments(Map<String, String> p, String level, String parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : comments) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "targetId").equals(p.getOrDefault("targetId", "")) && level.equals(str(c, "level"))
                    && ("1".equals(level) || str(c, "parentId").equals(parentId))) {
                list.add(c);
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparing((JsonObject o) -> str(o, "addTime"));
        list.sort("1".equals(level) ? byTime.reversed() : byTime);
        long limit = Math.max(1, num(p.getOrDefault("limit", "20"), 20));
        long from = (Math.max(1, num(p.getOrDefault("page", "1"), 1)) - 1) * limit;
        JsonArray page = new JsonArray();
        for (long i = from; i < list.size() && i < from + limit; i++) {
            page.add(comment(list.get((int) i), p.getOrDefault("userId", "")));
        }
        return page;
    }

    /** A comment as the app reads it (CommentBean), replyNums counted. */
    private JsonObject comment(JsonObject c, String viewer) {
        JsonObject from = store.user(str(c, "userId"));
        JsonObject to = store.user(str(c, "toUserId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", num(str(c, "id"), 0));
        o.addProperty("commentsId", num(str(c, "id"), 0));
        o.addProperty("content", str(c, "content"));
        o.addProperty("parentId", num(str(c, "parentId"), 0));
        o.addProperty("toCommentsId", num(str(c, "parentId"), 0));
        o.addProperty("userId", num(str(c, "userId"), 0));
        o.addProperty("toUserId", num(str(c, "toUserId"), 0));
        o.addProperty("nickNameFromUser", from != null ? str(from, "nickname") : "");
        o.addProperty("headImgFromUser", from != null ? str(from, "userpic") : "");
        o.addProperty("nickNameToUser", to != null ? str(to, "nickname") : "");
        o.addProperty("headImgToUser", to != null ? str(to, "userpic") : "");
        o.addProperty("isDel", 0);
        o.addProperty("status", 1);
        o.addProperty("targetId", num(str(c, "targetId"), 0));
        o.addProperty("targetType", num(str(c, "targetType"), 24));
        o.addProperty("addDate", str(c, "addTime").substring(0, 16));
        o.addProperty("addTime", LocalDateTime.parse(str(c, "addTime"), TIME).atZone(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli());
        JsonArray likes = c.getAsJsonArray("likes");
        o.addProperty("likeNums", likes.size());
        o.addProperty("likeFlg", likes.contains(new JsonPrimitive(viewer)) ? 1 : 0);
        int replies = 0;
        for (JsonElement e : comments) {
            replies += str(e.getAsJsonObject(), "parentId").equals(str(c, "id")) ? 1 : 0;
        }
        o.addProperty("replyNums", replies);
        return o;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "1000");
        reply.addProperty("desc", "成功");
        if (data != null) {
            reply.add("data", data);
        }
        return reply.toString();
    }

    private static String fail(String code, String desc) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("desc", desc);
        return reply.toString();
    }
}
