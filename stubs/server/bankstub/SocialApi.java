package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in bank server (not the bank's code): the social payment service, reached
 * through qpay/customer by request type: 30 status, 32 phone check (sends a code), 35 unlink,
 * 36 link the receiving account, 37 link a phone or Facebook account, 38 contacts that can be
 * paid by phone. The state sits in the customer's "social" object (seed: a customer's "social",
 * e.g. {"facebook": id}); answers follow model/khanpay/*. It also stands in for Facebook's Graph
 * friends list (GET graph/{uid}/friends, which the Facebook stand-in sends here): the other
 * customers who linked a Facebook id, as {"data": [{id, name, picture: {data: {url}}}]}.
 */
final class SocialApi {

    private SocialApi() {
    }

    static void register(Router r, final Store s) {
        // Any caller gets this list without an access token, unlike Facebook's Graph API, which
        // requires one. The list holds every other customer with a linked Facebook id, whether or
        // not they are friends of uid, and an unknown uid still gets the full list. Facebook lists
        // only friends who also use the app. Each entry here carries a picture whose url is always
        // empty, and no fields query is read. Facebook returns a picture only when the fields
        // parameter asks for it, and then gives a real image address.
        r.add("GET", "graph/{uid}/friends", Router.Access.OPEN, req -> {
            JsonArray data = new JsonArray();
            for (Store.Customer o : s.customers.values()) {
                String id = J.str(social(o), "facebook");
                if (id != null && !id.equals(req.var("uid"))) {
                    data.add(J.of("id", id, "name", TransferApi.name(o), "picture", J.of("data", J.of("url", ""))));
                }
            }
            return J.of("data", data);
        });
    }

    static JsonObject handle(Store s, Store.Customer c, String type, JsonObject d) {
        JsonObject soc = social(c);
        switch (type) {
            case "30":
                return QPayApi.ok(type, status(s, c, soc));
            case "32": {
                String phone = CustomerApi.require(J.str(d, "phone_number", J.str(d, "social_account", c.phone)), "phone_number");
                s.makeCode("social:" + c.id + ":" + phone, phone);
                return QPayApi.ok(type, J.of("verification_type", "SMS"));
            }
            case "36": {
                Store.Account a = s.ownAccount(c, J.str(d, "account_number"));
                soc.addProperty("account", a.number);
                return QPayApi.ok(type, status(s, c, soc));
            }
            case "37": {
                String kind = J.str(d, "social_type", "PHONE").toUpperCase();
                String id = CustomerApi.require(J.str(d, "social_account"), "social_account");
                if (kind.startsWith("PHONE")) {
                    if (!s.useCode("social:" + c.id + ":" + id, J.str(d, "verification_code"))) {
                        return QPayApi.fail("Баталгаажуулах код буруу / Wrong code");
                    }
                    for (Store.Customer o : s.customers.values()) {
                        if (o != c && id.equals(J.str(social(o), "phone"))) {
                            return QPayApi.fail("This phone is linked to another customer");
                        }
                    }
                    soc.addProperty("phone", id);
                } else if (kind.startsWith("LOCATION")) {
                    // the location is linked under the customer's full name, which nearby payers see
                    soc.addProperty("name", id);
                } else {
                    soc.addProperty("facebook", id);
                }
                String acc = J.str(d, "account_number");
                if (acc == null && s.accounts.containsKey(J.str(d, "object_id", "")) && s.accounts.get(J.str(d, "object_id")).ownerId == c.id) {
                    acc = J.str(d, "object_id");
                }
                if (acc != null) {
                    soc.addProperty("account", s.ownAccount(c, acc).number);
                }
                return QPayApi.ok(type, null);
            }
            case "35": {
                if ("1".equals(J.str(d, "facebook_flag"))) {
                    soc.remove("facebook");
                }
                if ("1".equals(J.str(d, "phone_flag"))) {
                    soc.remove("phone");
                }
                if ("1".equals(J.str(d, "location_flag"))) {
                    soc.remove("account");
                }
                return QPayApi.ok(type, status(s, c, soc));
            }
            case "38": {
                JsonArray out = new JsonArray();
                int seq = 0;
                for (Store.Customer o : s.customers.values()) {
                    String phone = J.str(social(o), "phone");
                    if (o != c && phone != null) {
                        out.add(J.of("id", o.id, "displayName", TransferApi.name(o), "phoneNumber", phone,
                                "contact_name", phone, "contact_logo", "", "sequence_type", seq++, "isFromServer", true));
                    }
                }
                return QPayApi.ok(type, J.of("contacts", out));
            }
            default:
                throw new Router.ApiError(400, "Unknown request type: " + type);
        }
    }

    /**
     * The receiver of a social payment: object_type 10 = a Facebook id, 11 = a phone (as linked,
     * or its MD5/SHA-1/SHA-256 hex), 12 = an account.
     */
    static JsonObject resolve(Store s, String type, String id) {
        if (id == null || id.isEmpty()) {
            throw new Router.ApiError(400, "object_id is required");
        }
        String account = null;
        Store.Customer who = null;
        if ("12".equals(type)) {
            Store.Account a = s.accounts.get(id);
            if (a != null) {
                account = a.number;
                who = s.customers.get(a.ownerId);
            }
        } else {
            for (Store.Customer c : s.customers.values()) {
                JsonObject soc = social(c);
                String v = J.str(soc, "10".equals(type) ? "facebook" : "phone");
                if (v != null && (id.equalsIgnoreCase(v) || id.equalsIgnoreCase(hex("MD5", v)) || id.equalsIgnoreCase(hex("SHA-1", v))
                        || id.equalsIgnoreCase(hex("SHA-256", v)))) {
                    who = c;
                    account = J.str(soc, "account", s.defaultAccount(c));
                    break;
                }
            }
        }
        if (who == null || account == null) {
            throw new Router.ApiError(404, "Хүлээн авагч олдсонгүй / Receiver not found");
        }
        return J.of("merchant_name", TransferApi.name(who), "account_name", TransferApi.name(who), "account_number", account,
                "amount", "0", "description", "", "invoice_id", "SOC" + account);
    }

    private static String hex(String algorithm, String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance(algorithm).digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static JsonObject social(Store.Customer c) {
        if (!c.qpay.has("social")) {
            c.qpay.add("social", new JsonObject());
        }
        return c.qpay.getAsJsonObject("social");
    }

    private static JsonObject status(Store s, Store.Customer c, JsonObject soc) {
        String acc = J.str(soc, "account", s.defaultAccount(c));
        return J.of("facebook_flag", soc.has("facebook") ? "1" : "0", "facebook_uid", J.str(soc, "facebook"),
                "phone_flag", soc.has("phone") ? "1" : "0", "phone_number", J.str(soc, "phone"),
                "location_flag", soc.has("account") ? "1" : "0", "location_account_id", acc,
                "location_name", J.str(soc, "name", TransferApi.name(c)), "social_object_type", "ACCOUNT",
                "social_object_flag", acc == null ? "0" : "1", "social_object_id", acc, "social_account_number", acc);
    }
}
