// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

import static chargeserver.Store.str;

/**
 * The web pages that the app's web screens open (MyWebViewActivity, CreditActivity, EDaiJiaActivity…), as HTML.
 * The points mall lists the goods with their prices and the user's coins (exchanging is the mall provider's);
 * the invite page shows the code of its query; the claim page and the activity centre link into the app's
 * screens through its page bridge ("cdz.gotopage(code)", the codes of MyWebViewActivity.gotopage; the activity
 * centre, which H5Activity opens too, else "cdz.hrefPage(code)"). The pages that the data file's ads, banners,
 * goods and charge activity name carry their title; help, rules and the outside sites that the code names are
 * plain pages with their title.
 */
final class PageApi implements HttpApi.Part {
    /** The plain pages by path (see HttpApi.handle), with their titles. */
    private static final String[][] PLAIN = {
            {"cdz/newcharge-help.html", "充电帮助"}, {"cdz/levelrule.html", "会员等级规则"},
            {"cdz/chargecoinrule.html", "充电币规则"}, {"cdz/coin-rule.html", "充电币规则"},
            {"cdz/e-driver.html", "e代驾"}, {"cdz/redpack-rule.html", "红包规则"},
            {"node/pcalc/pre-pcalc", "充电费用计算"}, {"activity/charge-proto.html", "充值协议"},
            {"activity/no-pwd-pay-info.html", "免密支付说明"}, {"activity/no-pwd-pay-rule.html", "免密支付规则"},
            {"activity/rank-list-rule.html", "排行榜规则"}, {"activity/invoice.html", "充电发票"},
            {"api/0300/topic/rule.do", "社区发布规则"}, {"pc/agreement.html", "用户协议与隐私政策"},
            {"pc/res/lib/refund.html", "退款说明"}, {"zhancar/car", "违章查询"}, {"zhanpile/pile", "私人充电桩安装"},
            {"discount/redlist", "我的红包"}, {"discount/powerlist", "充电记录"}, {"zhaninvoice/index", "开具发票"},
            {"zhaninvoice/list", "开票记录"}, {"special/models/wap/webView/index.html", "车型报价"},
            {"", "新能源汽车资讯"}, // the news site's home page
    };

    private final Store store;

    PageApi(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        Map<String, String> titles = new LinkedHashMap<>();
        for (String key : new String[]{"init", "points", "charge"}) {
            named(store.seed(key), titles);
        }
        for (String[] page : PLAIN) {
            titles.put(page[0], page[1]);
        }
        titles.forEach((path, title) -> routes.putIfAbsent(path, (p, exchange) -> page(exchange, title, ""))); // no API path is taken
        routes.put("duiba/active", this::mall);
        routes.put("mall", this::mall);
        routes.put("cdz/yqm.html", this::invite);
        routes.put("group/index", this::claim);
        routes.put("zhanhuodong/activitycenter", this::activities);
        // the news site's new-car channel has the path of the legacy upload (CorrectionApi): told apart by its query
        HttpApi.Route upload = routes.get("index.php");
        routes.put("index.php", (p, exchange) -> p.containsKey("g") ? page(exchange, "新车频道", "") : upload.answer(p, exchange));
    }

    /**
     * user_id (or userid), token; url = one good's page -> the goods (or that good) with name, description and
     * price in coins, and the user's coins; without a user, a link to the mall's login (duiba_app.login()).
     */
    private String mall(Map<String, String> p, HttpExchange exchange) {
        if (p.getOrDefault("token", "").isEmpty()) {
            return page(exchange, "积分商城", "<p>链接已失效，请从APP重新进入</p>");
        }
        StringBuilder body = new StringBuilder();
        synchronized (store) {
            JsonObject user = store.user(p.getOrDefault("user_id", p.getOrDefault("userid", "")));
            body.append(user != null ? "<p>我的充电币：<b>" + esc(str(user, "count_score")) + "</b></p>"
                    : "<p><a href=\"javascript:duiba_app.login()\">登录后查看我的充电币</a></p>");
        }
        String only = p.getOrDefault("url", "");
        body.append("<ul>");
        for (JsonElement e : store.seed("points").getAsJsonObject().getAsJsonArray("goods")) {
            JsonObject good = e.getAsJsonObject();
            if (only.isEmpty() || str(good, "url").equals(only)) {
                body.append("<li><a href=\"").append(esc(str(good, "url"))).append("\">").append(esc(str(good, "name")))
                        .append("</a> <b>").append(esc(str(good, "price"))).append("充电币</b><br>")
                        .append(esc(str(good, "description"))).append("</li>");
            }
        }
        return page(exchange, only.isEmpty() ? "积分商城" : "商品详情", body.append("</ul><p>兑换由商城服务方办理</p>").toString());
    }

    /** code (the user's invite code), phone -> the code and a link to the user's invite list (gotopage 12). */
    private String invite(Map<String, String> p, HttpExchange exchange) {
        return page(exchange, "邀请有奖", "<p>我的邀请码：<b>" + esc(p.getOrDefault("code", "")) + "</b></p>"
                + "<p>好友注册时填写您的邀请码，双方都得充电币</p>" + bridge("12", "我的邀请记录"));
    }

    /** -> the stations that nobody has claimed, each a link to its details (gotopage 10), and sharing a new one (07). */
    private String claim(Map<String, String> p, HttpExchange exchange) {
        StringBuilder body = new StringBuilder("<p>认领站点，核实站点信息领取奖励</p><ul>");
        for (JsonObject zhan : store.stations()) {
            if (str(zhan, "claimer").isEmpty()) {
                body.append("<li>").append(bridge("10##" + str(zhan, "zhan_id") + "##detail", str(zhan, "zhan_name")))
                        .append(esc(str(zhan, "zhan_address"))).append("</li>");
            }
        }
        return page(exchange, "认领站点", body.append("</ul>").append(bridge("07", "分享新电站")).toString());
    }

    /** -> the running activities of the ads, banners and charge activity, each a link to its page; the mall, ranking, invite. */
    private String activities(Map<String, String> p, HttpExchange exchange) {
        JsonObject init = store.init();
        JsonArray all = new JsonArray();
        all.add(init.get("ad_major"));
        all.addAll(init.getAsJsonArray("ad"));
        all.addAll(init.getAsJsonArray("adin"));
        all.addAll(store.seed("points").getAsJsonObject().getAsJsonArray("banners"));
        all.add(store.seed("charge").getAsJsonObject().get("active"));
        Map<String, String> shown = new LinkedHashMap<>();
        for (JsonElement e : all) {
            if (e != null && e.isJsonObject() && !str(e.getAsJsonObject(), "url").isEmpty()) {
                shown.putIfAbsent(str(e.getAsJsonObject(), "url"), "<li><a href=\"" + esc(str(e.getAsJsonObject(), "url")) + "\">"
                        + esc(title(e.getAsJsonObject())) + "</a> " + esc(str(e.getAsJsonObject(), "content")) + "</li>");
            }
        }
        return page(exchange, "活动中心", "<ul>" + String.join("", shown.values()) + "</ul>"
                + bridge("05", "7", "积分商城") + bridge("08", "14", "排行榜") + bridge("12", "6", "邀请有奖"));
    }

    /** The path (as HttpApi routes it) of every page a "…url" field of the seed names, with the title of its object. */
    private static void named(JsonElement e, Map<String, String> titles) {
        if (e == null) {
            return;
        }
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(item -> named(item, titles));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                String value = field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : "";
                if (field.getKey().endsWith("url") && value.startsWith("http")) {
                    titles.putIfAbsent(URI.create(value).getPath().replaceFirst("^.*index\\.php/|^/", ""), title(e.getAsJsonObject()));
                } else {
                    named(field.getValue(), titles);
                }
            }
        }
    }

    private static String title(JsonObject o) {
        for (String key : new String[]{"title", "name", "message"}) {
            if (!str(o, key).isEmpty()) {
                return str(o, key);
            }
        }
        return "活动";
    }

    private static String bridge(String code, String text) {
        return "<p><a href=\"javascript:cdz.gotopage('" + code + "')\">" + esc(text) + "</a></p>";
    }

    /** A link for both web screens that open the page: MyWebViewActivity's gotopage code, else H5Activity's hrefPage code. */
    private static String bridge(String code, String h5, String text) {
        return "<p><a href=\"javascript:if(cdz.gotopage)cdz.gotopage('" + code + "');else cdz.hrefPage('" + h5 + "')\">" + esc(text) + "</a></p>";
    }

    /** An HTML page (its Content-Type set on the exchange, which HttpApi answers with). */
    private static String page(HttpExchange exchange, String title, String body) {
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
