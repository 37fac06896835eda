package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

import static bankstub.Router.Access.CLIENT;
import static bankstub.Router.Access.CUSTOMER;

/**
 * Part of the stand-in bank server (not the bank's code): transfers (within the bank, own
 * accounts, loan repayment, interbank, card, international), templates (payments/template) and
 * rates. Each transfer checks the balance, converts with the server's rates, moves the money and
 * records the movements on both sides.
 */
final class TransferApi {

    private TransferApi() {
    }

    static void register(Router r, final Store s) {
        // model/transfer/Transfer: transferType, fromAccount, toAccount, tranCurrency, amount ...
        r.add("POST", "v1/transfer/domestic", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject b = req.obj();
            password(s, c, b);
            Store.Account from = source(s, c, J.str(b, "fromAccount"));
            String toNo = CustomerApi.require(J.str(b, "toAccount"), "toAccount").trim();
            Store.Account to = s.accounts.get(toNo);
            if (to == null) {
                throw new Router.ApiError(404, "Хүлээн авах данс олдсонгүй / Receiver account not found: " + toNo);
            }
            if (to == from) {
                throw new Router.ApiError(400, "The accounts are the same");
            }
            String tranCur = J.str(b, "tranCurrency", from.currency);
            double amount = amount(b);
            if ("L".equals(to.type) && to.balance + s.convert(amount, tranCur, to.currency) > 0.005) {
                throw new Router.ApiError(400, "The payment is more than the loan balance " + (-to.balance));
            }
            double debit = s.cost(amount, from.currency, tranCur);
            double credit = s.convert(amount, tranCur, to.currency);
            checkFunds(from, debit);
            String desc = J.str(b, "description", "Шилжүүлэг / Transfer");
            Store.Customer receiver = s.customers.get(to.ownerId);
            Store.Movement out = s.record(from, -debit, desc, to.number, name(receiver));
            s.record(to, credit, desc, from.number, name(c));
            String own = J.str(J.obj(s.seed, "settings"), "bankCode");
            saveTemplate(s, c, b, "91045", from, to.number, J.str(b, "toAccountName", name(receiver)), to.currency, own, bankName(s, own));
            return result(s, out, from, debit, credit, to.currency);
        });
        r.add("POST", "v1/transfer/interbank", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject b = req.obj();
            password(s, c, b);
            Store.Account from = source(s, c, J.str(b, "fromAccount"));
            String toNo = CustomerApi.require(J.str(b, "toAccount"), "toAccount").trim();
            String tranCur = J.str(b, "tranCurrency", "MNT");
            if (!"MNT".equalsIgnoreCase(tranCur)) {
                throw new Router.ApiError(400, "Interbank transfers are in MNT");
            }
            String bank = CustomerApi.require(J.str(b, "bankCode"), "bankCode");
            double amount = amount(b);
            double fee = J.dbl(J.obj(s.seed, "settings"), "interbankFee", 100);
            double debit = s.cost(amount, from.currency, tranCur);
            double feeDebit = s.cost(fee, from.currency, "MNT");
            checkFunds(from, debit + feeDebit);
            String desc = J.str(b, "description", "Банк хоорондын шилжүүлэг / Interbank transfer");
            String bankName = bankName(s, bank);
            Store.Movement out = s.record(from, -debit, desc, toNo, J.str(b, "toAccountName", "") + " (" + bankName + ")");
            if (feeDebit > 0) {
                s.record(from, -feeDebit, "Шимтгэл / Fee", "", "");
            }
            saveTemplate(s, c, b, "91046", from, toNo, J.str(b, "toAccountName", ""), "MNT", bank, bankName);
            return result(s, out, from, debit + feeDebit, amount, tranCur);
        });
        // model/card/CardTransfer: fromAccountOrCard, toAccountOrCard, tranCurrency, amount, card
        r.add("POST", "v1/cards/transfer", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject b = req.obj();
            password(s, c, b);
            Store.Account from = source(s, c, cardOrAccount(s, J.str(b, "fromAccountOrCard")));
            String toKey = CustomerApi.require(J.str(b, "toAccountOrCard"), "toAccountOrCard").trim();
            Store.Account to = s.accounts.get(cardOrAccount(s, toKey));
            if (to == null) {
                throw new Router.ApiError(404, "Receiver card or account not found: " + toKey);
            }
            String tranCur = J.str(b, "tranCurrency", J.str(b, "currencyFrom", from.currency));
            double amount = amount(b);
            double debit = s.cost(amount, from.currency, tranCur);
            double credit = s.convert(amount, tranCur, to.currency);
            checkFunds(from, debit);
            String desc = "Карт шилжүүлэг / Card transfer " + mask(toKey);
            Store.Movement out = s.record(from, -debit, desc, to.number, name(s.customers.get(to.ownerId)));
            s.record(to, credit, "Карт шилжүүлэг / Card transfer", from.number, name(c));
            if (J.bool(b, "template", false)) {
                JsonObject t = J.of("templatename", J.str(b, "templateName", "Card " + mask(toKey)),
                        "txncode", J.bool(b, "card", true) ? "91048" : "91052", "forto", "F",
                        "faccntno", J.str(b, "fromAccountOrCard"), "fcurcode", from.currency, "famount", amount,
                        "toaccntno", toKey, "toaccntname", J.str(b, "toAccountName", ""), "tocurcode", to.currency,
                        "toamount", credit, "tobank", "", "tobankname", "", "description", desc);
                addTemplate(s, c, t);
            }
            return result(s, out, from, debit, credit, to.currency);
        });
        // model/transfer/InternationalTransfer
        r.add("POST", "v1/transfer/international", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject b = req.obj();
            password(s, c, b);
            Store.Account from = source(s, c, J.str(b, "fromAccount"));
            String toCur = CustomerApi.require(J.str(b, "toCurrency"), "toCurrency").toUpperCase();
            if ("MNT".equals(toCur)) {
                throw new Router.ApiError(400, "International transfers are in foreign currency");
            }
            CustomerApi.require(J.str(b, "receiverName"), "receiverName");
            double amount = amount(b);
            // Fee in USD by who pays: OUR / GOUR = the sender (chargeType 1 / 2), BEN = the receiver.
            String charge = J.str(b, "chargeType", "1");
            double feeUsd = "0".equals(charge) || "BEN".equalsIgnoreCase(charge) ? 0
                    : J.dbl(J.obj(s.seed, "settings"), "internationalFeeUsd", 20) * ("2".equals(charge) || "GOUR".equalsIgnoreCase(charge) ? 2 : 1);
            double debit = s.cost(amount, from.currency, toCur);
            double fee = s.cost(feeUsd, from.currency, "USD");
            checkFunds(from, debit + fee);
            String desc = J.str(b, "description", "SWIFT") + " / " + J.str(b, "receiverName");
            Store.Movement out = s.record(from, -debit, desc, J.str(b, "receiverDetails", ""), J.str(b, "recvBankName", J.str(b, "recvBankCode", "")));
            if (fee > 0) {
                s.record(from, -fee, "SWIFT шимтгэл / SWIFT fee", "", "");
            }
            return result(s, out, from, debit + fee, amount, toCur);
        });

        // ---- templates ----
        r.add("GET", "v1/payments/template", CUSTOMER, req -> {
            List<JsonObject> all = templates(s, req.me());
            int size = Math.max(1, intOr(req.q("page_item_count"), 20));
            int page = Math.max(1, intOr(req.q("page_index"), 1));
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
                out.add(all.get(i));
            }
            return out;
        });
        r.add("POST", "v1/payments/template", CUSTOMER, req -> {
            JsonObject t = fromTrandata(s, req.obj());
            return addTemplate(s, req.me(), t);
        });
        r.add("GET", "v1/payments/{id}", CUSTOMER, req -> {
            String id = req.var("id");
            for (JsonObject t : templates(s, req.me())) {
                if (id.equals(J.str(t, "templateid"))) {
                    return t;
                }
            }
            // the payee catalogue ("Other payments"): a group (root "0") answers its children, a payee itself
            JsonArray children = new JsonArray();
            JsonObject node = null;
            for (JsonElement e : J.arr(s.seed, "paymentCatalog")) {
                JsonObject n = e.getAsJsonObject().deepCopy();
                if (id.equals(J.str(n, "id"))) {
                    node = n;
                } else if (id.equals(J.str(n, "parent"))) {
                    n.remove("parent");
                    children.add(n);
                }
            }
            if (children.size() > 0 || "0".equals(id) || node != null && J.str(node, "account") == null) {
                return children;
            }
            if (node != null) {
                node.remove("parent");
                return node;
            }
            JsonObject p = s.payments.get(id);
            if (p == null || J.integer(p, "customerId", -1) != req.me().id) {
                throw new Router.ApiError(404, "Payment not found: " + id);
            }
            return p;
        });

        // ---- rates ----
        r.add("GET", "v1/rates", CLIENT, req -> J.array(s.rates.values()));
        r.add("GET", "v1/rates/history/{currency}/{start}/{end}", CLIENT, req -> {
            String cur = req.var("currency").toUpperCase();
            JsonObject now = s.rates.get(cur);
            if (now == null) {
                throw new Router.ApiError(404, "Unknown currency: " + cur);
            }
            LocalDate from = AccountsApi.day(req.var("start"));
            LocalDate to = AccountsApi.day(req.var("end"));
            if (to.isBefore(from) || from.plusDays(400).isBefore(to)) {
                throw new Router.ApiError(400, "Bad period");
            }
            JsonArray out = new JsonArray();
            LocalDate today = LocalDate.now();
            for (LocalDate d = from; !d.isAfter(to) && !d.isAfter(today); d = d.plusDays(1)) {
                // The rate of a past day: today's rate moved by a small wave over the days, so the
                // chart has a shape and today's point equals the current rate.
                long back = today.toEpochDay() - d.toEpochDay();
                double f = 1 + 0.004 * Math.sin(back / 3.0 + cur.hashCode() % 7) - 0.004 * Math.sin(cur.hashCode() % 7) - back * 0.0002;
                JsonObject o = now.deepCopy();
                for (String k : new String[] {"buyRate", "sellRate", "cashBuyRate", "cashSellRate", "midRate"}) {
                    if (o.has(k)) {
                        o.addProperty(k, Store.round(J.dbl(now, k, 0) * f));
                    }
                }
                o.addProperty("date", d.format(Store.DAY));
                out.add(o);
            }
            return out;
        });
    }

    static double amount(JsonObject b) {
        double a = J.dbl(b, "amount", 0);
        if (a <= 0) {
            throw new Router.ApiError(400, "Дүн буруу / The amount must be positive");
        }
        return Store.round(a);
    }

    static Store.Account source(Store s, Store.Customer c, String number) {
        if ("1".equals(c.roleId)) {
            throw new Router.ApiError(403, "Энэ нэвтрэх нэрээр гүйлгээ хийх эрхгүй / This login may not make transfers");
        }
        Store.Account a = s.ownAccount(c, CustomerApi.require(number, "fromAccount").trim());
        if (a.isTran != 1 || !"D".equals(a.type)) {
            throw new Router.ApiError(400, "Энэ данснаас гүйлгээ хийх боломжгүй / No transfers from this account");
        }
        return a;
    }

    /** The transaction password (Base64) the transfer must carry. */
    static void password(Store s, Store.Customer c, JsonObject b) {
        s.checkTxnPassword(c, J.str(b, "tranPassword"));
    }

    static void checkFunds(Store.Account a, double debit) {
        if (a.available() + 0.005 < debit) {
            throw new Router.ApiError(400, "Үлдэгдэл хүрэлцэхгүй байна / Insufficient balance");
        }
    }

    static String cardOrAccount(Store s, String key) {
        if (key == null) {
            return null;
        }
        Store.Card card = s.cards.get(key.trim());
        return card != null ? card.account : key.trim();
    }

    static String mask(String n) {
        return n.length() > 8 ? n.substring(0, 4) + "********" + n.substring(n.length() - 4) : n;
    }

    static String name(Store.Customer c) {
        return c == null ? "" : (c.lastName == null ? "" : c.lastName + " ") + c.firstName;
    }

    static String bankName(Store s, String code) {
        for (JsonElement e : J.arr(J.obj(J.obj(s.seed, "catalog"), "entities"), "Bank")) {
            if (e.getAsJsonObject().get("bankCode").getAsString().equals(code)) {
                return J.str(e.getAsJsonObject(), "englishName");
            }
        }
        return "Other bank";
    }

    static JsonObject result(Store s, Store.Movement out, Store.Account from, double debit, double credit, String creditCurrency) {
        JsonObject o = J.of("journalNo", String.valueOf(out.journal), "message", "Гүйлгээ амжилттай / Transfer done",
                "fromAccount", from.number, "debitAmount", Store.round(debit), "debitCurrency", from.currency,
                "creditAmount", credit, "creditCurrency", creditCurrency, "balance", from.balance,
                "avalaibleBalance", Store.round(from.available()), "date", out.time.format(Store.ISO));
        JsonObject kept = o.deepCopy();
        kept.addProperty("customerId", from.ownerId);
        s.payments.put(String.valueOf(out.journal), kept);
        return o;
    }

    static List<JsonObject> templates(Store s, Store.Customer c) {
        List<JsonObject> l = s.templates.get(c.id);
        if (l == null) {
            l = new java.util.ArrayList<JsonObject>();
            s.templates.put(c.id, l);
        }
        return l;
    }

    static JsonObject addTemplate(Store s, Store.Customer c, JsonObject t) {
        int next = 1;
        for (List<JsonObject> l : s.templates.values()) {
            for (JsonObject o : l) {
                next = Math.max(next, J.integer(o, "templateid", 0) + 1);
            }
        }
        CustomerApi.require(J.str(t, "templatename"), "templatename");
        t.addProperty("templateid", next);
        templates(s, c).add(t);
        return t;
    }

    private static void saveTemplate(Store s, Store.Customer c, JsonObject b, String code, Store.Account from,
                                     String to, String toName, String toCur, String bank, String bankName) {
        if (!J.bool(b, "template", false)) {
            return;
        }
        addTemplate(s, c, J.of("templatename", J.str(b, "templateName", toName), "txncode", code, "forto", "F",
                "faccntno", from.number, "fcurcode", from.currency, "famount", J.dbl(b, "amount", 0),
                "toaccntno", to, "toaccntname", toName, "tocurcode", toCur, "toamount", J.dbl(b, "amount", 0),
                "tobank", bank, "tobankname", bankName, "description", J.str(b, "description", "")));
    }

    /** model/transfer/TemplateCreate {templatename, trandata: Trandata} into a Template. */
    static JsonObject fromTrandata(Store s, JsonObject b) {
        JsonObject d = J.obj(b, "trandata");
        // a within-bank template (91045) comes with no bank fields: it is this bank's
        boolean within = "91045".equals(J.str(d, "txncode"));
        String own = J.str(J.obj(s.seed, "settings"), "bankCode");
        return J.of("templatename", J.str(b, "templatename"), "txncode", J.str(d, "txncode"), "forto", J.str(d, "fort", "F"),
                "faccntno", J.str(d, "acntno1"), "fcurcode", J.str(d, "acntcur1"), "famount", J.dbl(d, "amount1", 0),
                "toaccntno", J.str(d, "acntno2"), "toaccntname", J.str(d, "acntname2"), "tocurcode", J.str(d, "acntcur2"),
                "toamount", J.dbl(d, "amount2", 0), "tobank", within ? own : J.str(d, "tobank"),
                "tobankname", within ? bankName(s, own) : J.str(d, "tobankname"),
                "description", J.str(d, "desc"));
    }

    static int intOr(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
