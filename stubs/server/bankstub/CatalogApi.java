package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;

import static bankstub.Router.Access.CLIENT;
import static bankstub.Router.Access.CLIENT_OR_LAPSED;

/**
 * Part of the stand-in bank server (not the bank's code): catalog/* (entities such as Bank,
 * ITCategory, LoanPurpose, FAQ; branch and ATM locations; provinces; contacts; feedback; account
 * products), all read from the seed's "catalog" part.
 */
final class CatalogApi {

    private CatalogApi() {
    }

    static void register(Router r, final Store s) {
        final JsonObject cat = J.obj(s.seed, "catalog");
        r.add("GET", "v1/catalog/entities/{name}", CLIENT, req -> {
            JsonElement e = J.get(J.obj(cat, "entities"), req.var("name"));
            if (e == null) {
                throw new Router.ApiError(404, "Unknown entity: " + req.var("name"));
            }
            return e.deepCopy();
        });
        r.add("GET", "v1/catalog/locations", CLIENT, req -> J.obj(cat, "locations").deepCopy());
        // Branches by code: a province code (its branches), a branch code, or a service flag
        // (atm, currency, card, international, saving) that must be "1".
        r.add("GET", "v1/catalog/branches/{code}", CLIENT, req -> {
            String code = req.var("code");
            JsonArray out = new JsonArray();
            collect(J.arr(J.obj(cat, "locations"), "provinces"), code, false, out);
            return out;
        });
        r.add("GET", "v1/catalog/provinces/{id}", CLIENT, req -> {
            int parent = TransferApi.intOr(req.var("id"), 0);
            JsonArray out = new JsonArray();
            for (JsonElement e : J.arr(cat, "provinces")) {
                JsonObject p = e.getAsJsonObject();
                if (J.integer(p, "parent", 0) == parent) {
                    out.add(J.of("code", J.integer(p, "code", 0), "nameMN", J.str(p, "nameMN"), "nameEN", J.str(p, "nameEN"),
                            "zipcode", J.str(p, "zipcode", "")));
                }
            }
            return out;
        });
        r.add("GET", "v1/catalog/contacts", CLIENT, req -> J.obj(cat, "contacts").deepCopy());
        r.add("POST", "v1/catalog/feedback", CLIENT_OR_LAPSED, req -> {
            JsonObject b = req.obj();
            // a text, or the poll's rating (sent as the title) alone
            CustomerApi.require(J.str(b, "message", "") + J.str(b, "title", ""), "message or title");
            JsonObject f = b.deepCopy();
            f.addProperty("received", LocalDateTime.now().format(Store.ISO));
            // the poll at logout may be sent after the logout dropped or revoked the token: its sender is then known by the phone it carries
            Store.Customer from = req.customer;
            for (Store.Customer c : s.customers.values()) {
                if (from == null && c.phone != null && c.phone.equals(J.str(b, "phone_number"))) {
                    from = c;
                }
            }
            if (from != null) {
                f.addProperty("customerId", from.id);
                from.pollAsked = false;
            }
            s.list("feedback").add(f);
            System.out.println("[feedback] " + f);
            return null;
        });
        r.add("GET", "v1/catalog/account/types/{type}/products", CLIENT, req -> {
            int type = TransferApi.intOr(req.var("type"), -1);
            JsonArray out = new JsonArray();
            for (JsonElement e : J.arr(s.seed, "accountProducts")) {
                if (J.integer(e.getAsJsonObject(), "acctTypeID", -2) == type) {
                    out.add(e.deepCopy());
                }
            }
            return out;
        });
        r.add("GET", "v1/catalog/account/products/savings", CLIENT, req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : J.arr(s.seed, "accountProducts")) {
                if (J.bool(e.getAsJsonObject(), "savings", false)) {
                    out.add(e.deepCopy());
                }
            }
            return out;
        });
    }

    private static void collect(JsonArray provinces, String code, boolean all, JsonArray out) {
        for (JsonElement e : provinces) {
            JsonObject p = e.getAsJsonObject();
            boolean here = all || code.equals(J.str(p, "code")) || code.equals(J.str(p, "pid"));
            for (JsonElement b : J.arr(p, "branches")) {
                JsonObject br = b.getAsJsonObject();
                if (here || code.equals(J.str(br, "code")) || "1".equals(J.str(br, code))) {
                    out.add(br.deepCopy());
                }
            }
            collect(J.arr(p, "provinces"), code, here, out);
        }
    }
}
