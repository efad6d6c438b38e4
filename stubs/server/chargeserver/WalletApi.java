// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static chargeserver.ChargeApi.code;
import static chargeserver.HttpApi.legacy;
import static chargeserver.HttpApi.member;
import static chargeserver.Store.str;

/**
 * The wallet: recharge packages and orders (unpaid until the payment provider's notice, a call that
 * only a test makes), the consumption rows (paid recharges, the store's ended and paid charge orders),
 * refunds, and Alipay password-free payment (enabled only by the provider's agreement notice, again a
 * test's call; it settles a charge order left unpaid). The balance is the user's money, of which give_money is the gift part. Seeded from the data
 * file's "wallet" key.
 */
final class WalletApi implements HttpApi.Part {
    private static final String NOTIFY_URL = "http://stations.example/zhannew/basic/web/index.php/payment/notify";

    private final Store store;
    private final JsonArray packages;
    /** Recharge orders: order_id, user_id, recharge_id, money, give_money, pay, status ("0" unpaid, "1" paid), time, pay_time. */
    private final JsonArray recharges;
    /** Refunds: id, user_id, time, refund_money, give_money, schedule ("0" pending, "1" cancelled or failed, "2" done), remarks. */
    private final JsonArray refunds;

    WalletApi(Store store) {
        this.store = store;
        JsonObject seed = store.seed("wallet").getAsJsonObject();
        packages = seed.getAsJsonArray("packages");
        recharges = seed.getAsJsonArray("recharges");
        refunds = seed.getAsJsonArray("refunds");
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        routes.put("payment/recharge", this::packages);
        routes.put("payment/alipay", this::alipay);
        routes.put("payment/wxpay", this::wxpay);
        routes.put("payment/notify", this::payNotice);
        routes.put("payment/consumption", this::consumption);
        routes.put("refund/index", this::refundable);
        routes.put("refund/re_fund", this::refund);
        routes.put("refund/list", this::refundList);
        routes.put("refunds/cancel", this::cancelRefund);
        routes.put("free/index", this::freeSignPage);
        routes.put("free/isopen", this::freeIsOpen);
        routes.put("free/notify", this::freeNotice);
        routes.put("free/pay", this::freePay);
        routes.put("free/close", this::freeClose);
    }

    /** user_id, sign -> 200 data[{id, money, give_money, type}]; 300 unknown user or no sign. */
    private String packages(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            if (signed(p) == null) {
                return code("300", "用户验证失败");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "200");
            reply.add("data", packages.deepCopy());
            return reply.toString();
        }
    }

    /** recharge_id, user_id, sign -> data: the Alipay order string of a new unpaid recharge order; else code 300. */
    private String alipay(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject order = newOrder(p, "alipay");
            if (order == null) {
                return code("300", "创建订单失败");
            }
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", str(order, "order_id"));
            biz.addProperty("total_amount", str(order, "money"));
            biz.addProperty("subject", "账户充值");
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            // The sign field is only "sign" followed by the order id, not an RSA2 signature over
            // the other parameters, which the Alipay SDK would need before it accepts an order
            // string.
            String text = "app_id=2021000000000000&biz_content=" + encode(biz.toString()) + "&charset=utf-8"
                    + "&method=alipay.trade.app.pay&notify_url=" + encode(NOTIFY_URL) + "&sign_type=RSA2"
                    + "&timestamp=" + encode(str(order, "time")) + "&version=1.0&sign=" + encode("sign" + str(order, "order_id"));
            JsonObject reply = new JsonObject();
            reply.addProperty("data", text);
            return reply.toString();
        }
    }

    /** recharge_id, user_id, sign -> the WeChat pay request (appid, partnerid, prepayid, package, noncestr, timestamp, sign) of a new unpaid order; else code 300. */
    private String wxpay(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject order = newOrder(p, "wxpay");
            if (order == null) {
                return code("300", "创建订单失败");
            }
            JsonObject reply = new JsonObject();
            // appid and partnerid are fixed values, and sign is built from the order id alone,
            // while WeChat Pay needs a sign computed over these fields with the merchant key.
            reply.addProperty("appid", "wx0000000000000000");
            reply.addProperty("partnerid", "1900000000");
            reply.addProperty("prepayid", "wx" + str(order, "order_id"));
            reply.addProperty("package", "Sign=WXPay");
            reply.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            reply.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            reply.addProperty("sign", "sign" + str(order, "order_id"));
            return reply.toString();
        }
    }

    /**
     * The payment provider's notice (made here only by a test): out_trade_no -> "success" and the
     * unpaid order is paid, its money and gift added to the user's balance; "fail" when no unpaid order has that number.
     */
    private String payNotice(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            for (JsonElement e : recharges) {
                JsonObject order = e.getAsJsonObject();
                if (str(order, "order_id").equals(p.getOrDefault("out_trade_no", "")) && str(order, "status").equals("0")) {
                    JsonObject user = store.user(str(order, "user_id"));
                    BigDecimal give = amount(order, "give_money");
                    user.addProperty("money", yuan(amount(user, "money").add(amount(order, "money")).add(give)));
                    user.addProperty("give_money", yuan(amount(user, "give_money").add(give)));
                    order.addProperty("status", "1");
                    order.addProperty("pay_time", Store.now());
                    return "success";
                }
            }
            return "fail";
        }
    }

    /**
     * phone, password, user_id, sign -> 200 data[{title, timer, money}], newest first: paid recharges
     * (+) and the user's ended charges in the store's orders, once paid (-); else 300.
     */
    private String consumption(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null || p.getOrDefault("sign", "").isEmpty()) {
                return code("300", "用户验证失败");
            }
            String userId = str(user, "userid");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : recharges) {
                JsonObject order = e.getAsJsonObject();
                if (str(order, "user_id").equals(userId) && str(order, "status").equals("1")) {
                    String give = amount(order, "give_money").signum() > 0 ? "（赠送" + str(order, "give_money") + "元）" : "";
                    rows.add(row((str(order, "pay").equals("wxpay") ? "微信充值" : "支付宝充值") + give,
                            str(order, "pay_time"), "+" + yuan(amount(order, "money"))));
                }
            }
            for (JsonObject order : store.endedOrders(userId)) {
                if (!str(order, "paid").equals("0")) {
                    rows.add(row(str(order, "zhan_name") + " 充电", str(order, "end_time"), "-" + yuan(amount(order, "money"))));
                }
            }
            rows.sort(Comparator.comparing((JsonObject r) -> str(r, "timer")).reversed());
            JsonArray data = new JsonArray();
            rows.forEach(data::add);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "200");
            reply.add("data", data);
            return reply.toString();
        }
    }

    /** phone, password -> 01 data{refundMoney (balance less gifts, "0" when none), largessMoney}; 04 wrong user or password. */
    private String refundable(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("04", "用户名或密码错误");
            }
            BigDecimal refund = amount(user, "money").subtract(amount(user, "give_money"));
            JsonObject data = new JsonObject();
            data.addProperty("refundMoney", refund.signum() > 0 ? yuan(refund) : "0");
            data.addProperty("largessMoney", yuan(amount(user, "give_money")));
            JsonObject reply = new JsonObject();
            reply.addProperty("rtnCode", "01");
            reply.add("data", data);
            return reply.toString();
        }
    }

    /**
     * phone, password -> 01: a pending refund of the balance less gifts; the balance goes to 0 and the
     * gifts are cleared. 02 while another refund is pending or nothing is refundable, 04 wrong user or password.
     */
    private String refund(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("04", "用户名或密码错误");
            }
            for (JsonElement e : refunds) {
                if (str(e.getAsJsonObject(), "user_id").equals(str(user, "userid")) && str(e.getAsJsonObject(), "schedule").equals("0")) {
                    return legacy("02", "您有一笔退款正在处理中，请勿重复申请");
                }
            }
            BigDecimal refund = amount(user, "money").subtract(amount(user, "give_money"));
            if (refund.signum() <= 0) {
                return legacy("02", "没有可退款的金额");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(refunds.size() + 1));
            row.addProperty("user_id", str(user, "userid"));
            row.addProperty("time", Store.now());
            row.addProperty("refund_money", yuan(refund));
            row.addProperty("give_money", yuan(amount(user, "give_money")));
            row.addProperty("schedule", "0");
            row.addProperty("remarks", "");
            refunds.add(row);
            user.addProperty("money", "0.00");
            user.addProperty("give_money", "0.00");
            return legacy("01", "退款申请已提交");
        }
    }

    /** phone, password -> 01 data[{id, time, refund_money, give_money, schedule, remarks}] newest first; 04 wrong user or password. */
    private String refundList(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            if (user == null) {
                return legacy("04", "用户名或密码错误");
            }
            JsonArray data = new JsonArray();
            for (int i = refunds.size() - 1; i >= 0; i--) {
                JsonObject row = refunds.get(i).getAsJsonObject();
                if (str(row, "user_id").equals(str(user, "userid"))) {
                    data.add(row.deepCopy());
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("rtnCode", "01");
            reply.add("data", data);
            return reply.toString();
        }
    }

    /** phone, password, refund_id -> 200: the pending refund is cancelled and its money and gifts go back to the balance; else 300 err. */
    private String cancelRefund(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = member(store, p);
            for (JsonElement e : refunds) {
                JsonObject row = e.getAsJsonObject();
                if (user != null && str(row, "id").equals(p.getOrDefault("refund_id", ""))
                        && str(row, "user_id").equals(str(user, "userid")) && str(row, "schedule").equals("0")) {
                    user.addProperty("money", yuan(amount(user, "money").add(amount(row, "refund_money")).add(amount(row, "give_money"))));
                    user.addProperty("give_money", yuan(amount(user, "give_money").add(amount(row, "give_money"))));
                    row.addProperty("schedule", "1");
                    row.addProperty("remarks", "取消退款成功");
                    JsonObject reply = new JsonObject();
                    reply.addProperty("code", "200");
                    return reply.toString();
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "300");
            reply.addProperty("err", "没有可取消的退款");
            return reply.toString();
        }
    }

    /** user_id, tel -> 200 url: the Alipay agreement signing page for the user; 300 when they don't match. */
    private String freeSignPage(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = store.user(p.getOrDefault("user_id", ""));
            if (user == null || !str(user, "tel").equals(p.getOrDefault("tel", ""))) {
                return code("300", "用户验证失败");
            }
            String params = "external_agreement_no=FREE" + str(user, "userid") + "&personal_product_code=GENERAL_WITHHOLDING_P"
                    + "&notify_url=" + "http://stations.example/zhannew/basic/web/index.php/free/notify" + "&return_url=chongdianzhuang://";
            JsonObject reply = new JsonObject();
            reply.addProperty("code", "200");
            reply.addProperty("url", "alipays://platformapi/startapp?appId=60000157&sign_params=" + encode(params));
            return reply.toString();
        }
    }

    /** user_id -> 100 when password-free payment is enabled, 200 when not; 300 unknown user. */
    private String freeIsOpen(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = store.user(p.getOrDefault("user_id", ""));
            if (user == null) {
                return code("300", "用户不存在");
            }
            return str(user, "free_status").equals("1") ? code("100", "已开通") : code("200", "未开通");
        }
    }

    /**
     * Alipay's notice that the user signed the agreement (made here only by a test): external_agreement_no
     * (FREE + user id), alipay_user_id -> "success" and password-free payment is enabled; else "fail".
     */
    private String freeNotice(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            String agreement = p.getOrDefault("external_agreement_no", "");
            JsonObject user = agreement.startsWith("FREE") ? store.user(agreement.substring(4)) : null;
            if (user == null) {
                return "fail";
            }
            user.addProperty("free_status", "1");
            user.addProperty("alipay_user_id", p.getOrDefault("alipay_user_id", ""));
            return "success";
        }
    }

    /**
     * user_id, money, third_id -> 200: the user's unpaid charge order third_id (in the store's orders) is
     * settled from the balance; 300 when password-free payment is off, there is no such unpaid order or the balance is short.
     */
    private String freePay(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = store.user(p.getOrDefault("user_id", ""));
            if (user == null || !str(user, "free_status").equals("1")) {
                return code("300", "未开通免密支付");
            }
            JsonObject order = store.unpaidOrder(str(user, "userid"));
            if (order == null || !str(order, "order_id").equals(p.getOrDefault("third_id", ""))) {
                return code("300", "订单不存在或已结算");
            }
            BigDecimal left = amount(user, "money").subtract(amount(order, "money"));
            if (left.signum() < 0) {
                return code("300", "余额不足");
            }
            user.addProperty("money", yuan(left));
            user.addProperty("give_money", yuan(amount(user, "give_money").min(left)));
            order.addProperty("paid", "1");
            order.addProperty("pay_time", Store.now());
            return code("200", "结算成功");
        }
    }

    /** user_id -> 200 and password-free payment is off; 300 when it was not on. */
    private String freeClose(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            JsonObject user = store.user(p.getOrDefault("user_id", ""));
            if (user == null || !str(user, "free_status").equals("1")) {
                return code("300", "您尚未开通免密支付");
            }
            user.addProperty("free_status", "0");
            return code("200", "已关闭");
        }
    }

    /** A new unpaid recharge order of the user (user_id, sign) for the package recharge_id, or null. */
    private JsonObject newOrder(Map<String, String> p, String pay) {
        JsonObject user = signed(p);
        for (JsonElement e : packages) {
            JsonObject pack = e.getAsJsonObject();
            if (user != null && str(pack, "id").equals(p.getOrDefault("recharge_id", ""))) {
                JsonObject order = new JsonObject();
                order.addProperty("order_id", "R" + (recharges.size() + 1));
                order.addProperty("user_id", str(user, "userid"));
                order.addProperty("recharge_id", str(pack, "id"));
                order.addProperty("money", yuan(amount(pack, "money")));
                order.addProperty("give_money", yuan(amount(pack, "give_money")));
                order.addProperty("pay", pay);
                order.addProperty("status", "0");
                order.addProperty("time", Store.now());
                recharges.add(order);
                return order;
            }
        }
        return null;
    }

    /** The user of a call of the sign family (user_id, sign; the key is a placeholder, so any sign is taken), or null. */
    private JsonObject signed(Map<String, String> p) {
        return p.getOrDefault("sign", "").isEmpty() ? null : store.user(p.getOrDefault("user_id", ""));
    }

    private static JsonObject row(String title, String timer, String money) {
        JsonObject row = new JsonObject();
        row.addProperty("title", title);
        row.addProperty("timer", timer);
        row.addProperty("money", money);
        return row;
    }

    private static BigDecimal amount(JsonObject o, String key) {
        String text = str(o, key);
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    private static String yuan(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
