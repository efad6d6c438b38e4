// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static chargeserver.HttpApi.legacy;
import static chargeserver.Store.num;
import static chargeserver.Store.str;

/**
 * Car-owner certification: the car catalogue host's brand and model lists (seeded "car_models", one
 * model a row), the licence OCR service (which recognises nothing here) and the user's certificates.
 */
final class CarApi implements HttpApi.Part {
    private final Store store;
    private final JsonArray models;
    /** Certificates of all users, oldest first. */
    private final List<JsonObject> cars = new ArrayList<>();
    private int lastId;

    CarApi(Store store) {
        this.store = store;
        JsonElement seed = store.seed("car_models");
        models = seed != null ? seed.getAsJsonArray() : new JsonArray();
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        routes.put("car/api/v1000/brand/list.do", this::brands);
        routes.put("car/api/v1000/series/model/list.do", this::seriesModels);
        routes.put("car/ocr", this::ocr);
        routes.put("car/add", this::add);
        routes.put("car/my", this::my);
        routes.put("car/setmain", this::setMain);
        routes.put("car/del", this::delete);
        routes.put("car/review", this::review);
    }

    /** -> code 1000 and [{initial, brandList[{brandName, icon, companyList[{companyName, serieslist[series]}]}]}] by initial. */
    private String brands(Map<String, String> p, HttpExchange exchange) {
        Map<String, Map<String, Map<String, Map<String, JsonObject>>>> tree = new TreeMap<>();
        for (JsonElement e : models) {
            JsonObject m = e.getAsJsonObject();
            JsonObject series = tree.computeIfAbsent(str(m, "initial"), k -> new LinkedHashMap<>())
                    .computeIfAbsent(str(m, "brandName"), k -> new LinkedHashMap<>())
                    .computeIfAbsent(str(m, "companyName"), k -> new LinkedHashMap<>())
                    .computeIfAbsent(str(m, "seriesId"), k -> series(m));
            long price = num(str(m, "price"), 0);
            series.addProperty("minSalePrice", String.valueOf(Math.min(price, num(str(series, "minSalePrice"), price))));
            series.addProperty("maxSalePrice", String.valueOf(Math.max(price, num(str(series, "maxSalePrice"), price))));
            series.addProperty("salePrice", str(series, "minSalePrice") + "-" + str(series, "maxSalePrice") + "万");
        }
        JsonArray groups = new JsonArray();
        tree.forEach((initial, brands) -> {
            JsonArray brandList = new JsonArray();
            brands.forEach((brandName, companies) -> {
                JsonArray companyList = new JsonArray();
                companies.forEach((companyName, series) -> {
                    JsonObject company = new JsonObject();
                    company.addProperty("companyName", companyName);
                    JsonArray list = new JsonArray();
                    series.values().forEach(list::add);
                    company.add("serieslist", list);
                    companyList.add(company);
                });
                JsonObject brand = new JsonObject();
                brand.addProperty("brandName", brandName);
                brand.addProperty("icon", picture("brand_" + brandName) + "!w480");
                brand.add("companyList", companyList);
                brandList.add(brand);
            });
            JsonObject group = new JsonObject();
            group.addProperty("initial", initial);
            group.add("brandList", brandList);
            groups.add(group);
        });
        return catalogue(groups);
    }

    /** seriesId -> code 1000 and the series' models by year, newest first: [{year, list[{modelId, modelName}]}]. */
    private String seriesModels(Map<String, String> p, HttpExchange exchange) {
        Map<String, JsonArray> years = new TreeMap<>(Comparator.reverseOrder());
        for (JsonElement e : models) {
            JsonObject m = e.getAsJsonObject();
            if (str(m, "seriesId").equals(p.getOrDefault("seriesId", ""))) {
                JsonObject model = new JsonObject();
                model.addProperty("modelId", str(m, "modelId"));
                model.addProperty("modelName", str(m, "modelName"));
                years.computeIfAbsent(str(m, "year"), k -> new JsonArray()).add(model);
            }
        }
        JsonArray groups = new JsonArray();
        years.forEach((year, list) -> {
            JsonObject group = new JsonObject();
            group.addProperty("year", year);
            group.add("list", list);
            groups.add(group);
        });
        return catalogue(groups);
    }

    /** Base64Data, Category, token -> Code 1: no OCR service here, so nothing is recognised. */
    private String ocr(Map<String, String> p, HttpExchange exchange) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Code", "1");
        reply.addProperty("Message", "未能识别行驶证，请手动填写");
        return reply.toString();
    }

    /**
     * id (to update), chexing, license_img1 (data URL), plate_number, engine_number, regdate, cartype,
     * userid, token -> 01, the certificate stored as pending (status 0), main when it is the user's only
     * car; 02 for an unknown user or certificate, 03 without a token.
     */
    private String add(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            String userId = p.getOrDefault("userid", "");
            if (store.user(userId) == null) {
                return legacy("02", "用户不存在");
            }
            if (p.getOrDefault("token", "").isEmpty()) {
                return legacy("03", "登录超时");
            }
            JsonObject car = p.containsKey("id") ? find(userId, p.get("id")) : new JsonObject();
            if (car == null) {
                return legacy("02", "认证不存在");
            }
            if (!p.containsKey("id")) {
                car.addProperty("id", ++lastId);
                car.addProperty("userid", userId);
                car.addProperty("main", mine(userId).isEmpty() ? 1 : 0);
                cars.add(car);
            }
            String image = p.getOrDefault("license_img1", "");
            if (image.contains("base64,")) {
                image = store.upload(Base64.getDecoder().decode(image.substring(image.indexOf("base64,") + 7)), "license.jpg");
            }
            car.addProperty("license_img1", image);
            for (String field : new String[]{"chexing", "plate_number", "engine_number", "regdate", "cartype"}) {
                car.addProperty(field, p.getOrDefault(field, ""));
            }
            car.addProperty("status", 0);
            car.addProperty("errmsg", "");
            car.addProperty("addTime", Store.now());
            return legacy("01", "提交成功");
        }
    }

    /** userid, order, token -> 01 and the user's certificates, the main one first; 02 for an unknown user. */
    private String my(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            String userId = p.getOrDefault("userid", "");
            if (store.user(userId) == null) {
                return legacy("02", "用户不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonObject car : mine(userId)) {
                if (car.get("main").getAsInt() == 1) {
                    list.add(car.deepCopy());
                }
            }
            for (JsonObject car : mine(userId)) {
                if (car.get("main").getAsInt() != 1) {
                    list.add(car.deepCopy());
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("rtnCode", "01");
            reply.add("data", list);
            return reply.toString();
        }
    }

    /** userid, id, token -> 01, that certificate is the main car and no other is; 02 when it is not the user's. */
    private String setMain(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            String userId = p.getOrDefault("userid", "");
            JsonObject car = find(userId, p.getOrDefault("id", ""));
            if (car == null) {
                return legacy("02", "认证不存在");
            }
            for (JsonObject other : mine(userId)) {
                other.addProperty("main", other == car ? 1 : 0);
            }
            return legacy("01", "设置成功");
        }
    }

    /** userid, id, token -> 01, the certificate is gone (the main mark passes to the oldest left); 02 when it is not the user's. */
    private String delete(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            String userId = p.getOrDefault("userid", "");
            JsonObject car = find(userId, p.getOrDefault("id", ""));
            if (car == null) {
                return legacy("02", "认证不存在");
            }
            cars.remove(car);
            List<JsonObject> left = mine(userId);
            if (car.get("main").getAsInt() == 1 && !left.isEmpty()) {
                left.get(0).addProperty("main", 1);
            }
            return legacy("01", "删除成功");
        }
    }

    /** id, status (1 certified, -1 refused), errmsg -> 01; what a reviewer does (the app does not call it). */
    private String review(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            for (JsonObject car : cars) {
                if (str(car, "id").equals(p.getOrDefault("id", "")) && p.getOrDefault("status", "").matches("-?1")) {
                    car.addProperty("status", Integer.parseInt(p.get("status")));
                    car.addProperty("errmsg", p.getOrDefault("errmsg", ""));
                    return legacy("01", "审核完成");
                }
            }
            return legacy("02", "认证不存在");
        }
    }

    private List<JsonObject> mine(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject car : cars) {
            if (str(car, "userid").equals(userId)) {
                list.add(car);
            }
        }
        return list;
    }

    private JsonObject find(String userId, String id) {
        for (JsonObject car : mine(userId)) {
            if (str(car, "id").equals(id)) {
                return car;
            }
        }
        return null;
    }

    /** The series fields of a catalogue row. */
    private static JsonObject series(JsonObject m) {
        JsonObject series = new JsonObject();
        for (String field : new String[]{"brandName", "companyId", "companyName", "seriesId", "seriesName"}) {
            series.addProperty(field, str(m, field));
        }
        series.addProperty("icon", picture("series_" + str(m, "seriesId")));
        series.addProperty("masterPic", picture("series_" + str(m, "seriesId")) + "!w480");
        return series;
    }

    /** A picture served by the uploads path (a plain colour). */
    private static String picture(String name) {
        return "http://car.carapi.example/zhannew/uploadfile/" + Math.abs(name.hashCode()) + ".png";
    }

    private static String catalogue(JsonArray data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "1000");
        reply.addProperty("desc", "成功");
        reply.add("data", data);
        return reply.toString();
    }
}
