// Part of the stand-in backend: clinic, language, localization, version and form endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ClinicHandlers {

    private ClinicHandlers() {
    }

    static void register(Backend b) {
        Store s = b.store();
        b.get("clinic/getClinicShort/{clinicID}", r -> withBase(b, clinicDetails(s, r.need("clinicID"), null)));
        b.get("clinic/getClinic/{clinicID}", r -> withBase(b, clinicDetails(s, r.need("clinicID"), r.str("userID"))));
        b.get("clinic/page/{clinicID}/{name}", r -> {
            JsonObject cfg = clinic(s, r).getAsJsonObject("config");
            JsonObject pages = cfg.getAsJsonObject("pages");
            String text = pages == null ? null : Json.str(pages, r.need("name"));
            if (text == null) throw new Backend.Fail(404, "No such page: " + r.str("name"));
            String html = "<html><head><title>" + Json.str(cfg, "name") + "</title></head><body><p>" + text + "</p></body></html>";
            return new Backend.Reply("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        b.get("clinic/getClinicList", r -> {
            List<JsonObject> locations = new ArrayList<>();
            for (JsonObject c : s.table("clinics")) {
                JsonObject cfg = c.getAsJsonObject("config");
                locations.add(Json.obj("clinicID", Json.str(c, "clinicID"), "name", Json.str(cfg, "name"),
                        "address", Json.str(cfg, "address"), "city", Json.str(cfg, "city"), "state", Json.str(cfg, "state"),
                        "zip", Json.str(cfg, "zip"), "phone", Json.str(cfg, "phone"), "hours", Json.str(cfg, "hours")));
                for (JsonElement center : c.getAsJsonArray("centers")) locations.add(center.getAsJsonObject());
            }
            return Json.obj("locations", limit(locations, r.str("count")));
        });
        b.get("clinic/getForms/{clinicID}/{userID}", r -> Json.obj("list", Store.array(s.where("forms", "clinicID", clinic(s, r).get("clinicID").getAsString()))));
        b.get("clinic/getHealthPlus/{clinicID}", r -> Json.obj("webLinkList", Store.array(s.where("links", "clinicID", clinic(s, r).get("clinicID").getAsString()))));
        b.get("clinic/getTopics/{clinicID}/{category}", r -> {
            List<JsonObject> topics = new ArrayList<>();
            for (JsonObject t : s.where("topics", "clinicID", clinic(s, r).get("clinicID").getAsString())) {
                if (Json.matches(t, "category", r.need("category"))) topics.add(t);
            }
            return Json.obj("webLinkList", Store.array(topics));
        });
        b.get("language/getLanguages", r -> languages(s));
        b.get("language/getLanguageList", r -> languages(s));
        b.get("language/getLocalization/{oemID}/{languageID}", r -> {
            List<JsonObject> texts = new ArrayList<>();
            for (JsonObject row : s.where("localization", "oemID", r.need("oemID"))) {
                if (!Json.matches(row, "languageID", r.need("languageID"))) continue;
                for (Map.Entry<String, JsonElement> e : row.getAsJsonObject("texts").entrySet()) {
                    texts.add(Json.obj(e.getKey(), e.getValue()));
                }
            }
            return Json.obj("list", texts);
        });
        b.get("app/versionCheck/{appID}/{osID}", r -> Json.obj("majorVersion", s.version));
    }

    /** Links in the clinic configuration written as "{base}..." point at this server. */
    private static JsonObject withBase(Backend b, JsonObject details) {
        details.addProperty("clinicConfig", Json.str(details, "clinicConfig").replace("{base}", b.baseUrl()));
        return details;
    }

    static JsonObject clinic(Store s, Backend.Req r) {
        JsonObject c = s.find("clinics", "clinicID", r.need("clinicID"));
        if (c == null) throw new Backend.Fail(404, "Clinic not found: " + r.str("clinicID"));
        return c;
    }

    /**
     * ClinicDetails: clinicConfig is a JSON string holding the settings both at its top level and
     * under "config" (callers read either), with extendedSettings, supports and centers.
     */
    static JsonObject clinicDetails(Store s, String clinicID, String userID) {
        JsonObject c = s.find("clinics", "clinicID", clinicID);
        if (c == null) throw new Backend.Fail(404, "Clinic not found: " + clinicID);
        JsonObject cfg = c.getAsJsonObject("config").deepCopy();
        cfg.add("extendedSettings", c.get("extendedSettings"));
        JsonObject top = cfg.deepCopy();
        top.add("config", cfg);
        top.add("supports", c.get("supports"));
        top.add("centers", c.get("centers"));
        JsonObject out = Json.obj("clinicID", clinicID, "clinicConfig", top.toString(), "languageID", Json.str(c, "languageID"),
                "mainClinic", c.get("mainClinic"), "oemID", c.get("oemID"));
        if (userID != null) {
            JsonObject user = s.find("users", "userID", userID);
            out.addProperty("member", user != null && AccountHandlers.clinicsOf(user).contains(clinicID));
        }
        return out;
    }

    private static JsonObject languages(Store s) {
        JsonArray list = Store.array(s.table("languages"));
        return Json.obj("list", list, "languageList", list);
    }

    /** The first count rows (all when count is missing or not a positive number). */
    static <T> List<T> limit(List<T> rows, String count) {
        try {
            int n = Integer.parseInt(count);
            return n > 0 && n < rows.size() ? rows.subList(0, n) : rows;
        } catch (NumberFormatException | NullPointerException e) {
            return rows;
        }
    }
}
