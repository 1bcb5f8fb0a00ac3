// Part of the stand-in backend: account, sign-in, profile and dependant endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Users are rows of the "users" table: userID, userName, password, clinics, tokens, dependants
 * (rows {userID, authorized}) and profile (the profile fields, extraData kept as an object).
 */
final class AccountHandlers {

    private AccountHandlers() {
    }

    static void register(Backend b) {
        Store s = b.store();
        b.post("account/createUser", r -> {
            String name = r.need("email").trim();
            if (byName(s, name) != null) throw new Backend.Fail(409, "The user name " + name + " is already taken");
            String password = r.need("password");
            String id = s.newId();
            JsonObject profile = Json.obj("userID", id, "userName", name, "appVersion", r.str("appVersion"));
            if (name.contains("@")) profile.addProperty("email", name);
            addChatKeys(profile);
            s.add("users", Json.obj("userID", id, "userName", name, "password", password, "clinics", new JsonArray(),
                    "tokens", new JsonArray(), "dependants", new JsonArray(), "profile", profile));
            return login(s, id);
        });
        Backend.Handler signIn = r -> {
            JsonObject u = byName(s, Json.first(r.body(), "username", "email", "userName"));
            if (u == null || !Json.str(u, "password").equals(r.str("password"))) {
                throw new Backend.Fail(401, "Invalid user name or password");
            }
            return login(s, Json.str(u, "userID"));
        };
        b.post("account/loginNew", signIn);
        b.post("account/login", r -> profile(user(s, Json.str((JsonObject) signIn.handle(r), "userID"))));
        b.post("account/changePassword", r -> {
            JsonObject u = user(s, r.need("userID"));
            if (!Json.str(u, "password").equals(r.str("oldPassword"))) throw new Backend.Fail(401, "The old password is not correct");
            u.addProperty("password", r.need("newPassword"));
            u.remove("tempPassword");
            return ok("Password changed");
        });
        b.post("account/changeGGHPassword", r -> {
            JsonObject u = byName(s, Json.first(r.body(), "username", "email"));
            if (u == null) throw new Backend.Fail(404, "No such user");
            u.addProperty("password", r.need("password"));
            return ok("Password changed");
        });
        b.get("user/checkActivation/{userID}", r -> {
            user(s, r.need("userID"));
            List<JsonObject> done = new ArrayList<>();
            for (JsonObject e : AssessmentHandlers.encountersOf(s, r.str("userID"))) {
                if (Json.matches(e, "status", String.valueOf(AssessmentHandlers.COMPLETED))) done.add(e);
            }
            if (done.isEmpty()) throw new Backend.Fail(404, "No result available");
            String id = Json.str(done.get(done.size() - 1), "encounterID");
            return Json.obj("reportUrl", b.baseUrl() + "Encounters/Report/" + r.str("userID") + "/" + id, "encounterID", id);
        });
        b.get("account/activationCheck", r -> {
            String email = r.need("email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Backend.Fail(400, "Not a valid e-mail address: " + email);
            // "false" would send the app to e-mail verification, which this server does not do.
            return Json.obj("activated", "true");
        });
        b.get("account/getUserName/{userID}", r -> {
            String nric = r.need("userID");
            for (JsonObject u : s.table("users")) {
                JsonObject p = u.getAsJsonObject("profile");
                if (nric.equalsIgnoreCase(Json.first(p, "passport", "nric"))) return Json.obj("username", Json.str(u, "userName"));
            }
            throw new Backend.Fail(404, "NRIC/Passport number not valid");
        });
        b.post("account/sendUserNameToEmail", r -> {
            String email = r.need("profileEmail");
            for (JsonObject u : s.table("users")) {
                JsonObject p = u.getAsJsonObject("profile");
                if (Json.matches(p, "profileEmail", email) || Json.matches(p, "email", email)) {
                    s.add("outbox", Json.obj("to", email, "subject", "Your user name", "text", Json.str(u, "userName")));
                    return ok("User name sent");
                }
            }
            throw new Backend.Fail(404, "Profile email not found");
        });
        b.post("account/signOut", r -> {
            // a deleted account signs out too (the app signs out after deleting it): no tokens are left
            JsonObject u = s.find("users", "userID", r.need("userID"));
            String token = r.str("token");
            JsonArray tokens = u == null ? new JsonArray() : u.getAsJsonArray("tokens");
            for (int i = tokens.size() - 1; i >= 0; i--) {
                if (token == null || Json.matches(tokens.get(i).getAsJsonObject(), "deviceToken", token)) tokens.remove(i);
            }
            return ok("Signed out");
        });
        b.post("notification/addToken", r -> {
            JsonObject u = user(s, r.need("userID"));
            JsonObject t = r.body().deepCopy();
            JsonArray tokens = u.getAsJsonArray("tokens");
            for (int i = tokens.size() - 1; i >= 0; i--) {
                if (Json.matches(tokens.get(i).getAsJsonObject(), "deviceToken", Json.str(t, "deviceToken"))) tokens.remove(i);
            }
            tokens.add(t);
            return ok("Token added");
        });
        b.post("user/deleteUser/{userID}", r -> {
            JsonObject u = user(s, r.need("userID"));
            if (!Json.str(u, "password").equals(r.str("password"))) throw new Backend.Fail(401, "The password is not correct");
            s.remove("users", "userID", Json.str(u, "userID"));
            return ok("User deleted");
        });
        b.get("user/getUserProfile/{userID}", r -> providerProfile(s, profile(user(s, r.need("userID")))));
        Backend.Handler update = r -> {
            JsonObject u = user(s, r.need("userID"));
            JsonObject changes = r.body().deepCopy();
            changes.remove("userID");
            JsonObject p = u.getAsJsonObject("profile");
            JsonObject extra = extraData(p);
            JsonElement newExtra = changes.remove("extraData");
            if (newExtra != null && !newExtra.isJsonNull()) {
                JsonObject e = newExtra.isJsonObject() ? newExtra.getAsJsonObject() : parseObject(newExtra.getAsString());
                extra = Json.merge(extra, e);
            }
            p = Json.merge(p, changes);
            p.add("extraData", extra);
            u.add("profile", p);
            return profile(u);
        };
        b.post("user/newUpdateUserProfile", update);
        b.post("user/updateUserProfile", update);
        b.post("user/profileUpdate", update);
        b.get("user/validateNRIC", r -> Json.obj("nricValid", String.valueOf(r.str("nric") != null && validNric(r.str("nric")))));
        b.post("clinic/addPatient", r -> {
            JsonObject u = user(s, r.need("userID"));
            String clinicID = ClinicHandlers.clinic(s, r).get("clinicID").getAsString();
            if (!clinicsOf(u).contains(clinicID)) u.getAsJsonArray("clinics").add(clinicID);
            return ok("Patient added to clinic");
        });
        b.post("user/addDependent", r -> {
            JsonObject u = user(s, r.need("userID"));
            JsonObject d = byName(s, r.need("username"));
            if (d == null) throw new Backend.Fail(404, "No user named " + r.str("username"));
            if (d == u) throw new Backend.Fail(400, "You cannot add yourself");
            JsonArray deps = u.getAsJsonArray("dependants");
            for (JsonElement e : deps) {
                if (Json.matches(e.getAsJsonObject(), "userID", Json.str(d, "userID"))) throw new Backend.Fail(409, "Already added");
            }
            boolean authorized = "true".equals(r.str("authorized"));
            deps.add(Json.obj("userID", Json.str(d, "userID"), "authorized", authorized));
            if (!authorized) {
                MessagingHandlers.notify(s, Json.str(d, "userID"), "Dependant request",
                        Json.str(u, "userName") + " wants to add you as a dependant",
                        Json.obj("command", Json.obj("cmd", 7, "caregiverUsername", Json.str(u, "userName")).toString()));
            }
            return ok("Dependant added");
        });
        b.post("user/authorizeDependent", r -> {
            JsonObject me = user(s, r.need("userID"));
            JsonObject giver = byName(s, r.need("caregiverUsername"));
            if (giver == null) throw new Backend.Fail(404, "No user named " + r.str("caregiverUsername"));
            JsonArray deps = giver.getAsJsonArray("dependants");
            for (int i = 0; i < deps.size(); i++) {
                if (Json.matches(deps.get(i).getAsJsonObject(), "userID", Json.str(me, "userID"))) {
                    if ("false".equals(r.str("authorized"))) deps.remove(i);
                    else deps.get(i).getAsJsonObject().addProperty("authorized", true);
                    return ok("false".equals(r.str("authorized")) ? "Declined" : "Authorized");
                }
            }
            throw new Backend.Fail(404, "No such request");
        });
        b.post("user/deleteDependent", r -> {
            JsonObject u = user(s, r.need("userID"));
            String target = Json.first(r.body(), "token", "dependentID");
            if (target == null && r.str("username") != null) {
                JsonObject d = byName(s, r.str("username"));
                target = d == null ? null : Json.str(d, "userID");
            }
            JsonArray deps = u.getAsJsonArray("dependants");
            for (int i = 0; i < deps.size(); i++) {
                if (Json.matches(deps.get(i).getAsJsonObject(), "userID", target)) {
                    deps.remove(i);
                    return ok("Dependant removed");
                }
            }
            throw new Backend.Fail(404, "No such dependant");
        });
        b.get("user/getDependents/{userID}", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : user(s, r.need("userID")).getAsJsonArray("dependants")) {
                JsonObject d = s.find("users", "userID", Json.str(e.getAsJsonObject(), "userID"));
                if (d != null) list.add(dependant(d, e.getAsJsonObject().get("authorized").getAsBoolean()));
            }
            return Json.obj("list", list);
        });
        b.post("user/deleteCareGiver", r -> {
            JsonObject giver = byName(s, r.need("careGiverUsername"));
            JsonObject dependant = byName(s, r.need("dependentUsername"));
            if (giver == null || dependant == null) throw new Backend.Fail(404, "No such user");
            JsonArray deps = giver.getAsJsonArray("dependants");
            for (int i = 0; i < deps.size(); i++) {
                if (Json.matches(deps.get(i).getAsJsonObject(), "userID", Json.str(dependant, "userID"))) {
                    deps.remove(i);
                    return ok("Care giver removed");
                }
            }
            throw new Backend.Fail(404, "Not in the care team");
        });
        b.get("provider/getPatientProfile/{clinicID}/{userID}/{patientID}", r -> profile(user(s, r.need("patientID"))));
        b.post("user/getLoginDevices", r -> {
            JsonObject u = named(s, r.need("username"));
            return Json.obj("devices", Store.array(toRows(u.getAsJsonArray("tokens"))));
        });
        b.get("user/getCareTeam", r -> {
            JsonObject me = byName(s, r.need("userName"));
            if (me == null) throw new Backend.Fail(404, "No user named " + r.str("userName"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : s.table("users")) {
                for (JsonElement e : u.getAsJsonArray("dependants")) {
                    if (Json.matches(e.getAsJsonObject(), "userID", Json.str(me, "userID"))) {
                        list.add(dependant(u, e.getAsJsonObject().get("authorized").getAsBoolean()));
                    }
                }
            }
            return Json.obj("list", list);
        });
    }

    static JsonObject ok(String message) {
        return Json.obj("status", "success", "message", message);
    }

    static JsonObject user(Store s, String userID) {
        JsonObject u = s.find("users", "userID", userID);
        if (u == null) throw new Backend.Fail(404, "User not found: " + userID);
        return u;
    }

    /** The user named by user name or e-mail, or (as the provider screens send a patient) by user id. */
    static JsonObject named(Store s, String nameOrID) {
        JsonObject u = byName(s, nameOrID);
        return u != null ? u : user(s, nameOrID);
    }

    /** The user whose user name, or profile e-mail, is name. */
    static JsonObject byName(Store s, String name) {
        if (name == null) return null;
        for (JsonObject u : s.table("users")) {
            if (Json.matches(u, "userName", name.trim())) return u;
        }
        for (JsonObject u : s.table("users")) {
            if (Json.matches(u.getAsJsonObject("profile"), "email", name.trim())) return u;
        }
        return null;
    }

    private static List<JsonObject> toRows(JsonArray a) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : a) rows.add(e.getAsJsonObject());
        return rows;
    }

    static List<String> clinicsOf(JsonObject user) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray("clinics")) ids.add(e.getAsString());
        return ids;
    }

    private static JsonObject login(Store s, String userID) {
        String temp = Json.str(user(s, userID), "tempPassword");
        return Json.obj("userID", userID, "tempPassword", temp == null ? "" : temp, "activated", "true");
    }

    /** The profile as the app reads it: extraData as a JSON string. */
    static JsonObject profile(JsonObject user) {
        JsonObject p = user.getAsJsonObject("profile").deepCopy();
        p.addProperty("extraData", extraData(p).toString());
        p.addProperty("userID", Json.str(user, "userID"));
        p.addProperty("userName", Json.str(user, "userName"));
        if (!p.has("imageURL") || p.get("imageURL").isJsonNull()) p.addProperty("imageURL", "");
        // the numeric fields the app parses: as stored, else their defaults
        if (Json.first(p, "height") == null) p.addProperty("height", "0");
        if (Json.first(p, "weight") == null) p.addProperty("weight", "0");
        if (Json.first(p, "pregnant") == null) p.addProperty("pregnant", -1);
        return p;
    }

    /**
     * A provider account is a user whose profile npi is a seeded provider's: its profile answer
     * carries the provider's extended info (npi, degrees) in extraData, as the app reads it.
     */
    static JsonObject providerProfile(Store s, JsonObject profile) {
        String npi = Json.str(profile, "npi");
        JsonObject provider = npi == null ? null : s.find("providers", "npi", npi);
        if (provider == null) return profile;
        JsonObject extra = parseObject(Json.str(profile, "extraData"));
        JsonObject info = Json.obj("npi", npi);
        if (provider.has("degrees")) info.add("degrees", provider.get("degrees"));
        extra.add("extendedProfileInfo", info);
        profile.addProperty("extraData", extra.toString());
        return profile;
    }

    static JsonObject dependant(JsonObject d, boolean authorized) {
        JsonObject p = d.getAsJsonObject("profile");
        return Json.obj("token", Json.str(d, "userID"), "username", Json.str(d, "userName"), "email", Json.first(p, "profileEmail", "email"),
                "firstName", Json.str(p, "firstName"), "lastName", Json.str(p, "lastName"), "gender", Json.str(p, "gender"),
                "dob", Json.first(p, "stringDob", "birthdate"), "imageUrl", Json.str(p, "imageURL") == null ? "" : Json.str(p, "imageURL"), "cell", Json.str(p, "cellNumber"),
                "extraData", extraData(p).toString(), "authorized", authorized);
    }

    static JsonObject extraData(JsonObject p) {
        JsonElement e = p.get("extraData");
        if (e == null || e.isJsonNull()) return new JsonObject();
        return e.isJsonObject() ? e.getAsJsonObject() : parseObject(e.getAsString());
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException ex) {
            return new JsonObject();
        }
    }

    /** A new user's secure-chat RSA key pair, as the app's chat reads it: Base64 of PKCS#8 (private) and X.509 (public). */
    private static void addChatKeys(JsonObject profile) throws java.security.GeneralSecurityException {
        java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        java.security.KeyPair keys = generator.generateKeyPair();
        profile.addProperty("privateKey", java.util.Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
        profile.addProperty("publicKey", java.util.Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
    }

    /** Singapore NRIC/FIN check: letter, 7 digits, check letter. */
    static boolean validNric(String nric) {
        String n = nric.trim().toUpperCase();
        if (!n.matches("[STFG]\\d{7}[A-Z]")) return false;
        int[] w = {2, 7, 6, 5, 4, 3, 2};
        int sum = 0;
        for (int i = 0; i < 7; i++) sum += (n.charAt(i + 1) - '0') * w[i];
        char first = n.charAt(0);
        if (first == 'T' || first == 'G') sum += 4;
        int rem = sum % 11;
        char expected = (first == 'S' || first == 'T' ? "JZIHGFEDCBA" : "XWUTRQPNMLK").charAt(rem);
        return n.charAt(8) == expected;
    }
}
