// Stand-in for the app's backend servers (none can be reached here): see README, "The stand-in backend".
package chargeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

import static chargeserver.HttpApi.legacy;
import static chargeserver.Store.str;

/**
 * Appointments at a pile, through the older service's zhuanrdbz/getlist (its action names the work),
 * kept per user (by phone) in this part, seeded from the data file's "appointments".
 */
final class AppointmentApi implements HttpApi.Part {
    private final Store store;
    private final JsonArray appointments;

    AppointmentApi(Store store) {
        this.store = store;
        this.appointments = store.seed("appointments").getAsJsonArray();
    }

    @Override
    public void register(Map<String, HttpApi.Route> routes) {
        routes.put("zhuanrdbz/getlist", this::work);
    }

    /**
     * action=set_yuyue, phone, zhuang_id, start_time, end_time, type -> 01 and the appointment is kept
     * (02 no such user or pile); action=get_yuyue, phone -> the user's appointments as a bare array
     * [{zhuang_id, start_time, end_time, type, address (of the pile's station), photo}]; else [].
     */
    private String work(Map<String, String> p, HttpExchange exchange) {
        synchronized (store) {
            String phone = p.getOrDefault("phone", "");
            JsonObject user = store.userByPhone(phone) != null ? store.userByPhone(phone) : store.user(phone);
            String action = p.getOrDefault("action", "");
            if (action.equals("set_yuyue")) {
                if (user == null || station(p.getOrDefault("zhuang_id", "")) == null) {
                    return legacy("02", "预约失败");
                }
                JsonObject appointment = new JsonObject();
                appointment.addProperty("phone", str(user, "tel"));
                for (String key : new String[]{"zhuang_id", "start_time", "end_time", "type"}) {
                    appointment.addProperty(key, p.getOrDefault(key, ""));
                }
                appointment.addProperty("addtime", Store.now());
                appointments.add(appointment);
                return legacy("01", "预约成功");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : appointments) {
                JsonObject appointment = e.getAsJsonObject();
                if (action.equals("get_yuyue") && user != null && str(appointment, "phone").equals(str(user, "tel"))) {
                    JsonObject row = appointment.deepCopy();
                    row.addProperty("address", str(station(str(appointment, "zhuang_id")), "zhan_address"));
                    row.addProperty("photo", "");
                    list.add(row);
                }
            }
            return list.toString();
        }
    }

    /** The station of the pile with this id, or null. */
    private JsonObject station(String pileId) {
        for (JsonObject pile : store.piles("")) {
            if (str(pile, "pile_id").equals(pileId)) {
                for (JsonObject station : store.stations()) {
                    if (str(station, "zhan_id").equals(str(pile, "zhan_id"))) {
                        return station;
                    }
                }
            }
        }
        return null;
    }
}
