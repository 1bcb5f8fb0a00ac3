// Part of the stand-in backend: card, payment, promotion, subscription and discount-code endpoints.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Every card check and charge is declined (HTTP 402) unless a test has called
 * Backend.setPaid(true); accepted charges are rows of the "charges" table.
 */
final class PaymentHandlers {

    private PaymentHandlers() {
    }

    static void register(Backend b) {
        Store s = b.store();
        b.post("payment/validateCreditCard", r -> {
            JsonObject u = AccountHandlers.user(s, r.need("userID"));
            // a card on file: a customer made from a card token, or a card the app's card forms saved on the profile
            String card = Json.first(AccountHandlers.extraData(u.getAsJsonObject("profile")), "creditCardInfo");
            if (!s.paid || (Json.str(u, "customerID") == null && card == null)) throw new Backend.Fail(402, "Credit card not valid or expired");
            return Json.obj("status", "success", "customerID", Json.str(u, "customerID"), "authorized", r.str("amount"));
        });
        b.post("payment/createCustomer", r -> {
            JsonObject u = AccountHandlers.user(s, r.need("userID"));
            String token = r.need("token");
            if (!s.paid) throw new Backend.Fail(402, "Card declined");
            String customer = "cus_" + s.newId();
            u.addProperty("customerID", customer);
            u.addProperty("cardToken", token);
            return Json.obj("customerID", customer, "id", customer, "email", r.str("email"), "description", r.str("description"));
        });
        // a PaymentAPI amount is in cents
        b.post("payment/confirm", r -> Json.obj("chargeID", charge(s, r.need("userID"), r.str("clinicID"),
                String.valueOf(Double.parseDouble(r.need("amount")) / 100), r.str("description"), null)));
        b.post("payment/chargePatient", r -> Json.obj("status", "success",
                "chargeID", charge(s, Json.first(r.body(), "patientID", "userID"), r.str("clinicID"), r.str("amount"), r.str("description"), null)));
        b.post("payment/nexioPayment", r -> Json.obj("status", "success",
                "chargeID", charge(s, r.need("userID"), r.str("clinicID"), r.str("amount"), r.str("description"), r.str("encounterID"))));
        b.post("payment/nexioPaymentUrl", r -> paymentPage(s, b, r, "nexio"));
        b.post("payment/facPaymentUrl", r -> paymentPage(s, b, r, "fac"));
        b.post("payment/nexioTransactionStatus", r -> {
            String id = Json.first(r.body(), "transctionID", "transactionID");
            JsonObject t = id == null ? null : s.find("transactions", "transactionID", id);
            if (t == null) throw new Backend.Fail(404, "No such transaction");
            t.addProperty("status", s.paid ? "success" : "declined");
            return Json.obj("transactionID", id, "transactonStatus", Json.str(t, "status"));
        });
        b.get("payment/page/{transactionID}", r -> {
            JsonObject t = s.find("transactions", "transactionID", r.need("transactionID"));
            if (t == null) throw new Backend.Fail(404, "No such transaction");
            String html = "<html><body><h1>Payment</h1><p>Amount: " + Json.str(t, "amount") + "</p><p>Status: "
                    + (s.paid ? "paid" : "declined") + "</p><a id=\"submit\" href=\"" + b.baseUrl() + "payment/result/"
                    + Json.str(t, "transactionID") + "?" + result(t, s.paid) + "\">Submit</a></body></html>";
            return new Backend.Reply("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        b.get("payment/result/{transactionID}", r -> {
            JsonObject t = s.find("transactions", "transactionID", r.need("transactionID"));
            if (t == null) throw new Backend.Fail(404, "No such transaction");
            String status = r.str("status") == null ? "approved" : r.str("status");
            t.addProperty("status", status);
            String html = "<html><body><p>Payment " + status + "</p></body></html>";
            return new Backend.Reply("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        b.get("payment/getSphereCardInfo/{transactionID}", r -> {
            JsonObject t = s.find("transactions", "transactionID", r.need("transactionID"));
            if (t == null) throw new Backend.Fail(404, "No such transaction");
            if (!s.paid) throw new Backend.Fail(402, "Card declined");
            return Json.obj("paymentInfo", Json.obj("transactionID", Json.str(t, "transactionID"), "amount", Json.str(t, "amount"), "status", "approved").toString());
        });
        b.get("payment/getCharges/{userID}", r -> {
            AccountHandlers.user(s, r.need("userID"));
            List<JsonObject> list = s.where("charges", "userID", r.str("userID"));
            java.util.Collections.reverse(list);
            return Json.obj("list", Store.array(list));
        });
        b.post("subscription/getDiscountFees", r -> {
            JsonObject u = AccountHandlers.user(s, r.need("userID"));
            double fee = Double.parseDouble(r.need("fee"));
            JsonObject sub = u.getAsJsonObject("subscription");
            JsonObject plan = sub == null ? null : s.find("plans", "id", Json.str(sub, "planID"));
            if (plan != null) fee = fee * (100 - Double.parseDouble(Json.str(plan, "percentDiscount"))) / 100;
            return Json.obj("fee", fee);
        });
        b.get("payment/getDiscountPoints/{clinicID}/{userID}", r -> Store.array(s.where("discountPoints", "clinicID", r.need("clinicID"))));
        b.get("payment/getPromoCodes/{clinicID}/{userID}", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : s.where("promoCodes", "clinicID", r.need("clinicID"))) list.add(promo(s, p));
            return Json.obj("list", list);
        });
        b.get("payment/getPromotionCount/{userID}", r -> {
            JsonObject p = s.find("promoCodes", "code", r.need("code"));
            if (p == null) throw new Backend.Fail(404, "No such promo code");
            int used = 0;
            for (JsonObject use : s.where("promoUses", "code", r.str("code"))) if (Json.matches(use, "userID", r.str("userID"))) used++;
            return Json.obj("count", used);
        });
        b.post("payment/incrementPromotionCount", r -> {
            JsonObject p = s.find("promoCodes", "code", r.need("code"));
            if (p == null) throw new Backend.Fail(404, "No such promo code");
            if (s.where("promoUses", "code", r.str("code")).size() >= p.get("maxUsageCount").getAsInt()) throw new Backend.Fail(409, "Promo code used up");
            s.add("promoUses", Json.obj("code", r.str("code"), "userID", r.need("userID")));
            return promo(s, p);
        });
        b.get("subscription/getSubscriptions/{clinicID}/{userID}", r -> Json.obj("list", Store.array(s.where("plans", "clinicID", r.need("clinicID")))));
        b.post("subscription/subscriptionCall", r -> {
            JsonObject u = AccountHandlers.user(s, r.need("userID"));
            JsonObject plan = s.find("plans", "id", r.need("planID"));
            if (plan == null) throw new Backend.Fail(404, "No such plan");
            charge(s, Json.str(u, "userID"), r.str("clinicID"), Json.str(plan, "amount"), "Subscription " + Json.str(plan, "name"), r.str("encounterID"));
            u.add("subscription", Json.obj("planID", plan.get("id"), "since", System.currentTimeMillis(), "used", 0));
            // the profile screen reads the plan from the profile's extraData
            JsonObject extra = AccountHandlers.extraData(u.getAsJsonObject("profile"));
            extra.add("planID", plan.get("id"));
            extra.addProperty("planName", Json.str(plan, "name"));
            u.getAsJsonObject("profile").add("extraData", extra);
            return Json.obj("id", plan.get("id"), "name", Json.str(plan, "name"), "amount", Json.str(plan, "amount"),
                    "totalCharged", Json.str(plan, "amount"), "percentDiscount", Json.str(plan, "percentDiscount"),
                    "interval", Json.str(plan, "interval"), "maxEncouters", plan.get("maxEncouters"));
        });
        b.post("subscription/increment", r -> {
            JsonObject u = AccountHandlers.user(s, r.need("userID"));
            JsonObject sub = u.getAsJsonObject("subscription");
            if (sub == null) throw new Backend.Fail(404, "No subscription");
            JsonObject plan = s.find("plans", "id", Json.str(sub, "planID"));
            int used = sub.get("used").getAsInt();
            if (plan != null && used >= plan.get("maxEncouters").getAsInt()) throw new Backend.Fail(409, "No visits left in the subscription");
            sub.addProperty("used", used + 1);
            return Json.obj("status", "success", "used", used + 1);
        });
        b.get("subscription/getEmployeeCode/{clinicID}/{userID}", r -> {
            JsonObject c = s.find("employeeCodes", "code", r.need("code"));
            if (c == null || !Json.matches(c, "clinicID", r.need("clinicID"))) throw new Backend.Fail(404, "Not a valid code");
            return c;
        });
    }

    /** Records a charge when payments are switched on; otherwise declines. Answers the charge id. */
    static String charge(Store s, String userID, String clinicID, String amount, String description, String encounterID) {
        AccountHandlers.user(s, userID);
        if (!s.paid) throw new Backend.Fail(402, "Payment declined");
        String id = "ch_" + s.newId();
        s.add("charges", Json.obj("chargeID", id, "userID", userID, "clinicID", clinicID, "amount", amount,
                "description", description, "encounterID", encounterID, "created", System.currentTimeMillis()));
        return id;
    }

    private static JsonObject paymentPage(Store s, Backend b, Backend.Req r, String kind) {
        AccountHandlers.user(s, r.need("userID"));
        String id = s.newId();
        s.add("transactions", Json.obj("transactionID", id, "kind", kind, "userID", r.str("userID"), "amount", r.str("amount"),
                "encounterID", r.str("encounterID"), "status", "pending"));
        String url = b.baseUrl() + "payment/page/" + id;
        return Json.obj("url", url, "transactionID", id, "paymentUrl", url);
    }

    /**
     * The query the card form sends its page to: declined = status=failure; a saved Nexio card =
     * cardInfo (Base64 of {"token": {cardType, lastFour, token}}); an approved FAC charge = status.
     */
    private static String result(JsonObject t, boolean paid) throws java.io.UnsupportedEncodingException {
        if (!paid) return "status=failure";
        if (!"nexio".equals(Json.str(t, "kind"))) return "status=transaction_approved";
        String card = Json.obj("token", Json.obj("cardType", "Visa", "lastFour", "4242", "token", "card_" + Json.str(t, "transactionID"))).toString();
        String b64 = java.util.Base64.getEncoder().encodeToString(card.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return "cardInfo=" + java.net.URLEncoder.encode(b64, "UTF-8");
    }

    private static JsonObject promo(Store s, JsonObject p) {
        JsonObject out = p.deepCopy();
        out.addProperty("usageCount", s.where("promoUses", "code", Json.str(p, "code")).size());
        return out;
    }
}
