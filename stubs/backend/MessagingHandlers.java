// Part of the stand-in backend: notification, e-mail, conversation and secure-message endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Notifications are rows {id, userID, subject, message, command, read, messageTime}; e-mails go to
 * the "outbox" table, SMS texts to "smsOutbox"; a conversation row holds its users; a message row is one copy per recipient.
 */
final class MessagingHandlers {

    private MessagingHandlers() {
    }

    static void register(Backend b) {
        Store s = b.store();
        b.get("notification/getNotifications/{userID}", r -> {
            List<JsonObject> list = s.where("notifications", "userID", r.need("userID"));
            JsonArray out = Store.array(list);
            for (JsonObject n : list) n.addProperty("read", true);
            return Json.obj("messageList", out);
        });
        b.get("notification/hasNew/{userID}", r -> {
            int unread = 0;
            for (JsonObject n : s.where("notifications", "userID", r.need("userID"))) if (!n.get("read").getAsBoolean()) unread++;
            int messages = s.where("newMessages", "userID", r.str("userID")).size();
            return Json.obj("newNotification", unread > 0, "notificationCount", unread, "hasNewMessage", messages > 0, "messageCount", messages);
        });
        b.post("notification/delete", r -> {
            String user = r.need("userID");
            int n = 0;
            JsonElement ids = Json.get(r.body(), "messageIDList");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    JsonObject row = s.find("notifications", "id", id.getAsString());
                    if (row != null && Json.matches(row, "userID", user)) n += s.remove("notifications", "id", id.getAsString());
                }
            }
            if (n == 0) throw new Backend.Fail(404, "No such notification");
            return AccountHandlers.ok(n + " notification(s) deleted");
        });
        b.post("notification/sendEmail", r -> {
            JsonElement to = Json.get(r.body(), "emailList");
            if (to == null || !to.isJsonArray() || to.getAsJsonArray().size() == 0) throw new Backend.Fail(400, "emailList is required");
            for (JsonElement address : to.getAsJsonArray()) {
                s.add("outbox", Json.obj("to", address.getAsString(), "from", r.str("fromDisplayName"), "subject", r.str("subject"), "text", r.str("body")));
            }
            return AccountHandlers.ok("E-mail sent");
        });
        b.post("notification/notifyToGetToken", r -> {
            String data = r.need("data");
            String token = "t" + s.newId();
            s.add("portalTokens", Json.obj("token", token, "data", data, "created", System.currentTimeMillis()));
            return Json.obj("token", token);
        });
        b.post("notification/sendSummaryToPatient", r -> {
            JsonElement users = Json.get(r.body(), "users");
            JsonArray targets = users != null && users.isJsonArray() ? users.getAsJsonArray() : new JsonArray();
            if (targets.size() == 0 && r.str("protocolID") != null) {
                // no users named: the clinic's providers who practise in the patient's state
                String state = r.str("location");
                for (JsonObject p : s.where("providers", "clinicID", r.str("clinicID"))) {
                    if (state == null || String.valueOf(Json.str(p, "practiceStates")).toLowerCase().contains(state.toLowerCase())) targets.add(Json.str(p, "userID"));
                }
                if (targets.size() == 0) throw new Backend.Fail(404, "No provider to notify in " + state);
            }
            if (targets.size() == 0) throw new Backend.Fail(400, "users is required");
            // a user is named by user id, user name or e-mail: each is notified under its user id
            for (int i = 0; i < targets.size(); i++) {
                JsonObject named = s.find("users", "userID", targets.get(i).getAsString()) == null ? AccountHandlers.byName(s, targets.get(i).getAsString()) : null;
                if (named != null) targets.set(i, new com.google.gson.JsonPrimitive(Json.str(named, "userID")));
            }
            JsonObject payload = r.body().getAsJsonObject("payload");
            JsonObject push = payload == null ? null : payload.getAsJsonObject("pushNotification");
            JsonObject mail = payload == null ? null : payload.getAsJsonObject("email");
            for (JsonElement u : targets) {
                JsonObject target = s.find("users", "userID", u.getAsString());
                JsonObject provider = s.find("providers", "userID", u.getAsString());
                if (target == null && provider == null) throw new Backend.Fail(404, "No user " + u.getAsString());
                if (push != null) {
                    notify(s, u.getAsString(), Json.str(push, "title"), Json.str(push, "message"), Json.obj("command", Json.str(push, "command"),
                            "messageType", Json.str(push, "messageType"), "url", Json.str(push, "url"), "portalUrl", r.str("patientBaseUrl")));
                }
                String address = target != null ? Json.first(target.getAsJsonObject("profile"), "profileEmail", "email") : Json.str(provider, "profileEmail");
                if (mail != null && address != null) s.add("outbox", Json.obj("to", address, "subject", Json.str(mail, "subject"), "text", Json.str(mail, "body")));
                JsonElement sms = payload == null ? null : payload.get("smsMessages");
                String phone = target != null ? Json.str(target.getAsJsonObject("profile"), "cellNumber") : Json.str(provider, "phone");
                if (sms != null && sms.isJsonArray() && phone != null) {
                    for (JsonElement text : sms.getAsJsonArray()) s.add("smsOutbox", Json.obj("to", phone, "text", text.getAsString()));
                }
            }
            return AccountHandlers.ok("Summary sent");
        });

        b.post("message/createConversation", r -> {
            String me = r.need("userID");
            JsonArray users = new JsonArray();
            users.add(me);
            JsonElement others = Json.get(r.body(), "users");
            if (others != null && others.isJsonArray()) for (JsonElement u : others.getAsJsonArray()) if (!users.contains(u)) users.add(u);
            for (JsonObject c : s.table("conversations")) {
                if (sameMembers(c.getAsJsonArray("users"), users)) return conversation(s, c);
            }
            return conversation(s, s.add("conversations", Json.obj("conversationID", s.newId(), "users", users)));
        });
        b.get("message/getConversationList/{userID}", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : s.table("conversations")) {
                if (c.getAsJsonArray("users").contains(new com.google.gson.JsonPrimitive(r.need("userID")))) list.add(conversation(s, c));
            }
            return Json.obj("conversationList", list);
        });
        b.post("message/send", r -> {
            JsonObject c = s.find("conversations", "conversationID", r.need("conversationID"));
            if (c == null) throw new Backend.Fail(404, "No such conversation");
            String from = r.need("userID");
            JsonElement messages = Json.get(r.body(), "messages");
            if (messages == null || !messages.isJsonArray() || messages.getAsJsonArray().size() == 0) throw new Backend.Fail(400, "messages is required");
            String id = s.newId();
            for (JsonElement m : messages.getAsJsonArray()) {
                JsonObject copy = m.getAsJsonObject();
                String to = Json.first(copy, "userID");
                s.add("messages", Json.obj("messageID", Integer.valueOf(id), "conversationID", Json.str(c, "conversationID"), "from", from,
                        "to", to, "message", Json.str(copy, "message"), "url", Json.str(copy, "url"), "encryptionKey", Json.str(copy, "encryptionKey"),
                        "time", System.currentTimeMillis()));
                if (!from.equals(to)) s.add("newMessages", Json.obj("userID", to, "conversationID", Json.str(c, "conversationID")));
            }
            return Json.obj("status", "success", "messageID", Integer.valueOf(id));
        });
        b.get("message/getMessages/{userID}/{conversationID}", r -> {
            String me = r.need("userID");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : s.where("messages", "conversationID", r.need("conversationID"))) {
                if (!Json.matches(m, "to", me)) continue;
                JsonObject sender = s.find("users", "userID", Json.str(m, "from"));
                JsonObject provider = sender == null ? s.find("providers", "userID", Json.str(m, "from")) : null;
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(m.get("time").getAsLong()));
                list.add(Json.obj("messageID", m.get("messageID"), "email", sender != null ? Json.str(sender, "userName") : provider != null ? Json.str(provider, "profileEmail") : Json.str(m, "from"),
                        "message", Json.str(m, "message"), "url", Json.str(m, "url"), "encryptionKey", Json.str(m, "encryptionKey"),
                        "messageTime", m.get("time").getAsString(), "showingTime", time));
            }
            int count = r.str("count") == null ? 0 : Integer.parseInt(r.str("count"));
            return Json.obj("chatmessageList", count > 0 && count < list.size() ? list.subList(list.size() - count, list.size()) : list);
        });
        b.post("message/delete", r -> {
            String id = r.need("messageID");
            JsonObject m = s.find("messages", "messageID", id);
            if (m == null) throw new Backend.Fail(404, "No such message");
            if (!Json.matches(m, "from", r.need("userID"))) throw new Backend.Fail(403, "Only the sender can delete a message");
            s.remove("messages", "messageID", id);
            return AccountHandlers.ok("Message deleted");
        });
        b.post("message/clearNewMessageFlag", r -> {
            String me = r.need("userID");
            int n = 0;
            for (JsonObject f : s.where("newMessages", "userID", me)) {
                if (r.str("conversationID") == null || Json.matches(f, "conversationID", r.str("conversationID"))) {
                    s.table("newMessages").remove(f);
                    n++;
                }
            }
            return Json.obj("status", "success", "cleared", n);
        });
    }

    /** Adds a notification for userID; extra members (command: a JSON text {"cmd": n, ...}, url, ...) are copied in. */
    static JsonObject notify(Store s, String userID, String subject, String message, JsonObject extra) {
        JsonObject n = Json.merge(Json.obj("command", ""), extra);
        n = Json.merge(n, Json.obj("id", Long.valueOf(s.newId()), "userID", userID, "subject", subject, "message", message,
                "messageTime", String.valueOf(System.currentTimeMillis()), "read", false));
        return s.add("notifications", n);
    }

    private static boolean sameMembers(JsonArray a, JsonArray b) {
        if (a.size() != b.size()) return false;
        for (JsonElement e : a) if (!b.contains(e)) return false;
        return true;
    }

    private static JsonObject conversation(Store s, JsonObject c) {
        List<JsonObject> users = new ArrayList<>();
        for (JsonElement id : c.getAsJsonArray("users")) {
            JsonObject u = s.find("users", "userID", id.getAsString());
            JsonObject p = u == null ? s.find("providers", "userID", id.getAsString()) : u.getAsJsonObject("profile");
            users.add(Json.obj("userID", id.getAsString(), "email", u == null ? Json.str(p, "profileEmail") : Json.str(u, "userName"),
                    "imageURL", p == null ? null : Json.first(p, "imageURL", "imageUrl")));
        }
        return Json.obj("conversationID", Json.str(c, "conversationID"), "users", users);
    }
}
