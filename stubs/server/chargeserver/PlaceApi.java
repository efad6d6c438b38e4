// Stand-in for AMap's online place search and reverse geocoding (restapi.amap.com), which the AMap search stand-ins in stubs/src ask.
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static chargeserver.Store.num;
import static chargeserver.Store.str;

/**
 * Place search over the seeded places (stations.json "places": id, name, address, city, lng, lat
 * in AMap's GCJ-02 coordinates). Answers {"status":"1", ...}; a location or keyword that can't be
 * read answers {"status":"0","info":...}.
 */
final class PlaceApi implements HttpApi.Part {
    private final List<JsonObject> places = new ArrayList<>();

    PlaceApi(Store store) {
        for (JsonElement place : store.seed("places").getAsJsonArray()) {
            places.add(place.getAsJsonObject());
        }
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        routes.put("v3/place/text", this::text);
        routes.put("v3/geocode/regeo", this::regeo);
    }

    /**
     * keywords, city, offset (page size), page (from 0) -> count and pois [{id,name,address,cityname,location "lng,lat"}]:
     * the places whose name or address holds the keywords, those of the city first.
     */
    private String text(Map<String, String> p, HttpExchange exchange) {
        String keywords = p.getOrDefault("keywords", "").trim().toLowerCase(Locale.ROOT);
        if (keywords.isEmpty()) {
            return failure("INVALID_PARAMS");
        }
        String city = p.getOrDefault("city", "").replaceAll("市$", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places) {
            if ((str(place, "name") + str(place, "address")).toLowerCase(Locale.ROOT).contains(keywords)) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparing(place -> city.isEmpty() || !str(place, "city").equals(city)));
        int size = (int) Math.max(1, num(p.getOrDefault("offset", ""), 20));
        // Pages here count from 0, so page=1 skips the first page, while AMap's place search
        // counts its pages from 1, which is also its default.
        int from = (int) Math.max(0, num(p.getOrDefault("page", ""), 0)) * size;
        JsonArray pois = new JsonArray();
        for (JsonObject place : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
            pois.add(poi(place, -1));
        }
        JsonObject reply = new JsonObject();
        // Only status, count and pois are set, while AMap's replies also carry info and infocode.
        reply.addProperty("status", "1");
        reply.addProperty("count", String.valueOf(found.size()));
        reply.add("pois", pois);
        return reply.toString();
    }

    /**
     * location "lng,lat", radius (metres) -> regeocode {formatted_address, pois [..., distance]}: the address of
     * the nearest place, and the places within the radius nearest first (the nearest alone when none is).
     */
    private String regeo(Map<String, String> p, HttpExchange exchange) {
        String[] location = p.getOrDefault("location", "").split(",");
        if (location.length != 2 || places.isEmpty()) {
            return failure("INVALID_PARAMS");
        }
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(location[0]);
            lat = Double.parseDouble(location[1]);
        } catch (NumberFormatException e) {
            return failure("INVALID_PARAMS");
        }
        // Any radius is taken here, while AMap's reverse geocoding accepts only 0 to 3000 metres.
        double radius = num(p.getOrDefault("radius", ""), 1000);
        List<JsonObject> sorted = new ArrayList<>(places);
        sorted.sort(Comparator.comparingDouble(place -> distance(place, lng, lat)));
        // Pois are always listed here, while AMap lists them only when extensions=all is asked
        // for.
        JsonArray pois = new JsonArray();
        for (JsonObject place : sorted) {
            double d = distance(place, lng, lat);
            if (d <= radius || pois.size() == 0) {
                pois.add(poi(place, d));
            }
        }
        JsonObject regeocode = new JsonObject();
        regeocode.addProperty("formatted_address", str(sorted.get(0), "address"));
        regeocode.add("pois", pois);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        reply.add("regeocode", regeocode);
        return reply.toString();
    }

    private static JsonObject poi(JsonObject place, double distance) {
        JsonObject poi = new JsonObject();
        poi.addProperty("id", str(place, "id"));
        poi.addProperty("name", str(place, "name"));
        poi.addProperty("address", str(place, "address"));
        poi.addProperty("cityname", str(place, "city"));
        poi.addProperty("location", str(place, "lng") + "," + str(place, "lat"));
        if (distance >= 0) {
            poi.addProperty("distance", String.valueOf(Math.round(distance)));
        }
        return poi;
    }

    /** Metres between a place and a point, on a sphere of the earth's mean radius. */
    static double distance(JsonObject place, double lng, double lat) {
        return metres(Double.parseDouble(str(place, "lng")), Double.parseDouble(str(place, "lat")), lng, lat);
    }

    /** Great-circle metres between two points (longitude, latitude in degrees). */
    static double metres(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String failure(String info) {
        // AMap's failure replies also carry an infocode, which this one leaves out.
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "0");
        reply.addProperty("info", info);
        return reply.toString();
    }
}
