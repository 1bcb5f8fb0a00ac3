// Part of the stand-in backend: the e-mailed temporary password and the two-factor code of the account screens.
package backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * account/forgotPassword sets a temporary password (sign-in then answers it as tempPassword, so the
 * app asks for a new one); account/twoFactor/sendCode and verifyCode check a six-digit code. What
 * would be e-mailed goes to the "outbox" table.
 */
final class AccountCodeHandlers {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountCodeHandlers() {
    }

    static void register(Backend b) {
        Store s = b.store();
        b.post("account/forgotPassword", r -> {
            String email = r.need("email").trim();
            JsonObject u = AccountHandlers.byName(s, email);
            if (u == null) {
                for (JsonObject row : s.table("users")) {
                    if (Json.matches(row.getAsJsonObject("profile"), "profileEmail", email)) u = row;
                }
            }
            if (u == null) throw new Backend.Fail(404, "No account was found for " + email);
            String temp = random("ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789", 10);
            u.addProperty("password", temp);
            u.addProperty("tempPassword", temp);
            s.add("outbox", Json.obj("to", email, "subject", "Your temporary password", "text", temp));
            return AccountHandlers.ok("Temporary password sent");
        });
        b.post("account/twoFactor/sendCode", r -> {
            String email = r.need("email").trim();
            String code = random("0123456789", 6);
            s.remove("twoFactorCodes", "email", email);
            s.add("twoFactorCodes", Json.obj("email", email, "code", code));
            s.add("outbox", Json.obj("to", email, "subject", "Your verification code", "text", code));
            return AccountHandlers.ok("Code sent");
        });
        b.post("account/twoFactor/verifyCode", r -> {
            String email = r.need("email").trim();
            JsonObject row = s.find("twoFactorCodes", "email", email);
            if (row == null || !r.need("code").trim().equals(Json.str(row, "code"))) {
                throw new Backend.Fail(401, "The code is not correct");
            }
            s.remove("twoFactorCodes", "email", email);
            return AccountHandlers.ok("Verified");
        });
    }

    private static String random(String alphabet, int length) {
        StringBuilder out = new StringBuilder(length);
        for (int i = 0; i < length; i++) out.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return out.toString();
    }
}
