// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static chargeserver.Store.num;
import static chargeserver.Store.str;

/**
 * The HTTP and HTTPS API of every host the app names. A request is routed by the part of its
 * path after "index.php/" (e.g. "suppiler/suppiler-list"), or by the whole path without the
 * leading slash (e.g. "zhannew/xd_url.php"); parameters come from the query string and from a
 * url-encoded or multipart form body (its files in files(exchange)). Files under zhannew/uploadfile/
 * are answered with what was uploaded under that name, else with a small PNG; any other unknown path
 * gets 404. The paths of each job stand in a part of their own (a Part), which adds its routes. A route
 * answers JSON, unless it sets the answer's Content-Type itself (the web pages: PageApi).
 */
final class HttpApi implements HttpHandler {
    private static final String UPLOADS = "zhannew/uploadfile/";
    /** The files of the request that this thread handles (an exchange's attributes are its context's, shared by all). */
    private static final ThreadLocal<Map<String, byte[]>> FILES = new ThreadLocal<>();

    /** Answers one request with JSON text. */
    interface Route {
        String answer(Map<String, String> params, HttpExchange exchange);
    }

    /** A part of the API, for one job or a few: adds its routes. */
    interface Part {
        void register(Map<String, Route> routes);
    }

    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();

    HttpApi(Store store) {
        this.store = store;
        for (Part part : List.of(new AccountApi(store), new PlaceApi(store), new SearchApi(store), new ChargeApi(store),
                new StationApi(store), new CommentApi(store), new CorrectionApi(store), new QaApi(store),
                new AppointmentApi(store), new WalletApi(store), new PointsApi(store), new CarApi(store),
                new FeedbackApi(store), new ContributeApi(store), new MessageApi(store), new RouteApi(store),
                new TopicApi(store), new PageApi(store))) {
            part.register(routes);
        }
        routes.put("suppiler/suppiler-list", this::operators);
        routes.put("tpappcomments/getcont", this::commentCount);
        routes.put("zhangonggao/release", this::notices);
        routes.put("tpmember/commentcount", this::unreadReplies);
        routes.put("xxapi/status", this::chargeStatus);
        routes.put("ad/get", this::startPictures);
        routes.put("zhannew/xd_url.php", this::trackingUrls);
        routes.put("zhannew/dmp.php", this::tracking);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            int api = path.indexOf("index.php/");
            String key = api >= 0 ? path.substring(api + "index.php/".length()) : path.substring(1);
            if (key.endsWith("/")) {
                key = key.substring(0, key.length() - 1);
            }
            if (key.startsWith(UPLOADS) && key.length() > UPLOADS.length()) {
                byte[] file = store.uploaded(key.substring(UPLOADS.length()));
                send(exchange, 200, "image/png", file != null ? file : png(key.hashCode() & 0xffffff));
                return;
            }
            Route route = routes.get(key);
            if (route == null) {
                send(exchange, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = route.answer(params(exchange), exchange);
            String type = exchange.getResponseHeaders().getFirst("Content-Type");
            send(exchange, 200, type != null ? type : "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The operators, each with name and status ("1" = can be paid through the app). */
    private String operators(Map<String, String> p, HttpExchange exchange) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "200");
        reply.add("data", store.operators());
        return reply.toString();
    }

    /** zhanid -> the number of comments on that station. */
    private String commentCount(Map<String, String> p, HttpExchange exchange) {
        return legacy("01", String.valueOf(store.commentCount(p.getOrDefault("zhanid", ""))));
    }

    /** timer (unix seconds the client last looked) -> the notices published since, as a bare array. */
    private String notices(Map<String, String> p, HttpExchange exchange) {
        return store.noticesAfter(num(p.getOrDefault("timer", ""), 0)).toString();
    }

    /** userid -> the number of unread replies to that user's comments. */
    private String unreadReplies(Map<String, String> p, HttpExchange exchange) {
        return legacy("01", String.valueOf(store.unreadReplies(p.getOrDefault("userid", ""))));
    }

    /** user_id -> code "200" and the order while one of the user's charges runs, else code "100". */
    private String chargeStatus(Map<String, String> p, HttpExchange exchange) {
        JsonObject order = store.runningOrder(p.getOrDefault("user_id", ""));
        JsonObject reply = new JsonObject();
        if (order != null) {
            reply.addProperty("code", "200");
            reply.add("data", order);
        } else {
            reply.addProperty("code", "100");
            reply.addProperty("error_message", "没有正在充电的订单");
        }
        return reply.toString();
    }

    /** The start-up pictures: the main ad and the other ads of the init content, as [{img,url}]. */
    private String startPictures(Map<String, String> p, HttpExchange exchange) {
        JsonObject init = store.init();
        JsonArray ads = new JsonArray();
        if (init.has("ad_major")) {
            ads.add(init.get("ad_major"));
        }
        if (init.has("ad")) {
            ads.addAll(init.getAsJsonArray("ad"));
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : ads) {
            JsonObject picture = new JsonObject();
            picture.addProperty("img", str(e.getAsJsonObject(), "img"));
            picture.addProperty("url", str(e.getAsJsonObject(), "url"));
            list.add(picture);
        }
        return list.toString();
    }

    /** The ad tracking URLs on this host; the app fills the __X__ placeholders with device details. */
    private String trackingUrls(Map<String, String> p, HttpExchange exchange) {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/zhannew/dmp.php?os=__OS__"
                + "&mac=__MAC__&androidid=__ANDROIDID__&app=__APP__&brand=__DVCBRAND__&model=__DVCMODEL__&type=";
        JsonObject reply = new JsonObject();
        reply.addProperty("show_url", base + "show");
        reply.addProperty("click_url", base + "click");
        return reply.toString();
    }

    /** type (show or click) -> counted; answers the running count. */
    private String tracking(Map<String, String> p, HttpExchange exchange) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "200");
        reply.addProperty("count", store.impression(p.getOrDefault("type", "")));
        return reply.toString();
    }

    /** The user whose phone (or id, userid, user_id) and password (or pwd) the call sends, or null. */
    static JsonObject member(Store store, Map<String, String> p) {
        String id = p.getOrDefault("id", p.getOrDefault("userid", p.getOrDefault("user_id", "")));
        return store.member(p.getOrDefault("phone", ""), id, p.getOrDefault("password", p.getOrDefault("pwd", "")));
    }

    /** The files of a multipart request by field name (each with its file name under name + ".name"). */
    static Map<String, byte[]> files(HttpExchange exchange) {
        return FILES.get();
    }

    static String legacy(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("rtnCode", code);
        reply.addProperty("rtnMsg", message);
        return reply.toString();
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        FILES.set(Map.of());
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            Map<String, byte[]> files = new HashMap<>();
            multipart(exchange.getRequestBody().readAllBytes(), type.substring(type.indexOf("boundary=") + 9), params, files);
            FILES.set(files);
        }
        return params;
    }

    /** Splits a multipart body: text fields into params, file fields into files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char a byte, so indexes are byte offsets
        String delimiter = "--" + boundary.replace("\"", "");
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            int next = text.indexOf(delimiter, start);
            if (next < 0 || text.startsWith("--", start)) {
                break;
            }
            int headerEnd = text.indexOf("\r\n\r\n", start);
            if (headerEnd > 0 && headerEnd < next) {
                String header = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                String name = attribute(header, "name");
                String fileName = attribute(header, "filename");
                if (fileName != null) {
                    files.put(name, content);
                    files.put(name + ".name", fileName.getBytes(StandardCharsets.UTF_8));
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attribute(String header, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Connection", "close"); // one request a connection: see ChargeServer.passRequestLine
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 64 x 64 PNG of one colour (0xRRGGBB). */
    static byte[] png(int rgb) throws IOException {
        int size = 64;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                z.write(0); // filter: none
                for (int x = 0; x < size; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter, no interlace
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return file.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
