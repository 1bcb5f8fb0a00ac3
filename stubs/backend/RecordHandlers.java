// Part of the stand-in backend: uploads, medical records, vitals, medications, allergies, conditions, labs, drugs, pharmacies and e-prescribing.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Per-user records are rows with a userID (or patientID); files are kept in Store.files. */
final class RecordHandlers {

    /** The medical summary page, served from the host root (the app strips the service path). */
    static final String SUMMARY = "/reports/MedicalSummary.htm";

    private RecordHandlers() {
    }

    /** GET /reports/MedicalSummary.htm?guid=USER: the user's medications, allergies and conditions as plain HTML. */
    static void medicalSummary(Store s, com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
        String guid = null;
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) for (String pair : q.split("&")) if (pair.startsWith("guid=")) guid = java.net.URLDecoder.decode(pair.substring(5), "UTF-8");
        int status = 200;
        StringBuilder h = new StringBuilder("<html><body>");
        synchronized (s) {
            JsonObject u = guid == null ? null : s.find("users", "userID", guid);
            if (u == null) {
                status = 404;
                h.append("<p>No such patient</p>");
            } else {
                JsonObject p = u.getAsJsonObject("profile");
                h.append("<h1>Medical summary: ").append(esc(Json.str(p, "firstName"))).append(' ').append(esc(Json.str(p, "lastName"))).append("</h1>");
                section(h, "Medications", s.where("medications", "userID", guid), "packageName");
                section(h, "Allergies", s.where("allergies", "userID", guid), "allergyName");
                section(h, "Conditions", s.where("userConditions", "userID", guid), "description");
            }
        }
        byte[] bytes = h.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (java.io.OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void section(StringBuilder h, String title, List<JsonObject> rows, String field) {
        h.append("<h2>").append(title).append("</h2><ul>");
        for (JsonObject r : rows) h.append("<li>").append(esc(Json.str(r, field))).append("</li>");
        h.append("</ul>");
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void register(Backend b) {
        Store s = b.store();
        b.post("upload/uploadFile/{userID}", r -> Json.obj("url", store(s, b, r, r.need("userID"))));
        b.get("upload/file/{id}", r -> {
            Multipart.Part f = s.files.get(r.need("id"));
            if (f == null) throw new Backend.Fail(404, "No such file");
            return new Backend.Reply("application/octet-stream", f.data);
        });
        b.post("records/uploadMedicalRecord/{userID}", r -> medicalRecord(s, b, r, AccountHandlers.user(s, r.need("userID"))));
        b.post("records/sendDocumentToPatient/{userID}", r -> {
            Map<String, Multipart.Part> parts = r.parts();
            JsonObject patient = AccountHandlers.user(s, r.need("userID"));
            JsonObject out = medicalRecord(s, b, r, patient);
            String email = parts.containsKey("email") ? parts.get("email").text() : null;
            if (email != null && !email.isEmpty()) s.add("outbox", Json.obj("to", email, "subject", "New document", "text", Json.str(out, "url")));
            MessagingHandlers.notify(s, Json.str(patient, "userID"), "New document", parts.containsKey("name") ? parts.get("name").text() : "", Json.obj("url", Json.str(out, "url")));
            return out;
        });
        b.get("records/getMedicalRecords/{userID}", r -> {
            List<JsonObject> list = s.where("medicalRecords", "userID", r.need("userID"));
            return Json.obj("count", list.size(), "medicalRecordsList", Store.array(list));
        });

        b.get("vitals/getVitals/{userID}/{vitalType}", r -> {
            List<JsonObject> list = new ArrayList<>();
            String from = r.str("startRange"), to = r.str("endRange");
            for (JsonObject v : s.where("vitals", "userID", r.need("userID"))) {
                if (!r.need("vitalType").equals("0") && !Json.matches(v, "vitalTypeID", r.str("vitalType"))) continue;
                String date = Json.str(v, "vitalDate");
                if (from != null && !from.isEmpty() && date != null && date.compareTo(from) < 0) continue;
                if (to != null && !to.isEmpty() && date != null && date.compareTo(to) > 0) continue;
                list.add(v);
            }
            return Json.obj("vitalsList", Store.array(list));
        });
        b.post("vitals/add", r -> {
            // The device screen sends the signed-in user name as userID; the server takes either.
            JsonObject u = AccountHandlers.byName(s, r.need("userID"));
            if (u == null) u = AccountHandlers.user(s, r.need("userID"));
            r.need("vitalTypeID");
            JsonObject v = r.body().deepCopy();
            v.addProperty("userID", Json.str(u, "userID"));
            v.addProperty("vitalID", Integer.valueOf(s.newId()));
            return s.add("vitals", v);
        });
        b.post("vitals/update", r -> {
            String id = r.need("vitalID");
            JsonObject v = s.find("vitals", "vitalID", id);
            if (v == null || !Json.matches(v, "userID", r.need("userID"))) throw new Backend.Fail(404, "No such vital reading");
            return s.put("vitals", "vitalID", id, Json.merge(v, r.body()));
        });

        b.get("medication/getMedications/{userID}", r -> Json.obj("medicationList", Store.array(s.where("medications", "userID", r.need("userID")))));
        b.post("medication/delete", r -> {
            String user = r.need("userID");
            int n = 0;
            JsonElement ids = Json.get(r.body(), "medicationIDList");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    JsonObject m = s.find("medications", "activeMedicationID", id.getAsString());
                    if (m != null && Json.matches(m, "userID", user)) n += s.remove("medications", "activeMedicationID", id.getAsString());
                }
            }
            if (n == 0) throw new Backend.Fail(404, "No such medication");
            return AccountHandlers.ok(n + " medication(s) deleted");
        });
        b.post("medication/add", r -> {
            AccountHandlers.user(s, r.need("userID"));
            r.need("packageName");
            JsonObject m = r.body().deepCopy();
            m.addProperty("activeMedicationID", Integer.valueOf(s.newId()));
            return s.add("medications", m);
        });
        b.post("medication/update", r -> {
            String id = r.need("activeMedicationID");
            JsonObject m = s.find("medications", "activeMedicationID", id);
            if (m == null || !Json.matches(m, "userID", r.need("userID"))) throw new Backend.Fail(404, "No such medication");
            return s.put("medications", "activeMedicationID", id, Json.merge(m, r.body()));
        });
        b.get("medication/getMedicationList/{oemID}/{userID}", r -> {
            List<JsonObject> visits = new ArrayList<>();
            for (JsonObject e : AssessmentHandlers.encountersOf(s, r.need("userID"))) {
                List<JsonObject> items = s.where("prescriptions", "encounterID", Json.str(e, "encounterID"));
                if (items.isEmpty()) continue;
                JsonArray medItems = new JsonArray();
                for (JsonObject p : items) medItems.add(Json.obj("Name", Json.str(p, "displayName"), "Strength", Json.str(p, "strength"), "Directions", Json.str(p, "directions")));
                String created = Json.str(e, "created");
                String visitDate = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(created == null ? System.currentTimeMillis() : Long.parseLong(created)));
                JsonObject data = Json.obj("VisitDate", visitDate, "AssessmentName", Json.str(e, "assessmentName"), "MedItems", medItems);
                visits.add(Json.obj("data", data.toString(), "encounterID", Json.str(e, "encounterID")));
            }
            return Json.obj("count", visits.size(), "oemData", visits);
        });

        b.post("user/addAllergies", r -> {
            AccountHandlers.user(s, r.need("userID"));
            JsonObject a = r.body().deepCopy();
            a.addProperty("userAllergyID", s.newId());
            return s.add("allergies", a);
        });
        b.post("user/addConditions", r -> {
            AccountHandlers.user(s, r.need("userID"));
            JsonObject c = r.body().deepCopy();
            c.addProperty("userConditionID", s.newId());
            if (Json.str(c, "description") == null) {
                JsonObject known = s.find("conditions", "conditionID", r.str("conditionID"));
                if (known != null) c.addProperty("description", Json.str(known, "description"));
            }
            return s.add("userConditions", c);
        });
        b.get("user/getConditions/{userID}", r -> Store.array(s.where("userConditions", "userID", AccountHandlers.user(s, r.need("userID")).get("userID").getAsString())));
        b.get("condition/search", r -> {
            String text = r.need("term").toLowerCase();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : s.table("conditions")) if (Json.str(c, "description").toLowerCase().contains(text)) list.add(c);
            return Json.obj("conditionExList", Store.array(list));
        });

        b.post("labs/getResults/{userID}", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject l : s.where("labResults", "patientID", r.need("patientID"))) {
                if (r.str("clinicID") == null || Json.matches(l, "clinicID", r.str("clinicID"))) all.add(l);
            }
            int size = r.str("pageSize") == null ? all.size() : Math.max(1, Integer.parseInt(r.str("pageSize")));
            int page = r.str("pageNumber") == null ? 1 : Math.max(1, Integer.parseInt(r.str("pageNumber")));
            int from = Math.min(all.size(), (page - 1) * size);
            return Json.obj("count", all.size(), "list", Store.array(all.subList(from, Math.min(all.size(), from + size))));
        });

        b.post("drug/search", r -> {
            String text = r.need("searchText").toLowerCase();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject d : s.table("drugs")) if (Json.str(d, "name").toLowerCase().startsWith(text)) items.add(d);
            return Json.obj("items", Store.array(items));
        });
        b.post("drug/getDrugDetails", r -> {
            JsonObject d = s.find("drugs", "name", r.need("name"));
            if (d == null) throw new Backend.Fail(404, "No such drug");
            return Json.obj("item", Json.obj("lexiGenDrugId", Json.str(d, "lexiGenDrugId"), "monographUrl", Json.str(d, "monographUrl"), "name", Json.str(d, "name")));
        });
        b.get("drug/getProductDetails/{packageID}", r -> {
            JsonObject d = s.find("drugs", "lexiGenDrugId", r.need("packageID"));
            if (d == null) throw new Backend.Fail(404, "No such drug");
            return Json.obj("monograph", Json.str(d, "monographUrl"));
        });
        b.post("drug/getInteractions", r -> {
            String user = r.need("userID");
            String type = r.need("interactionType");
            List<JsonObject> out = new ArrayList<>();
            if (type.equals("2")) {
                String conditionID = r.need("conditionID");
                for (JsonObject i : s.where("interactions", "withID", conditionID)) {
                    if (!Json.matches(i, "withType", "condition")) continue;
                    JsonObject drug = s.find("drugs", "lexiGenDrugId", Json.str(i, "drugID"));
                    if (drug != null && takes(s, user, drug)) out.add(interaction("medication", Json.str(drug, "name"), i));
                }
            } else {
                String drugID = r.need("drugID");
                JsonObject drug = s.find("drugs", "lexiGenDrugId", drugID);
                String name = drug == null ? drugID : Json.str(drug, "name");
                if (type.equals("1")) {
                    if (drug != null && takes(s, user, drug))
                        out.add(Json.obj("type", "medication", "interactsWith", name, "severity", "Major", "description", "You take a medication you have an allergy to."));
                } else {
                    for (JsonObject a : s.where("allergies", "drugID", drugID)) {
                        if (Json.matches(a, "userID", user)) {
                            out.add(Json.obj("type", "allergy", "interactsWith", name, "severity", "Major", "description", "You have an allergy to this drug."));
                            break;
                        }
                    }
                    for (JsonObject i : s.table("interactions")) {
                        boolean first = Json.matches(i, "drugID", drugID);
                        if (!first && !(Json.matches(i, "withType", "drug") && Json.matches(i, "withID", drugID))) continue;
                        if (Json.matches(i, "withType", "condition")) {
                            for (JsonObject c : s.where("userConditions", "conditionID", Json.str(i, "withID"))) {
                                if (Json.matches(c, "userID", user)) {
                                    out.add(interaction("condition", Json.str(c, "description"), i));
                                    break;
                                }
                            }
                        } else if (Json.matches(i, "withType", "drug")) {
                            JsonObject other = s.find("drugs", "lexiGenDrugId", Json.str(i, first ? "withID" : "drugID"));
                            if (other != null && takes(s, user, other)) out.add(interaction("medication", Json.str(other, "name"), i));
                        }
                    }
                }
            }
            return Json.obj("interactionList", Store.array(out));
        });

        b.post("pharmacy/search/{userID}", r -> {
            String term = r.str("term") == null ? "" : r.str("term").toLowerCase();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : s.table("pharmacies")) {
                if (r.str("pharmacyID") != null && !r.str("pharmacyID").isEmpty() && !Json.matches(p, "pharmacyID", r.str("pharmacyID"))) continue;
                if ("true".equals(r.str("is24hr")) && !p.get("is24hr").getAsBoolean()) continue;
                String hay = (Json.str(p, "storeName") + " " + Json.str(p, "city") + " " + Json.str(p, "zip")).toLowerCase();
                if (hay.contains(term)) list.add(p);
            }
            return Json.obj("list", Store.array(ClinicHandlers.limit(list, r.str("count"))));
        });
        b.post("pharmacy/doorDashPharmacies", r -> {
            JsonElement origin = Json.get(r.body(), "origin");
            if (origin == null || !origin.isJsonObject()) throw new Backend.Fail(400, "origin is required");
            double lat = Double.parseDouble(Json.str(origin.getAsJsonObject(), "lat")), lon = Double.parseDouble(Json.str(origin.getAsJsonObject(), "lon"));
            double radius = r.str("radius") == null ? 10 : Double.parseDouble(r.str("radius"));
            JsonArray out = new JsonArray();
            JsonElement asked = Json.get(r.body(), "pharmacies");
            List<JsonObject> candidates = new ArrayList<>();
            if (asked != null && asked.isJsonArray()) for (JsonElement p : asked.getAsJsonArray()) candidates.add(p.getAsJsonObject());
            else candidates = s.table("pharmacies");
            for (JsonObject p : candidates) {
                String id = Json.first(p, "pharmacyID", "id");
                JsonObject known = id == null ? null : s.find("pharmacies", "pharmacyID", id);
                JsonObject at = Json.first(p, "latitude") != null ? p : known;
                if (at == null) continue;
                double miles = miles(lat, lon, Double.parseDouble(Json.str(at, "latitude")), Double.parseDouble(Json.str(at, "longitude")));
                if (miles <= radius) out.add(Json.obj("id", id, "distance", Json.obj("value", miles)));
            }
            return out;
        });

        b.post("dosespot/addPatient", r -> {
            JsonObject u = AccountHandlers.user(s, r.need("userID"));
            if (!u.has("dosespotPatientID")) u.addProperty("dosespotPatientID", Integer.valueOf(s.newId()));
            return Json.obj("id", u.get("dosespotPatientID"), "message", "ok", "result", Json.obj("resultDescription", "Patient registered"));
        });
        b.post("dosespot/getMedications", r -> Json.obj("items", Store.array(s.where("prescriptions", "patientID", r.need("userID")))));
        b.post("dosespot/searchPharmacies", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : s.table("pharmacies")) {
                if (r.str("pharmacyID") == null || r.str("pharmacyID").isEmpty() || Json.matches(p, "pharmacyID", r.str("pharmacyID"))) list.add(p);
            }
            return Json.obj("items", Store.array(list));
        });
        b.post("dosespot/ePrescribe", r -> {
            JsonObject patient = AccountHandlers.user(s, r.need("patientID"));
            return Json.obj("url", b.baseUrl() + "dosespot/page/" + Json.str(patient, "userID") + "?pharmacyID=" + r.str("pharmacyID"));
        });
        b.post("eprescribe/prescribe", r -> {
            JsonObject patient = AccountHandlers.user(s, r.need("patientID"));
            return Json.obj("url", b.baseUrl() + "dosespot/page/" + Json.str(patient, "userID") + "?pharmacyID=" + r.str("pharmacyID"));
        });
        b.get("dosespot/page/{patientID}", r -> {
            StringBuilder h = new StringBuilder("<html><body><h1>Prescriptions</h1><ul>");
            for (JsonObject p : s.where("prescriptions", "patientID", r.need("patientID"))) {
                h.append("<li>").append(Json.str(p, "displayName")).append(" ").append(Json.str(p, "strength")).append("</li>");
            }
            return new Backend.Reply("text/html; charset=utf-8", h.append("</ul></body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });

        b.post("eshop/checkLogin", r -> {
            JsonObject u = AccountHandlers.user(s, r.need("userID"));
            if (!u.has("eShopToken")) u.addProperty("eShopToken", "tk" + s.newId());
            return Json.obj("sta", 1, "tk", Json.str(u, "eShopToken"), "rs", Json.obj("uid", Json.str(u, "userID")));
        });
        b.post("eshop/getSignature", r -> {
            JsonObject u = AccountHandlers.user(s, r.need("userID"));
            long rt = System.currentTimeMillis() / 1000;
            String tk = u.has("eShopToken") ? Json.str(u, "eShopToken") : "";
            String signature = Integer.toHexString((Json.str(u, "userID") + "|" + tk + "|" + rt).hashCode());
            return Json.obj("uid", Json.str(u, "userID"), "gmd", Json.str(u, "userName"), "tk", tk, "rt", rt, "signature", signature, "baseUrl", b.baseUrl().replace(Backend.CONTEXT, ""));
        });

        b.post("delivery/addTask/{userID}", r -> {
            AccountHandlers.user(s, r.need("userID"));
            JsonObject t = r.body().deepCopy();
            t.addProperty("id", Integer.valueOf(s.newId()));
            t.addProperty("userID", r.str("userID"));
            s.add("deliveryTasks", t);
            return Json.obj("id", t.get("id"));
        });
        b.post("delivery/addItems", r -> {
            JsonObject t = s.find("deliveryTasks", "id", r.need("taskID"));
            if (t == null) throw new Backend.Fail(404, "No such delivery task");
            JsonArray items = t.has("items") ? t.getAsJsonArray("items") : new JsonArray();
            JsonElement meds = Json.get(r.body(), "medications");
            if (meds != null && meds.isJsonArray()) items.addAll(meds.getAsJsonArray());
            t.add("items", items);
            return Json.obj("status", "success", "items", items.size());
        });
        b.post("truepill/request/{userID}", r -> {
            AssessmentHandlers.encounter(s, r.need("encounterID"));
            JsonObject order = r.body().deepCopy();
            order.addProperty("orderID", s.newId());
            s.add("truePillOrders", order);
            JsonElement meds = Json.get(order, "medications");
            if (meds != null && meds.isJsonArray()) {
                for (JsonElement m : meds.getAsJsonArray()) {
                    JsonObject med = m.getAsJsonObject();
                    s.add("prescriptions", Json.obj("encounterID", r.str("encounterID"), "patientID", Json.first(order, "patientID", "userID"),
                            "displayName", Json.str(med, "medicationName"), "strength", Json.str(med, "strength"),
                            "quantity", Json.str(med, "quantityDispensed"), "daysSupply", Json.str(med, "daysSupply"),
                            "directions", Json.str(med, "medicationSig"), "refills", Json.str(med, "isRefill"),
                            "status", 1, "writtenDate", String.valueOf(System.currentTimeMillis())));
                }
            }
            return Json.obj("status", "submitted", "orderID", Json.str(order, "orderID"));
        });
    }

    /** Stores the "file" part (or the only file part) for userID and answers its URL. */
    private static String store(Store s, Backend b, Backend.Req r, String userID) {
        AccountHandlers.user(s, userID);
        Multipart.Part file = null;
        for (Multipart.Part p : r.parts().values()) if (p.fileName != null) file = p;
        if (file == null) throw new Backend.Fail(400, "A file part is required");
        String id = s.newId();
        s.files.put(id, file);
        return b.baseUrl() + "upload/file/" + id;
    }

    private static JsonObject medicalRecord(Store s, Backend b, Backend.Req r, JsonObject user) {
        Map<String, Multipart.Part> parts = r.parts();
        String url = store(s, b, r, Json.str(user, "userID"));
        JsonObject rec = Json.obj("userID", Json.str(user, "userID"), "title", parts.containsKey("name") ? parts.get("name").text() : "",
                "description", parts.containsKey("description") ? parts.get("description").text() : "",
                "fileType", parts.containsKey("fileType") ? parts.get("fileType").text() : "",
                "date", parts.containsKey("date") ? parts.get("date").text() : String.valueOf(System.currentTimeMillis()), "url", url);
        s.add("medicalRecords", rec);
        return rec;
    }

    /** Whether one of the user's medications is this drug (by package id or name). */
    private static boolean takes(Store s, String user, JsonObject drug) {
        String name = Json.str(drug, "name").toLowerCase();
        for (JsonObject m : s.where("medications", "userID", user)) {
            if (Json.matches(m, "packageID", Json.str(drug, "lexiGenDrugId"))) return true;
            String packageName = Json.str(m, "packageName");
            if (packageName != null && packageName.toLowerCase().contains(name)) return true;
        }
        return false;
    }

    private static JsonObject interaction(String type, String with, JsonObject row) {
        return Json.obj("type", type, "interactsWith", with, "severity", Json.str(row, "severity"), "description", Json.str(row, "description"));
    }

    private static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
