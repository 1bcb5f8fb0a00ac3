// Part of the stand-in backend: protocol, assessment (questionnaire), encounter, meeting and on-demand endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Assessments walk a protocol's nodes in order, storing each answer; the last node is the end
 * point. Encounters and meetings are rows whose fields are those the app sends, plus the ids,
 * times and states this server sets.
 */
final class AssessmentHandlers {

    /** Encounter status values. */
    static final int NEW = 0, WAITING = 1, IN_PROGRESS = 2, COMPLETED = 3, CANCELLED = 4;

    private AssessmentHandlers() {
    }

    static void register(Backend b) {
        Store s = b.store();
        b.get("protocol/getProtocols/{userID}/{clinicID}", r -> protocolList(s.where("protocols", "clinicID", r.need("clinicID"))));
        b.get("protocol/getProviderProtocols/{userID}/{npi}", r -> {
            JsonObject provider = ProviderHandlers.provider(s, r.need("npi"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : s.where("protocols", "clinicID", Json.str(provider, "clinicID"))) {
                JsonElement only = provider.get("protocolIDs");
                if (only == null || only.getAsJsonArray().contains(p.get("protocolID"))) list.add(p);
            }
            return protocolList(list);
        });
        b.post("protocol/getProtocolByName/{userID}", r -> protocolView(protocol(s, null, r.need("name"))));
        b.get("protocol/getProtocolDefinition/{userID}/{clinicID}/{protocolID}", r -> protocolView(protocol(s, r.need("protocolID"), null)));
        b.post("assessment/start", r -> {
            JsonObject protocol = protocol(s, r.str("protocolID"), r.str("protocolName"));
            String id = r.str("assessmentID");
            JsonObject a = id == null || id.equals("0") ? null : s.find("assessments", "assessmentID", id);
            if (a == null) {
                id = s.newId();
                a = s.add("assessments", Json.obj("assessmentID", Integer.valueOf(id), "userID", r.need("userID"),
                        "clinicID", r.str("clinicID"), "protocolID", protocol.get("protocolID"), "protocolName", Json.str(protocol, "protocolName"),
                        "assessmentInfo", r.str("assessmentInfo"), "responses", new JsonArray(), "completed", false,
                        "created", System.currentTimeMillis()));
            }
            return node(a, protocol, 0);
        });
        b.post("assessment/next", r -> {
            JsonObject a = assessment(s, r.need("assessmentID"));
            JsonObject protocol = protocol(s, Json.str(a, "protocolID"), null);
            JsonArray nodes = protocol.getAsJsonArray("nodes");
            int at = indexOf(nodes, r.need("nodeID"));
            if (at < 0) throw new Backend.Fail(400, "No node " + r.str("nodeID") + " in protocol " + Json.str(protocol, "protocolName"));
            JsonArray responses = a.getAsJsonArray("responses");
            removeFrom(responses, r.str("nodeID"));
            responses.add(Json.obj("nodeID", Integer.valueOf(r.str("nodeID")), "nodeTitle", r.str("nodeTitle"), "nodeProperty", r.str("nodeProperty")));
            return node(a, protocol, Math.min(at + 1, nodes.size() - 1));
        });
        b.post("assessment/stop", r -> {
            JsonObject a = assessment(s, r.need("assessmentID"));
            a.addProperty("completed", !"false".equalsIgnoreCase(r.str("assessmentCompleted")));
            JsonObject protocol = protocol(s, Json.str(a, "protocolID"), null);
            return node(a, protocol, protocol.getAsJsonArray("nodes").size() - 1);
        });
        b.post("assessment/deleteResponse", r -> {
            JsonObject a = assessment(s, r.need("assessmentID"));
            if (!removeFrom(a.getAsJsonArray("responses"), r.need("nodeID"))) throw new Backend.Fail(404, "No answer for node " + r.str("nodeID"));
            return AccountHandlers.ok("Response deleted");
        });
        b.post("assessment/getAssessmentList", r -> {
            List<String> ids = new ArrayList<>();
            JsonElement symptoms = Json.get(r.body(), "symptomIDs");
            if (symptoms != null && symptoms.isJsonArray()) for (JsonElement e : symptoms.getAsJsonArray()) ids.add(e.getAsString());
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : s.where("assessments", "userID", r.need("userID"))) {
                if (!ids.isEmpty() && !ids.contains(Json.str(a, "protocolID"))) continue;
                list.add(Json.obj("id", a.get("protocolID"), "assessmentID", a.get("assessmentID"), "protocolID", a.get("protocolID"),
                        "name", Json.str(a, "protocolName"), "created", a.get("created"), "completed", a.get("completed")));
            }
            return Json.obj("list", list);
        });
        b.post("assessment/getLastAssessment", r -> {
            List<JsonObject> mine = encountersOf(s, r.need("userID"));
            if (mine.isEmpty()) throw new Backend.Fail(404, "No assessment yet");
            return view(s, mine.get(mine.size() - 1), r.str("userID"));
        });

        b.post("encounter/add", r -> {
            JsonObject e = r.body().deepCopy();
            String id = s.newId();
            e.addProperty("encounterID", Integer.valueOf(id));
            e.addProperty("encounterId", Integer.valueOf(id));
            e.addProperty("created", String.valueOf(System.currentTimeMillis()));
            if (!e.has("status")) e.addProperty("status", NEW);
            if (!e.has("patientID")) e.addProperty("patientID", Json.str(e, "userID"));
            // an appointment booked as a meeting with a provider (by npi) is attended by that provider
            JsonObject m = Json.str(e, "meetingID") == null ? null : s.find("meetings", "meetingID", Json.str(e, "meetingID"));
            JsonObject p = m == null || Json.str(m, "npi") == null ? null : s.find("providers", "npi", Json.str(m, "npi"));
            if (p != null && !e.has("attendingProviderID")) {
                e.addProperty("providerID", Json.str(p, "userID"));
                e.addProperty("attendingProviderID", Json.str(p, "userID"));
            }
            s.add("encounters", e);
            return Json.obj("encounterID", id);
        });
        b.post("encounter/update", r -> updateEncounter(s, r.body()));
        b.post("encounter/updateForProvider", r -> updateEncounter(s, r.body()));
        b.post("encounter/updateSummary", r -> {
            JsonObject e = encounter(s, r.need("encounterID"));
            JsonArray summaries = e.has("summaries") ? e.getAsJsonArray("summaries") : new JsonArray();
            JsonObject summary = r.body().deepCopy();
            summary.addProperty("created", System.currentTimeMillis());
            summaries.add(summary);
            e.add("summaries", summaries);
            e.addProperty("summary", summary.toString());
            // the encounter's fields as the provider sent them (userID is the sender, created the summary's own time)
            for (java.util.Map.Entry<String, JsonElement> f : r.body().entrySet())
                if (!f.getValue().isJsonNull() && !f.getKey().equals("userID") && !f.getKey().equals("created")) e.add(f.getKey(), f.getValue());
            return e;
        });
        b.get("encounter/getEncounter/{userID}/{encounterID}", r -> view(s, encounter(s, r.need("encounterID")), r.str("userID")));
        b.get("encounter/getEncounterForProvider/{userID}/{encounterID}", r -> view(s, encounter(s, r.need("encounterID")), r.str("userID")));
        b.post("encounter/delete", r -> {
            int n = 0;
            JsonElement ids = Json.get(r.body(), "encounters");
            if (ids != null && ids.isJsonArray()) for (JsonElement id : ids.getAsJsonArray()) n += s.remove("encounters", "encounterID", id.getAsString());
            if (n == 0) throw new Backend.Fail(404, "No such encounter");
            return AccountHandlers.ok(n + " encounter(s) deleted");
        });
        b.post("encounter/reassign", r -> {
            JsonObject m = meeting(s, r.need("meetingID"));
            m.addProperty("providerID", r.need("providerID"));
            JsonObject e = s.find("encounters", "meetingID", r.str("meetingID"));
            if (e != null) e.addProperty("providerID", r.str("providerID"));
            return AccountHandlers.ok("Reassigned");
        });
        b.post("encounter/addAudit", r -> {
            JsonObject a = r.body().deepCopy();
            a.addProperty("id", s.newId());
            a.addProperty("created", System.currentTimeMillis());
            s.add("audits", a);
            return AccountHandlers.ok("Audit added");
        });
        b.post("encounter/raiseEvent/{userID}", r -> {
            JsonObject data = r.body().getAsJsonObject("eventData");
            if (data == null) throw new Backend.Fail(400, "eventData is required");
            JsonObject e = encounter(s, Json.str(data, "encounterID"));
            if (data.has("encounterState")) e.add("state", data.get("encounterState"));
            s.add("events", Json.obj("userID", r.str("userID"), "eventType", r.str("eventType"), "encounterID", Json.str(data, "encounterID"),
                    "time", System.currentTimeMillis()));
            return AccountHandlers.ok("Event raised");
        });
        b.get("Encounters/Details/{userID}/{encounterID}", r -> html(encounter(s, r.need("encounterID"))));
        b.get("Encounters/Report/{userID}/{encounterID}", r -> html(encounter(s, r.need("encounterID"))));
        b.get("Encounters/RiskAssessment/{userID}", r -> {
            AccountHandlers.user(s, r.need("userID"));
            StringBuilder h = new StringBuilder("<html><body><h1>Health Risk Assessment</h1><form method=\"get\" action=\"")
                    .append(b.baseUrl()).append("Encounters/RiskAssessment/").append(r.str("userID")).append("/finish\">");
            for (String[] q : new String[][]{{"systolic", "Systolic blood pressure (mmHg)"}, {"glucose", "Fasting blood sugar (mg/dL)"},
                    {"weight", "Weight (kg)"}, {"height", "Height (cm)"}, {"smoker", "Do you smoke? (yes/no)"}}) {
                h.append("<p><label>").append(q[1]).append(" <input name=\"").append(q[0]).append("\"></label></p>");
            }
            return new Backend.Reply("text/html; charset=utf-8", h.append("<button type=\"submit\">Finish</button></form></body></html>")
                    .toString().getBytes(StandardCharsets.UTF_8));
        });
        // the finished assessment is a completed encounter: its report is the latest one user/checkActivation answers
        b.get("Encounters/RiskAssessment/{userID}/finish", r -> {
            AccountHandlers.user(s, r.need("userID"));
            double systolic, glucose, bmi;
            try {
                systolic = Double.parseDouble(r.need("systolic"));
                glucose = Double.parseDouble(r.need("glucose"));
                bmi = Double.parseDouble(r.need("weight")) / Math.pow(Double.parseDouble(r.need("height")) / 100, 2);
            } catch (NumberFormatException ex) {
                throw new Backend.Fail(400, "Answer every question with a number");
            }
            String summary = "Heart: " + risk(systolic, 120, 140) + "; Diabetes: " + risk(glucose, 100, 126) + "; Weight: " + risk(bmi, 25, 30)
                    + "; Lungs: " + ("yes".equalsIgnoreCase(r.need("smoker")) ? "high" : "low");
            String id = s.newId();
            return html(s.add("encounters", Json.obj("encounterID", Integer.valueOf(id), "userID", r.str("userID"), "patientID", r.str("userID"),
                    "assessmentName", "Health Risk Assessment", "status", COMPLETED, "created", String.valueOf(System.currentTimeMillis()),
                    "summary", summary, "extraData", "{}")));
        });
        b.get("Encounters/SOAPNote/{userID}/{encounterID}", r -> pdf(encounter(s, r.need("encounterID"))));
        b.post("encounter/getEncounterList", r -> {
            List<JsonObject> list = queue(s, r.body(), r.str("type"), Json.get(r.body(), "status"), "true".equals(r.str("providerOnly")));
            int size = r.str("pageSize") == null ? Math.max(1, list.size()) : Math.max(1, Integer.parseInt(r.str("pageSize")));
            int page = r.str("pageNumber") == null ? 1 : Math.max(1, Integer.parseInt(r.str("pageNumber")));
            if ("1".equals(r.str("sortDirection"))) java.util.Collections.reverse(list);
            int from = Math.min(list.size(), (page - 1) * size);
            return Json.obj("count", list.size(), "encounterList", Store.array(list.subList(from, Math.min(list.size(), from + size))));
        });
        b.post("provider/getStartFrom", r -> {
            JsonArray types = new JsonArray();
            JsonElement asked = Json.get(r.body(), "types");
            if (asked != null && asked.isJsonArray()) {
                for (JsonElement t : asked.getAsJsonArray()) {
                    JsonObject type = t.getAsJsonObject();
                    types.add(Json.obj("type", Json.str(type, "type"), "count",
                            queue(s, r.body(), Json.str(type, "type"), type.get("status"), "true".equals(Json.str(type, "providerOnly"))).size()));
                }
            }
            return Json.obj("types", types);
        });
        b.post("assessment/docUpdate", r -> {
            JsonObject e = s.find("encounters", "assessmentID", r.need("assessmentId"));
            if (e == null) throw new Backend.Fail(404, "No encounter for assessment " + r.str("assessmentId"));
            e.addProperty("pharmacyID", Json.first(r.body(), "token", "name"));
            e.addProperty("pharmacy", Json.obj("name", r.str("name"), "phone", r.str("phone"), "fax", r.str("fax"), "street1", r.str("street1"),
                    "city", r.str("city"), "state", r.str("state"), "zip", r.str("zip")).toString());
            return Json.obj("encounterID", Json.str(e, "encounterID"));
        });

        b.post("meeting/create", r -> {
            JsonObject m = r.body().deepCopy();
            String id = s.newId();
            JsonArray users = new JsonArray();
            users.add(r.need("userID"));
            JsonElement others = Json.get(m, "users");
            if (others != null && others.isJsonArray()) for (JsonElement u : others.getAsJsonArray()) if (!users.contains(u)) users.add(u);
            JsonObject provider = r.str("npi") == null ? null : s.find("providers", "npi", r.str("npi"));
            if (provider != null && !users.contains(provider.get("userID"))) users.add(provider.get("userID"));
            // a provider of the doctor search's directory takes part by npi
            if (provider == null && RubyThreeBackend.listed(s, r.str("npi")) != null) users.add(r.str("npi"));
            m.add("users", users);
            // a meeting given a start time is a scheduled one unless the app says otherwise
            if (!m.has("onDemand") || m.get("onDemand").isJsonNull()) {
                String start = Json.str(m, "startTime");
                m.addProperty("onDemand", start == null || !start.matches("\\d+") || Long.parseLong(start) <= 0);
            }
            m.addProperty("meetingID", id);
            m.addProperty("sessionID", "session-" + id);
            m.addProperty("created", System.currentTimeMillis());
            s.add("meetings", m);
            JsonObject out = meetingView(s, m, r.str("userID"));
            out.addProperty("meetingId", Integer.valueOf(id));
            return out;
        });
        b.post("meeting/start", r -> {
            JsonObject m = meeting(s, r.need("meetingID"));
            m.addProperty("started", System.currentTimeMillis());
            return Json.obj("sessionID", Json.str(m, "sessionID"), "token", token(Json.str(m, "meetingID"), r.str("userID")));
        });
        b.get("meeting/getMeetingList/{userID}", r -> {
            String user = r.need("userID");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : s.table("encounters")) {
                if (Json.str(e, "meetingID") == null || Json.matches(e, "status", String.valueOf(CANCELLED))) continue;
                if (Json.matches(e, "userID", user) || Json.matches(e, "patientID", user) || Json.matches(e, "providerID", user)) {
                    list.add(view(s, e, user));
                }
            }
            return Json.obj("count", list.size(), "encounterList", list);
        });
        b.post("meeting/delete", r -> {
            String id = r.need("meetingID");
            meeting(s, id);
            s.remove("meetings", "meetingID", id);
            for (JsonObject e : s.where("encounters", "meetingID", id)) e.addProperty("status", CANCELLED);
            return AccountHandlers.ok("Meeting deleted");
        });
        // The body is the appointment's encounter; meetingID is its meeting, or (reschedule) the
        // meeting just booked in its place, or -1 (cancel by the encounter alone).
        b.post("AdminEndPoint/am_json/cancel_apt.am", r -> {
            // the appointment is the encounter in the body; without one, the encounter of meetingID
            String id = r.need("meetingID");
            String encounterID = Json.str(r.body(), "encounterID");
            JsonObject e = encounterID == null ? null : s.find("encounters", "encounterID", encounterID);
            if (e == null) e = s.find("encounters", "meetingID", id);
            if (e == null) throw new Backend.Fail(404, "No appointment for meeting " + id);
            boolean reschedule = "true".equals(r.str("reschedule"));
            String old = Json.str(e, "meetingID");
            if (reschedule && !id.equals(old) && s.find("meetings", "meetingID", id) != null) {
                if (old != null) s.remove("meetings", "meetingID", old);
                e.addProperty("meetingID", id);
                for (String f : new String[]{"providerID", "attendingProviderID"}) {
                    if (Json.str(r.body(), f) != null) e.addProperty(f, Json.str(r.body(), f));
                }
                return Json.obj("status", "success", "meetingID", id, "rescheduled", true);
            }
            e.addProperty("status", reschedule ? NEW : CANCELLED);
            if (reschedule) e.remove("meetingID");
            if (old != null) s.remove("meetings", "meetingID", old);
            return Json.obj("status", "success", "meetingID", old, "rescheduled", reschedule);
        });
        b.post("meeting/notifyCallUser", r -> {
            JsonObject u = AccountHandlers.named(s, r.need("username"));
            MessagingHandlers.notify(s, Json.str(u, "userID"), "Incoming call", "Your provider is calling you",
                    Json.obj("clinicID", r.str("clinicID")));
            return Json.obj("status", "success", "devices", u.getAsJsonArray("tokens").size());
        });
        b.post("meeting/callVideoUser", r -> {
            JsonElement list = Json.get(r.body(), "userList");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) throw new Backend.Fail(400, "userList is required");
            for (JsonElement u : list.getAsJsonArray()) {
                MessagingHandlers.notify(s, u.getAsString(), r.str("subject"), r.str("message"), Json.obj("messageType", r.str("messageType"), "param", r.str("param"), "fromUserID", r.str("userID")));
            }
            return AccountHandlers.ok("Call sent");
        });

        for (String action : new String[]{"requestProvider", "startConsult", "completeConsult", "cancelConsult"}) {
            b.post("ondemand/" + action + "/{userID}", r -> {
                JsonObject e = encounter(s, r.need("encounterID"));
                switch (action) {
                    case "requestProvider":
                        e.addProperty("status", WAITING);
                        if (r.str("state") != null) e.addProperty("patientState", r.str("state"));
                        break;
                    case "startConsult":
                        if (Json.matches(e, "status", String.valueOf(IN_PROGRESS)) && !Json.matches(e, "providerID", r.str("userID"))) {
                            throw new Backend.Fail(409, "Another provider has taken this case");
                        }
                        e.addProperty("status", IN_PROGRESS);
                        e.addProperty("providerID", r.str("userID"));
                        break;
                    case "completeConsult":
                        e.addProperty("status", COMPLETED);
                        e.addProperty("processed", String.valueOf(System.currentTimeMillis()));
                        break;
                    default:
                        e.addProperty("status", CANCELLED);
                }
                return e;
            });
        }
    }

    /**
     * A provider's queue: encounters of the clinic with the given type (-2: any) and status, only those he
     * attends (by e-mail, user id or his provider record's user id) when asked.
     */
    private static List<JsonObject> queue(Store s, JsonObject q, String type, JsonElement status, boolean providerOnly) {
        String email = Json.str(q, "providerID");
        JsonObject record = email == null ? null : s.find("providers", "profileEmail", email);
        List<String> me = new ArrayList<>();
        for (String id : new String[]{email, Json.str(q, "userID"), record == null ? null : Json.str(record, "userID")})
            if (id != null && !id.isEmpty()) me.add(id.toLowerCase());
        List<String> statuses = new ArrayList<>();
        if (status != null && status.isJsonArray()) for (JsonElement x : status.getAsJsonArray()) statuses.add(x.getAsString());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : s.table("encounters")) {
            if (Json.str(q, "clinicID") != null && !Json.matches(e, "clinicID", Json.str(q, "clinicID"))) continue;
            if (type != null && !type.isEmpty() && !"-2".equals(type) && !Json.matches(e, "type", type)) continue;
            if (!statuses.isEmpty() && !statuses.contains(Json.str(e, "status"))) continue;
            String attending = Json.str(e, "attendingProviderID");
            if (providerOnly && (attending == null || !me.contains(attending.toLowerCase()))) continue;
            list.add(e);
        }
        return list;
    }

    private static JsonObject protocolList(List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        for (JsonObject p : rows) list.add(protocolView(p));
        return Json.obj("list", list, "protocols", list);
    }

    /** A protocol as the app reads it: definition and properties as JSON strings. */
    private static JsonObject protocolView(JsonObject p) {
        JsonObject v = p.deepCopy();
        v.remove("nodes");
        v.add("id", p.get("protocolID"));
        v.addProperty("name", Json.str(p, "protocolName"));
        v.addProperty("protocolDefinition", Json.obj("nodes", p.get("nodes")).toString());
        v.addProperty("properties", Json.obj("providerGuidelines", Json.str(p, "providerGuidelines")).toString());
        return v;
    }

    static JsonObject protocol(Store s, String id, String name) {
        JsonObject p = id != null && !id.equals("0") ? s.find("protocols", "protocolID", id) : null;
        if (p == null && name != null) p = s.find("protocols", "protocolName", name);
        if (p == null) throw new Backend.Fail(404, "No such protocol: " + (name != null ? name : id));
        return p;
    }

    private static JsonObject assessment(Store s, String id) {
        JsonObject a = s.find("assessments", "assessmentID", id);
        if (a == null) throw new Backend.Fail(404, "No such assessment: " + id);
        return a;
    }

    static JsonObject encounter(Store s, String id) {
        JsonObject e = s.find("encounters", "encounterID", id);
        if (e == null) throw new Backend.Fail(404, "No such encounter: " + id);
        return e;
    }

    private static JsonObject meeting(Store s, String id) {
        JsonObject m = s.find("meetings", "meetingID", id);
        if (m == null) throw new Backend.Fail(404, "No such meeting: " + id);
        return m;
    }

    static List<JsonObject> encountersOf(Store s, String userID) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : s.table("encounters")) {
            if (Json.matches(e, "userID", userID) || Json.matches(e, "patientID", userID)) list.add(e);
        }
        return list;
    }

    private static JsonObject updateEncounter(Store s, JsonObject changes) {
        String id = Json.first(changes, "encounterID", "encounterId");
        if (id == null) throw new Backend.Fail(400, "encounterID is required");
        JsonObject merged = Json.merge(encounter(s, id), changes);
        return s.put("encounters", "encounterID", id, merged);
    }

    /** The AssessmentResponse for node index i of the protocol. */
    private static JsonObject node(JsonObject a, JsonObject protocol, int i) {
        JsonArray nodes = protocol.getAsJsonArray("nodes");
        JsonObject n = nodes.get(i).getAsJsonObject();
        return Json.obj("assessmentID", a.get("assessmentID"), "protocolID", protocol.get("protocolID"), "nodeID", n.get("nodeID"),
                "nodeType", n.get("nodeType"), "nodeTitle", n.get("nodeTitle"), "nodeProperty", n.get("nodeProperty").toString(),
                "nodeCount", nodes.size(), "assessmentCompleted", a.get("completed"));
    }

    private static int indexOf(JsonArray nodes, String nodeID) {
        for (int i = 0; i < nodes.size(); i++) if (Json.matches(nodes.get(i).getAsJsonObject(), "nodeID", nodeID)) return i;
        return -1;
    }

    private static boolean removeFrom(JsonArray responses, String nodeID) {
        for (int i = 0; i < responses.size(); i++) {
            if (Json.matches(responses.get(i).getAsJsonObject(), "nodeID", nodeID)) {
                responses.remove(i);
                return true;
            }
        }
        return false;
    }

    private static String token(String meetingID, String userID) {
        return "token-" + meetingID + "-" + userID;
    }

    /** An encounter as the app reads it: with its meeting (if any) as an object. */
    private static JsonObject view(Store s, JsonObject e, String forUser) {
        JsonObject v = e.deepCopy();
        JsonObject m = s.find("meetings", "meetingID", Json.str(e, "meetingID"));
        if (m != null) v.add("meeting", meetingView(s, m, forUser));
        return v;
    }

    /** A meeting as the app reads it (MeetingCreatedResponse / EncounterList.Meeting). */
    private static JsonObject meetingView(Store s, JsonObject m, String forUser) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement u : m.getAsJsonArray("users")) {
            JsonObject row = s.find("users", "userID", u.getAsString());
            JsonObject p = row != null ? row.getAsJsonObject("profile") : s.find("providers", "userID", u.getAsString());
            if (p == null) p = RubyThreeBackend.listed(s, u.getAsString());
            if (p != null) users.add(Json.obj("userName", row != null ? Json.str(row, "userName") : Json.str(p, "profileEmail"),
                    "firstName", Json.str(p, "firstName"), "lastName", Json.str(p, "lastName"), "imageUrl", Json.first(p, "imageURL", "imageUrl")));
        }
        return Json.obj("meetingId", Json.str(m, "meetingID"), "startTime", Json.str(m, "startTime"), "onDemand", Json.str(m, "onDemand"),
                "price", Json.str(m, "price"), "paymentToken", Json.str(m, "paymentToken"), "token", token(Json.str(m, "meetingID"), forUser),
                "sessionID", Json.str(m, "sessionID"), "users", users);
    }

    private static String risk(double value, double moderate, double high) {
        return value >= high ? "high" : value >= moderate ? "moderate" : "low";
    }

    private static Backend.Reply html(JsonObject e) {
        StringBuilder h = new StringBuilder("<html><body><h1>").append(esc(Json.str(e, "assessmentName"))).append("</h1><dl>");
        for (String f : new String[]{"encounterID", "created", "status", "symptoms", "diagnosis", "treatment", "summary"}) {
            if (Json.str(e, f) != null) h.append("<dt>").append(f).append("</dt><dd>").append(esc(Json.str(e, f))).append("</dd>");
        }
        return new Backend.Reply("text/html; charset=utf-8", h.append("</dl></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The encounter's SOAP note as a one-page PDF. */
    private static Backend.Reply pdf(JsonObject e) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 72 720 Td 16 TL");
        for (String f : new String[]{"assessmentName", "symptoms", "diagnosis", "treatment"}) {
            String v = Json.str(e, f);
            if (v != null) text.append(" (").append(f).append(": ").append(v.replaceAll("[()\\\\]", "\\\\$0")).append(") Tj T*");
        }
        String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 612 792]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + (text.length() + 3) + ">>stream\n" + text + " ET\nendstream\n", "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder p = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", p.length()));
            p.append(i + 1).append(" 0 obj").append(objs[i]).append("endobj\n");
        }
        int start = p.length();
        p.append(xref).append("trailer<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return new Backend.Reply("application/pdf", p.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    private static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
