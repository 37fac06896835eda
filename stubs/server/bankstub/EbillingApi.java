package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import static bankstub.Router.Access.CUSTOMER;

/**
 * Part of the stand-in bank server (not the bank's code): ebilling/* (customer registration,
 * categories, invoices, addresses, bills and paying them, paid-bill statements and receipts,
 * standing orders). Bills come from the seed's "ebilling.bills" (by customer id); paying one
 * moves the money to the biller's account and records it.
 */
final class EbillingApi {

    private EbillingApi() {
    }

    static void register(Router r, final Store s) {
        final JsonObject eb = J.obj(s.seed, "ebilling");
        r.add("GET", "v1/ebilling/info/customer", CUSTOMER, req -> {
            Store.Customer c = req.me();
            // not registered: 200 with customer null
            JsonObject o = new JsonObject();
            o.add("customer", c.ebilling == null ? JsonNull.INSTANCE : c.ebilling);
            return o;
        });
        Router.Handler save = req -> {
            Store.Customer c = req.me();
            JsonObject b = req.obj().deepCopy();
            CustomerApi.require(J.str(b, "mobile") == null ? J.str(b, "mail_address") : J.str(b, "mobile"), "mobile");
            long now = System.currentTimeMillis();
            b.addProperty("customer_id", String.valueOf(c.id));
            b.addProperty("register", c.register);
            b.addProperty("mobile_masked", Store.mask(J.str(b, "mobile", c.phone)));
            b.addProperty("mail_address_masked", Store.mask(J.str(b, "mail_address", c.email)));
            b.addProperty("created_date", c.ebilling == null ? now : J.lng(c.ebilling, "created_date", now));
            b.addProperty("modified_date", now);
            c.ebilling = b;
            return null;
        };
        r.add("POST", "v1/ebilling/customers/register", CUSTOMER, save);
        r.add("POST", "v1/ebilling/customers/update", CUSTOMER, save);
        r.add("GET", "v1/ebilling/categories", CUSTOMER, req -> J.of("categories", J.copy(eb, "categories")));
        r.add("GET", "v1/ebilling/invoices/category/{id}", CUSTOMER, req -> {
            int id = TransferApi.intOr(req.var("id"), -1);
            JsonArray out = new JsonArray();
            for (JsonElement e : J.arr(eb, "invoices")) {
                if (J.integer(e.getAsJsonObject(), "category_id", -2) == id) {
                    out.add(e.deepCopy());
                }
            }
            return J.of("invoices", out);
        });
        r.add("GET", "v1/ebilling/addresses", CUSTOMER, req -> addresses(eb, req));
        r.add("GET", "v1/ebilling/payments", CUSTOMER, req -> J.of("bills", unpaid(s, req.me())));
        r.add("POST", "v1/ebilling/payments", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject b = req.obj();
            JsonObject bill = findBill(s, c, J.str(b, "id"), J.str(b, "invoice"), J.str(b, "key"));
            if (J.bool(bill, "paid", false) || J.integer(bill, "can_pay", 1) != 1) {
                throw new Router.ApiError(400, "This bill can't be paid");
            }
            Store.Account from = TransferApi.source(s, c, J.str(b, "account"));
            double total = J.dbl(bill, "total_amount", 0);
            double debit = s.cost(total, from.currency, "MNT");
            TransferApi.checkFunds(from, debit);
            JsonObject invoice = invoice(eb, J.integer(bill, "invoice_id", 0));
            String biller = J.str(invoice, "biller_account", "");
            Store.Movement m = s.record(from, -debit, "Төлбөр / Bill " + J.str(bill, "biller_name") + " " + J.str(bill, "bill_key"), biller, J.str(bill, "biller_name"));
            Store.Account to = s.accounts.get(biller);
            if (to != null) {
                s.record(to, s.convert(total, "MNT", to.currency), "Bill " + J.str(bill, "bill_key") + " " + c.register, from.number, TransferApi.name(c));
            }
            bill.addProperty("paid", true);
            s.list("billStatements:" + c.id).add(J.of("bill_id", J.integer(bill, "bill_id", 0), "invoice_id", J.integer(bill, "invoice_id", 0),
                    "bill_key", J.str(bill, "bill_key"), "bill_date", epoch(J.str(bill, "bill_date")), "journal_id", m.journal,
                    "journal_grp_id", m.journal, "journal_date", System.currentTimeMillis(), "status", 0, "correction", 0,
                    "from_account", from.number, "bill_amount", J.dbl(bill, "bill_amount", 0), "tax_amount", J.dbl(bill, "tax_amount", 0),
                    "total_amount", total, "message", "Төлөгдсөн / Paid", "biller_name", J.str(bill, "biller_name")));
            return J.of("bills", unpaid(s, c));
        });
        r.add("GET", "v1/ebilling/payments/details", CUSTOMER, req -> {
            JsonObject bill = findBill(s, req.me(), req.q("bill_id"), req.q("invoice_id"), req.q("bill_key"));
            JsonArray items = new JsonArray();
            int n = 0;
            String[] titles = {"Байгууллага / Biller", "Хэрэглэгчийн дугаар / Customer number", "Огноо / Bill date", "Төлбөр / Amount", "НӨАТ / Tax", "Нийт дүн / Total"};
            for (String k : new String[] {"biller_name", "customer_number", "bill_date", "bill_amount", "tax_amount", "total_amount"}) {
                items.add(J.of("type", k.endsWith("amount") ? "amount" : "text", "title", titles[n], "value", J.str(bill, k, ""),
                        "bill_item_id", J.str(bill, "bill_id") + "-" + (++n)));
            }
            return J.of("items", items);
        });
        r.add("GET", "v1/ebilling/statements", CUSTOMER, req -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : s.list("billStatements:" + req.me().id)) {
                out.add(o);
            }
            return J.of("statements", out);
        });
        r.add("GET", "v1/ebilling/accounts", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonArray out = new JsonArray();
            for (Store.Account a : s.accountsOf(c)) {
                if ("D".equals(a.type) && a.isTran == 1 && "MNT".equals(a.currency)) {
                    out.add(AccountsApi.json(s, c, a));
                }
            }
            return out;
        });
        // qStr = bill_key;invoice_id;yyyy.MM;bill_id;journal_id -> an HTML receipt
        r.add("GET", "v1/ebilling/receipt", CUSTOMER, req -> {
            String[] p = req.q("qStr") == null ? new String[0] : req.q("qStr").split(";");
            if (p.length < 5) {
                throw new Router.ApiError(400, "Bad receipt key");
            }
            for (JsonObject o : s.list("billStatements:" + req.me().id)) {
                if (p[4].equals(J.str(o, "journal_id")) && p[3].equals(J.str(o, "bill_id"))) {
                    return "<html><body><h3>" + J.str(o, "biller_name") + "</h3><p>Bill " + p[0] + " (" + p[2] + ")</p>"
                            + "<p>Amount: " + J.str(o, "bill_amount") + " + VAT " + J.str(o, "tax_amount") + " = <b>" + J.str(o, "total_amount")
                            + " MNT</b></p><p>From account " + J.str(o, "from_account") + ", journal " + p[4] + "</p></body></html>";
                }
            }
            throw new Router.ApiError(404, "Receipt not found");
        });

        // ---- standing orders ----
        r.add("GET", "v1/ebilling/orders", CUSTOMER, req -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : orders(s, req.me())) {
                out.add(o);
            }
            return J.of("orders", out);
        });
        r.add("POST", "v1/ebilling/orders", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject o = order(s, eb, c, req.obj());
            int next = c.id * 1000 + 1;
            for (JsonObject x : orders(s, c)) {
                next = Math.max(next, J.integer(x, "order_id", 0) + 1);
            }
            o.addProperty("order_id", next);
            o.addProperty("created_date", System.currentTimeMillis());
            orders(s, c).add(o);
            return null;
        });
        r.add("PUT", "v1/ebilling/orders/{id}", CUSTOMER, req -> {
            Store.Customer c = req.me();
            int id = TransferApi.intOr(req.var("id"), -1);
            List<JsonObject> l = orders(s, c);
            for (int i = 0; i < l.size(); i++) {
                if (J.integer(l.get(i), "order_id", 0) == id) {
                    JsonObject o = order(s, eb, c, req.obj());
                    o.addProperty("order_id", id);
                    o.addProperty("created_date", J.lng(l.get(i), "created_date", 0));
                    l.set(i, o);
                    return null;
                }
            }
            throw new Router.ApiError(404, "Order not found: " + id);
        });
        r.add("DELETE", "v1/ebilling/orders/{id}", CUSTOMER, req -> {
            int id = TransferApi.intOr(req.var("id"), -1);
            if (!orders(s, req.me()).removeIf(o -> J.integer(o, "order_id", 0) == id)) {
                throw new Router.ApiError(404, "Order not found: " + id);
            }
            return null;
        });
    }

    private static List<JsonObject> orders(Store s, Store.Customer c) {
        return s.list("orders:" + c.id);
    }

    private static JsonObject order(Store s, JsonObject eb, Store.Customer c, JsonObject b) {
        JsonObject o = b.deepCopy();
        s.ownAccount(c, J.str(b, "account"));
        JsonObject inv = invoice(eb, J.integer(b, "invoice_id", 0));
        if (inv.entrySet().isEmpty()) {
            throw new Router.ApiError(400, "Unknown invoice: " + J.str(b, "invoice_id"));
        }
        CustomerApi.require(J.str(b, "bill_key"), "bill_key");
        int day = J.integer(b, "pay_day", 0);
        if (day < 0 || day > 31) { // 0 = month end (or no day)
            throw new Router.ApiError(400, "pay_day must be 0..31");
        }
        o.addProperty("customer_id", String.valueOf(c.id));
        o.addProperty("invoice_name", J.str(inv, "invoice_name"));
        o.addProperty("invoice_name_latin", J.str(inv, "invoice_name_latin"));
        o.addProperty("category_id", J.integer(inv, "category_id", 0));
        o.addProperty("biller_name", J.str(inv, "channel_name"));
        o.addProperty("modified_date", System.currentTimeMillis());
        return o;
    }

    static JsonObject invoice(JsonObject eb, int id) {
        for (JsonElement e : J.arr(eb, "invoices")) {
            if (J.integer(e.getAsJsonObject(), "invoice_id", -1) == id) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static JsonArray unpaid(Store s, Store.Customer c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : J.arr(J.obj(s.seed, "ebilling"), "bills")) {
            JsonObject b = e.getAsJsonObject();
            if (J.integer(b, "customerId", -1) == c.id && !J.bool(b, "paid", false)) {
                JsonObject o = b.deepCopy();
                o.remove("customerId");
                o.remove("paid");
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject findBill(Store s, Store.Customer c, String id, String invoice, String key) {
        for (JsonElement e : J.arr(J.obj(s.seed, "ebilling"), "bills")) {
            JsonObject b = e.getAsJsonObject();
            if (J.integer(b, "customerId", -1) != c.id) {
                continue;
            }
            if (id != null && id.equals(J.str(b, "bill_id"))
                    || id == null && key != null && key.equals(J.str(b, "bill_key")) && (invoice == null || invoice.equals(J.str(b, "invoice_id")))) {
                return b;
            }
        }
        throw new Router.ApiError(404, "Bill not found");
    }

    private static long epoch(String day) {
        try {
            return AccountsApi.day(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        }
    }

    /** Each level of the address tree: city -> district -> khoroo -> bair -> xaalga (+ invoices at that door). */
    private static JsonObject addresses(JsonObject eb, Router.Req req) {
        JsonArray cities = J.arr(eb, "addresses");
        String city = req.q("city");
        String district = req.q("district");
        String khoroo = req.q("khoroo");
        String bair = req.q("bair");
        String door = req.q("xaalga");
        if (city == null) {
            JsonArray out = new JsonArray();
            for (JsonElement e : cities) {
                out.add(J.of("city_id", J.integer(e.getAsJsonObject(), "city_id", 0), "city_name", J.str(e.getAsJsonObject(), "city_name")));
            }
            return J.of("cities", out);
        }
        JsonObject c = pick(cities, "city_id", city);
        if (district == null) {
            JsonArray out = new JsonArray();
            for (JsonElement e : J.arr(c, "districts")) {
                JsonObject d = e.getAsJsonObject();
                out.add(J.of("district_id", J.integer(d, "district_id", 0), "city_id", J.integer(c, "city_id", 0),
                        "district_name_long", J.str(d, "district_name_long"), "district_name_short", J.str(d, "district_name_short")));
            }
            return J.of("districts", out);
        }
        JsonObject d = pick(J.arr(c, "districts"), "district_id", district);
        if (khoroo == null) {
            JsonArray out = new JsonArray();
            for (JsonElement e : J.arr(d, "khoroo")) {
                out.add(J.of("khoroo", J.str(e.getAsJsonObject(), "khoroo")));
            }
            return J.of("khoroo", out);
        }
        JsonObject k = pick(J.arr(d, "khoroo"), "khoroo", khoroo);
        if (bair == null) {
            JsonArray out = new JsonArray();
            for (JsonElement e : J.arr(k, "bair")) {
                out.add(J.of("bair", J.str(e.getAsJsonObject(), "bair")));
            }
            return J.of("bair", out);
        }
        JsonObject b = pick(J.arr(k, "bair"), "bair", bair);
        if (door == null) {
            JsonArray out = new JsonArray();
            for (JsonElement e : J.arr(b, "xaalga")) {
                out.add(J.of("xaalga", e.getAsString()));
            }
            return J.of("xaalga", out);
        }
        JsonArray rel = new JsonArray();
        int n = 0;
        for (JsonElement e : J.arr(b, "invoices")) {
            JsonObject inv = invoice(eb, e.getAsInt());
            String billKey = district + khoroo + bair + door;
            rel.add(J.of("rel_id", ++n, "bill_key", billKey, "invoice_id", e.getAsInt(), "invoice_name", J.str(inv, "invoice_name"),
                    "invoice_name_latin", J.str(inv, "invoice_name_latin"), "channel_name", J.str(inv, "channel_name"),
                    "channel_name_latin", J.str(inv, "channel_name_latin")));
        }
        return J.of("relationship_items", rel);
    }

    private static JsonObject pick(JsonArray a, String key, String value) {
        for (JsonElement e : a) {
            if (value.equals(J.str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        throw new Router.ApiError(404, "Address not found: " + key + "=" + value);
    }
}
