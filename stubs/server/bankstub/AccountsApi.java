package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static bankstub.Router.Access.CUSTOMER;

/**
 * Part of the stand-in bank server (not the bank's code): accounts/* (list, info, balance, name
 * look-up, show/hide/default, opening) and the statements built from the recorded movements.
 * Field names follow model/account/Account and the statement models the screens read.
 */
final class AccountsApi {

    private AccountsApi() {
    }

    static void register(Router r, final Store s) {
        r.add("GET", "v1/accounts", CUSTOMER, req -> {
            Store.Customer c = req.me();
            String type = req.q("type");
            JsonArray out = new JsonArray();
            List<Store.Account> list = s.accountsOf(c);
            // grouped by type (deposits, then loans): the account list heads each group once
            list.sort((x, y) -> x.type.compareTo(y.type));
            for (Store.Account a : list) {
                if (matchesType(a, type)) {
                    out.add(json(s, c, a));
                }
            }
            return J.of("accounts", out);
        });
        r.add("GET", "v1/accounts/{account}", CUSTOMER, req -> {
            Store.Customer c = req.me();
            return J.of("account", json(s, c, s.ownAccount(c, req.var("account"))));
        });
        r.add("GET", "v1/accounts/{account}/balance", CUSTOMER, req -> {
            Store.Customer c = req.me();
            return J.of("account", json(s, c, s.ownAccount(c, req.var("account"))));
        });
        r.add("GET", "v1/accounts/{account}/name", CUSTOMER, req -> name(s, req.var("account"), req.q("bank")));
        r.add("PUT", "v1/accounts/{account}/{action}", CUSTOMER, req -> {
            Store.Customer c = req.me();
            Store.Account a = s.ownAccount(c, req.var("account"));
            String action = req.var("action");
            if ("show".equals(action)) {
                a.isShow = 1;
            } else if ("hide".equals(action)) {
                if (a.number.equals(s.defaultAccount(c))) {
                    throw new Router.ApiError(400, "Үндсэн дансыг нууж болохгүй / The default account can't be hidden");
                }
                a.isShow = 0;
            } else if ("default".equals(action)) {
                if (!"D".equals(a.type) || a.isTran != 1) {
                    throw new Router.ApiError(400, "Only a transferable deposit account can be the default");
                }
                c.qpay.addProperty("defaultAccount", a.number);
                a.isShow = 1;
            } else {
                throw new Router.ApiError(404, "Unknown account action: " + action);
            }
            return null;
        });
        r.add("POST", "v1/accounts", CUSTOMER, req -> open(s, req.me(), req.obj()));

        // ---- statements ----
        r.add("GET", "v1/statements/{account}/10/last", CUSTOMER, req -> {
            Store.Customer c = req.me();
            Store.Account a = s.ownAccount(c, req.var("account"));
            JsonArray out = new JsonArray();
            List<Store.Movement> ms = a.movements;
            for (int i = ms.size() - 1; i >= 0 && out.size() < 10; i--) {
                Store.Movement m = ms.get(i);
                out.add(J.of("tranDate", m.time.format(Store.DAY), "time", m.time.format(Store.TIME),
                        "description", m.description, "relatedAccount", m.contraAccount, "relatedName", m.contraName,
                        "amount", m.amount, "balance", m.balanceAfter,
                        "amountC", m.amount > 0 ? m.amount : 0.0, "amountD", m.amount < 0 ? -m.amount : 0.0,
                        "depAmount", m.amount > 0 ? m.amount : 0.0, "wdlAmount", m.amount < 0 ? -m.amount : 0.0,
                        "journalNo", m.journal));
            }
            return J.of("transactions", out);
        });
        r.add("GET", "v1/accounts/{account}/statement", CUSTOMER,
                req -> statement(s, req.me(), req.var("account"), LocalDate.now().minusDays(30), LocalDate.now()));
        r.add("GET", "v1/accounts/{account}/statement/{start}", CUSTOMER,
                req -> statement(s, req.me(), req.var("account"), day(req.var("start")), LocalDate.now()));
        r.add("GET", "v1/accounts/{account}/statement/{start}/{end}", CUSTOMER,
                req -> statement(s, req.me(), req.var("account"), day(req.var("start")), day(req.var("end"))));
    }

    static boolean matchesType(Store.Account a, String type) {
        if (type == null || type.isEmpty() || "all".equalsIgnoreCase(type)) {
            return true;
        }
        String t = type.toLowerCase();
        if (t.startsWith("dep") || t.equals("d") || t.equals("casa") || t.equals("saving")) {
            return "D".equals(a.type);
        }
        if (t.startsWith("loan") || t.equals("l")) {
            return "L".equals(a.type);
        }
        return type.equalsIgnoreCase(a.type) || type.equalsIgnoreCase(a.category);
    }

    static JsonObject json(Store s, Store.Customer c, Store.Account a) {
        return J.of("number", a.number, "name", a.name, "currency", a.currency, "type", a.type,
                "balance", a.balance, "avalaibleBalance", Store.round(a.available()), "holdBalance", a.hold,
                "isShow", a.isShow, "isTran", a.isTran, "isEnquiry", a.isEnquiry,
                "isDefualt", a.number.equals(s.defaultAccount(c)),
                "product", a.product, "category", a.category, "openDate", a.openDate, "intRate", a.intRate);
    }

    /** The holder's name of an account: of this bank, or of another bank's account in the seed. */
    static JsonObject name(Store s, String number, String bank) {
        String own = J.str(J.obj(s.seed, "settings"), "bankCode", "050000");
        if (bank == null || bank.isEmpty() || bank.equals(own)) {
            Store.Account a = s.accounts.get(number);
            if (a == null || "L".equals(a.type)) {
                throw new Router.ApiError(404, "Данс олдсонгүй / Account not found: " + number);
            }
            Store.Customer holder = s.customers.get(a.ownerId);
            return J.of("account", J.of("number", a.number, "currency", a.currency, "name", a.name),
                    "customer", J.of("custFirstName", holder.firstName, "custLastName", holder.lastName));
        }
        for (JsonElement e : J.arr(s.seed, "otherBankAccounts")) {
            JsonObject o = e.getAsJsonObject();
            if (number.equals(J.str(o, "number")) && bank.equals(J.str(o, "bank"))) {
                return J.of("account", J.of("number", number, "currency", J.str(o, "currency", "MNT")),
                        "customer", J.of("custFirstName", J.str(o, "firstName", ""), "custLastName", J.str(o, "lastName", "")));
            }
        }
        throw new Router.ApiError(404, "Данс олдсонгүй / Account not found: " + number);
    }

    static JsonObject open(Store s, Store.Customer c, JsonObject b) {
        if ("1".equals(c.roleId)) {
            throw new Router.ApiError(403, "Not permitted for this login");
        }
        s.checkTxnPassword(c, J.str(b, "tranPassword"));
        String acctType = CustomerApi.require(J.str(b, "acctType"), "acctType");
        String subCat = J.str(b, "subCat", "");
        String currency = J.str(b, "accountCurrency", "MNT").toUpperCase();
        s.rate(currency, "midRate");
        JsonObject product = null;
        for (JsonElement e : J.arr(s.seed, "accountProducts")) {
            String code = J.str(e.getAsJsonObject(), "accountProduct", "");
            if (code.equals(acctType + subCat) || code.equals(acctType)) {
                product = e.getAsJsonObject();
            }
        }
        double hold = J.dbl(b, "holdAmount", 0);
        String from = J.str(b, "holdChargeAccount");
        Store.Account src = from == null || from.isEmpty() ? null : s.ownAccount(c, from);
        if (product != null && hold < J.dbl(product, "balMin", 0)) {
            throw new Router.ApiError(400, "The opening amount is below the product's minimum " + J.str(product, "balMin"));
        }
        double debit = src == null ? 0 : s.cost(hold, src.currency, currency);
        if (hold > 0 && (src == null || src.available() < debit)) {
            throw new Router.ApiError(400, "Үлдэгдэл хүрэлцэхгүй / Insufficient balance");
        }
        Store.Account a = new Store.Account();
        a.number = newNumber(s);
        a.name = product != null ? J.str(product, "name") : "Account " + acctType + subCat;
        a.currency = currency;
        a.type = "D";
        a.product = acctType + subCat;
        a.category = product != null ? J.str(product, "acctTypeID") : acctType;
        a.intRate = product != null ? J.dbl(product, "rateYear", 0) : 0;
        a.ownerId = c.id;
        a.openDate = Store.today();
        s.accounts.put(a.number, a);
        if (hold > 0) {
            s.record(src, -debit, "Данс нээх / Account opening " + a.number, a.number, a.name);
            s.record(a, hold, "Данс нээх / Account opening", src.number, src.name);
        }
        if (J.str(b, "email") != null && !J.str(b, "email").contains("*")) {
            c.email = J.str(b, "email");
        }
        return J.of("account", json(s, c, a));
    }

    static String newNumber(Store s) {
        long n = 5000000000L + s.accounts.size() * 7919L;
        while (s.accounts.containsKey(String.valueOf(n))) {
            n += 13;
        }
        return String.valueOf(n);
    }

    static JsonObject statement(Store s, Store.Customer c, String number, LocalDate from, LocalDate to) {
        Store.Account a = s.ownAccount(c, number);
        if (to.isBefore(from)) {
            throw new Router.ApiError(400, "The start date is after the end date");
        }
        JsonArray out = new JsonArray();
        int row = 0;
        for (Store.Movement m : a.movements) {
            LocalDate d = m.time.toLocalDate();
            if (d.isBefore(from) || d.isAfter(to)) {
                continue;
            }
            out.add(statementRow(m, ++row));
        }
        return J.of("statements", out);
    }

    static JsonObject statementRow(Store.Movement m, int row) {
        return J.of("rowNo", String.valueOf(row), "txnDate", m.time.format(Store.DAY), "time", m.time.format(Store.TIME),
                "narrative", m.description, "contraAcct", m.contraAccount, "contraName", m.contraName,
                "localTranDate", m.time.format(Store.ISO), "terminalName", m.terminal,
                "balAmount", m.balanceAfter, "depAmount", m.amount > 0 ? m.amount : 0.0, "wdlAmount", m.amount < 0 ? -m.amount : 0.0,
                "amountC", m.amount > 0 ? m.amount : 0.0, "amountD", m.amount < 0 ? -m.amount : 0.0,
                "amount", m.amount, "utrnno", String.valueOf(m.journal));
    }

    /** A date sent as yyyyMMdd, yyyy.MM.dd or yyyy-MM-dd. */
    static LocalDate day(String text) {
        String digits = text == null ? "" : text.replaceAll("[^0-9]", "");
        if (digits.length() != 8) {
            throw new Router.ApiError(400, "Bad date: " + text);
        }
        try {
            return LocalDate.parse(digits, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            throw new Router.ApiError(400, "Bad date: " + text);
        }
    }

    static List<Store.Movement> newestFirst(List<Store.Movement> ms) {
        List<Store.Movement> l = new ArrayList<Store.Movement>(ms);
        Collections.reverse(l);
        return l;
    }
}
