// Part of the stand-in backend: speciality, provider, schedule, service-type and provider-note endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Providers are rows of the seeded "providers" table; their opening hours are the seed's "schedule" unless they have their own. */
final class ProviderHandlers {

    private ProviderHandlers() {
    }

    static void register(Backend b) {
        Store s = b.store();
        b.get("provider/getSpecialities/{networkID}", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : s.table("specialities")) {
                String net = r.str("networkID");
                if (net == null || net.equals("0") || Json.matches(c, "clinicID", net)) list.add(c);
            }
            return Json.obj("count", list.size(), "physicianCategoryList", list);
        });
        b.post("provider/getSpecialists", r -> {
            JsonObject q = r.body();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : s.table("providers")) {
                if (!matchesText(p, "categoryID", Json.str(q, "categoryID")) || !contains(p, "specialties", Json.str(q, "specialties"))
                        || !contains(p, "name", Json.str(q, "name")) || !contains(p, "city", Json.str(q, "city"))) continue;
                String state = Json.first(q, "practiceStates", "state");
                if (state != null && !state.equals("***") && !contains(p, "practiceStates", state) && !Json.matches(p, "state", state)) continue;
                list.add(p);
            }
            if ("true".equals(Json.str(q, "random"))) java.util.Collections.shuffle(list);
            int size = parse(Json.str(q, "itemsCount"), list.size());
            int page = Math.max(1, parse(Json.str(q, "pageNumber"), 1));
            int from = Math.min(list.size(), (page - 1) * Math.max(size, 1));
            List<JsonObject> pageRows = list.subList(from, Math.min(list.size(), from + Math.max(size, 1)));
            return Json.obj("count", list.size(), "networkHcpList", Store.array(pageRows));
        });
        b.get("provider/getProvider/{npi}", r -> {
            JsonObject p = provider(s, r.need("npi")).deepCopy();
            p.addProperty("username", Json.str(p, "profileEmail"));
            return p;
        });
        b.get("provider/getProviderDetails/{providerID}/{clinicID}", r -> provider(s, r.need("providerID")));
        b.get("provider/getPracticeAddress/{oemID}/{npi}", r -> {
            JsonObject p = provider(s, r.need("npi"));
            JsonObject address = Json.obj("name", Json.str(p, "name"), "address", Json.str(p, "address"), "city", Json.str(p, "city"),
                    "state", Json.str(p, "state"), "zipcode", Json.str(p, "zipcode"), "phone", Json.str(p, "phone"));
            JsonArray list = new JsonArray();
            list.add(address);
            return Json.obj("count", 1, "practiceList", list);
        });
        b.get("provider/getServiceType/{npi}", r -> Json.obj("serviceType", provider(s, r.need("npi")).get("serviceType")));
        b.post("provider/setServiceType", r -> {
            JsonObject p = provider(s, Json.first(r.body(), "npi", "userID"));
            p.addProperty("serviceType", Integer.parseInt(r.need("serviceType")));
            return Json.obj("status", "success", "serviceType", p.get("serviceType"));
        });
        b.post("provider/addFavorite", r -> {
            JsonObject u = AccountHandlers.user(s, r.need("userID"));
            JsonObject fav = r.body().deepCopy();
            String npi = r.need("npi");
            s.remove("favorites", "key", Json.str(u, "userID") + "/" + npi);
            fav.addProperty("key", Json.str(u, "userID") + "/" + npi);
            s.add("favorites", fav);
            return AccountHandlers.ok("Provider added");
        });
        b.post("provider/getNylasCalendar/{userID}", r -> {
            JsonObject p = provider(s, r.need("providerID"));
            JsonArray out = new JsonArray();
            if (p.has("calendarUrl")) out.add(Json.obj("url", Json.str(p, "calendarUrl")));
            return out;
        });
        b.post("Appointments/RecurringCollection", r -> {
            long date = Long.parseLong(r.need("date"));
            JsonArray out = new JsonArray();
            JsonElement npis = Json.get(r.body(), "npiList");
            if (npis == null || !npis.isJsonArray()) throw new Backend.Fail(400, "npiList is required");
            for (JsonElement npi : npis.getAsJsonArray()) out.add(collection(s, npi.getAsString(), date));
            return Json.obj("recurringScheduleListCollection", out);
        });
        b.get("provider/getPatientDetail/{userID}/{clinicID}/{patientID}", r -> {
            JsonObject patient = AccountHandlers.user(s, r.need("patientID"));
            JsonObject out = AccountHandlers.profile(patient);
            out.addProperty("patientID", Json.str(patient, "userID"));
            out.addProperty("clinicID", r.str("clinicID"));
            out.addProperty("member", AccountHandlers.clinicsOf(patient).contains(r.str("clinicID")));
            return out;
        });
        b.get("provider/getPatientList/{userID}/{clinicID}", r -> {
            JsonArray list = new JsonArray();
            String clinicID = r.need("clinicID");
            for (JsonObject u : s.table("users")) {
                if (Json.matches(u, "userID", r.str("userID")) || !AccountHandlers.clinicsOf(u).contains(clinicID)) continue;
                JsonObject p = u.getAsJsonObject("profile");
                String npi = p == null ? null : Json.str(p, "npi");
                if (npi != null && !npi.isEmpty() && !npi.equals("0")) continue;
                list.add(Json.obj("patientID", Json.str(u, "userID"), "userID", Json.str(u, "userID"), "clinicID", clinicID,
                        "providerID", r.str("userID"), "firstName", p == null ? null : Json.str(p, "firstName"),
                        "lastName", p == null ? null : Json.str(p, "lastName"), "imageUrl", p == null ? null : Json.str(p, "imageURL")));
            }
            return Json.obj("count", list.size(), "clinicPatientList", list);
        });
        b.post("provider/addPrivateNote", r -> note(s, r, "privateNotes", null));
        b.post("provider/updatePrivateNote", r -> note(s, r, "privateNotes", r.need("id")));
        b.post("provider/addSubjectiveNote", r -> {
            if (r.str("encounterID") != null) AssessmentHandlers.encounter(s, r.str("encounterID"));
            return note(s, r, "subjectiveNotes", null);
        });
    }

    static JsonObject provider(Store s, String npiOrUserID) {
        JsonObject p = s.find("providers", "npi", npiOrUserID);
        if (p == null) p = s.find("providers", "userID", npiOrUserID);
        if (p == null) throw new Backend.Fail(404, "No such provider: " + npiOrUserID);
        return p;
    }

    private static JsonObject note(Store s, Backend.Req r, String table, String id) {
        JsonObject note = r.body().deepCopy();
        if (note.has("private")) note.addProperty("private", note.get("private").getAsBoolean());
        // the patient screens pass the patient's e-mail as patientID
        if (AccountHandlers.byName(s, r.need("patientID")) == null) AccountHandlers.user(s, r.need("patientID"));
        if (id == null) {
            id = s.newId();
        } else if (s.find(table, "id", id) == null) {
            throw new Backend.Fail(404, "No such note: " + id);
        }
        note.addProperty("id", Integer.valueOf(id));
        note.addProperty("updated", System.currentTimeMillis());
        s.put(table, "id", id, note);
        return note;
    }


    /**
     * One provider's entry of the recurring-schedule collection: opening hours per weekday
     * (Calendar.DAY_OF_WEEK), and the appointments already booked with him on the day of date.
     */
    private static JsonObject collection(Store s, String npi, long date) {
        JsonObject p = s.find("providers", "npi", npi);
        JsonObject sch = p != null && p.has("schedule") ? p.getAsJsonObject("schedule") : s.setting("schedule").getAsJsonObject();
        JsonObject general = sch.getAsJsonObject("general");
        JsonArray recurring = new JsonArray();
        for (JsonElement day : sch.getAsJsonArray("days")) {
            recurring.add(Json.obj("day", day, "startMin", sch.get("startMin"), "endMin", sch.get("endMin"),
                    "interval", Integer.valueOf(Json.str(general, "videoDuration")), "break", 0, "fee", Double.valueOf(Json.str(general, "videoCharge"))));
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(date);
        JsonArray booked = new JsonArray();
        for (JsonObject m : s.where("meetings", "npi", npi)) {
            String start = Json.str(m, "startTime");
            if (start == null || !start.matches("\\d+")) continue;
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(Long.parseLong(start));
            if (at.get(Calendar.YEAR) == day.get(Calendar.YEAR) && at.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                // the app compares the slot's JSON text with its minute of day, so it goes out as a number
                booked.add(Json.obj("appointmentDate", Long.parseLong(start), "slot", m.get("slot")));
            }
        }
        // The app compares the npi's JSON text with its own string, so a numeric npi goes out as a number.
        JsonElement npiValue = npi.matches("\\d+") ? new com.google.gson.JsonPrimitive(Long.parseLong(npi)) : new com.google.gson.JsonPrimitive(npi);
        return Json.obj("npi", npiValue, "general", general, "recurringScheduleList", recurring,
                "unavailableSchedules", Json.obj("unavailableScheduleList", new JsonArray()), "appointmentList", booked,
                "comment", Json.obj("clinicCode", Json.str(sch, "clinicCode")).toString());
    }

    private static int parse(String v, int otherwise) {
        try {
            int n = Integer.parseInt(v);
            return n > 0 ? n : otherwise;
        } catch (NumberFormatException | NullPointerException e) {
            return otherwise;
        }
    }

    private static boolean matchesText(JsonObject row, String field, String value) {
        return value == null || value.isEmpty() || value.equals("0") || Json.matches(row, field, value);
    }

    private static boolean contains(JsonObject row, String field, String value) {
        if (value == null || value.isEmpty()) return true;
        String v = Json.str(row, field);
        return v != null && v.toLowerCase().contains(value.toLowerCase());
    }
}
