package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

import static bankstub.Router.Access.CUSTOMER;

/**
 * Part of the stand-in bank server (not the bank's code): cards/* (lists, detail, statement,
 * credit invoice, status, PIN-block reset, e-PIN, order, plastics, products, card owner look-up).
 * cards/transfer is in TransferApi. Field names follow model/card/Card.
 */
final class CardsApi {

    private CardsApi() {
    }

    static void register(Router r, final Store s) {
        // seed cards may start with a blocked PIN ("pinBlocked": true)
        for (JsonElement c : J.arr(s.seed, "customers")) {
            for (JsonElement k : J.arr(c.getAsJsonObject(), "cards")) {
                Store.Card card = s.cards.get(J.str(k.getAsJsonObject(), "cardNumber"));
                if (card != null && J.bool(k.getAsJsonObject(), "pinBlocked", false)) {
                    card.pinBlocked = true;
                }
            }
        }
        r.add("GET", "v1/cards/active", CUSTOMER, req -> list(s, req.me(), "active"));
        r.add("GET", "v1/cards/debit", CUSTOMER, req -> list(s, req.me(), "debit"));
        r.add("GET", "v1/cards/credit", CUSTOMER, req -> list(s, req.me(), "credit"));
        r.add("GET", "v1/cards/{card}/detail", CUSTOMER, req -> {
            JsonArray out = new JsonArray();
            out.add(json(s, own(s, req.me(), req.var("card"))));
            return out;
        });
        r.add("GET", "v1/cards/statement/{card}/{start}/{end}", CUSTOMER, req -> {
            Store.Card card = own(s, req.me(), req.var("card"));
            LocalDate from = AccountsApi.day(req.var("start"));
            LocalDate to = AccountsApi.day(req.var("end"));
            JsonArray out = new JsonArray();
            int row = 0;
            for (Store.Movement m : s.accounts.get(card.account).movements) {
                LocalDate d = m.time.toLocalDate();
                if (!d.isBefore(from) && !d.isAfter(to)) {
                    out.add(AccountsApi.statementRow(m, ++row));
                }
            }
            return out;
        });
        r.add("GET", "v1/cards/{card}/invoice", CUSTOMER, req -> {
            Store.Card card = own(s, req.me(), req.var("card"));
            double due = Math.max(0, -s.accounts.get(card.account).balance);
            double min = J.dbl(J.obj(s.seed, "settings"), "creditMinDuePercent", 10) / 100.0;
            return J.of("totalAmountDue", Store.round(due), "minAmountDue", Store.round(due * min));
        });
        r.add("PUT", "v1/cards/status", CUSTOMER, req -> {
            JsonObject b = req.obj();
            Store.Card card = own(s, req.me(), J.str(b, "cardNumber"));
            String status = CustomerApi.require(J.str(b, "status"), "status");
            if (!status.matches("[0-9]{1,2}")) {
                throw new Router.ApiError(400, "Bad card status: " + status);
            }
            card.status = status.length() == 1 ? "0" + status : status;
            return null;
        });
        r.add("PUT", "v1/cards/pinblock/reset", CUSTOMER, req -> {
            Store.Card card = own(s, req.me(), J.str(req.obj(), "cardNumber"));
            if (!card.pinBlocked) {
                throw new Router.ApiError(400, "The PIN is not blocked");
            }
            card.pinBlocked = false;
            return null;
        });
        r.add("POST", "v1/cards/generate/epin", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject b = req.obj();
            Store.Card card = own(s, c, J.str(b, "cardNumber"));
            s.checkTxnPassword(c, J.str(b, "password"));
            String pin = Store.unbase64(CustomerApi.require(J.str(b, "ePin"), "ePin"));
            if (!pin.matches("[0-9]{4}")) {
                pin = unAes(J.str(b, "ePin"));
            }
            if (!pin.matches("[0-9]{4}")) {
                pin = J.str(b, "ePin");
                if (!pin.matches("[0-9]{4}")) {
                    throw new Router.ApiError(400, "The e-PIN must be 4 digits");
                }
            }
            card.ePin = pin;
            System.out.println("[card] e-PIN set for " + TransferApi.mask(card.cardNumber));
            return null;
        });
        r.add("POST", "v1/cards/order", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject b = req.obj();
            s.checkTxnPassword(c, J.str(b, "tranPassword"));
            Store.Account acc = s.ownAccount(c, J.str(b, "accountNumber"));
            double fee = J.dbl(b, "fee", 0);
            TransferApi.checkFunds(acc, s.cost(fee, acc.currency, "MNT"));
            // flag 1 = new card; 2 = reissue (a new number replaces the card sent), 3 = renewal (its expiry moves on)
            int flag = J.integer(b, "flag", 1);
            Store.Card old = flag == 2 || flag == 3 ? own(s, c, J.str(b, "cardNumber")) : null;
            Store.Card card = flag == 3 ? old : new Store.Card();
            if (flag != 3) {
                card.cardNumber = "4" + String.valueOf(100000000000000L + s.nextJournal() * 7919L).substring(0, 15);
                card.status = "01";
            }
            card.account = acc.number;
            card.ownerId = c.id;
            card.type = old == null ? "D" : old.type;
            if (flag == 2) {
                card.creditLimit = old.creditLimit;
                s.cards.remove(old.cardNumber);
            }
            card.product = J.integer(b, "productCode", 0);
            card.productName = productName(s, card.product);
            card.expiry = LocalDate.now().plusYears(3).format(java.time.format.DateTimeFormatter.ofPattern("MM/yy"));
            card.personName = (J.str(b, "firstName", c.firstNameEn) + " " + J.str(b, "lastName", c.lastNameEn)).toUpperCase();
            s.cards.put(card.cardNumber, card);
            if (fee > 0) {
                s.record(acc, -s.cost(fee, acc.currency, "MNT"), "Карт захиалга / Card order", "", "");
            }
            NewsApi.notify(s, c, "Карт захиалга / Card order", "Your card " + TransferApi.mask(card.cardNumber) + " is ordered.");
            return null;
        });
        r.add("GET", "v1/cards/{product}/plastic", CUSTOMER, req -> {
            int product = TransferApi.intOr(req.var("product"), -1);
            JsonArray out = new JsonArray();
            for (JsonElement e : J.arr(s.seed, "cardPlastics")) {
                if (J.integer(e.getAsJsonObject(), "product", -2) == product) {
                    out.add(e.deepCopy());
                }
            }
            return out;
        });
        r.add("GET", "v1/cards/{account}/product", CUSTOMER, req -> {
            Store.Account acc = s.ownAccount(req.me(), req.var("account"));
            JsonArray out = new JsonArray();
            for (JsonElement e : J.arr(s.seed, "cardProducts")) {
                if (acc.currency.equals(J.str(e.getAsJsonObject(), "currency", acc.currency))) {
                    out.add(J.of("code", J.integer(e.getAsJsonObject(), "code", 0), "name", J.str(e.getAsJsonObject(), "name")));
                }
            }
            return out;
        });
        r.add("GET", "v1/cards/{card}/account/{lang}", CUSTOMER, req -> {
            Store.Card card = s.cards.get(req.var("card"));
            if (card == null) {
                throw new Router.ApiError(404, "Карт олдсонгүй / Card not found");
            }
            Store.Account acc = s.accounts.get(card.account);
            Store.Customer owner = s.customers.get(card.ownerId);
            boolean en = req.var("lang").startsWith("en");
            return J.of("ownerName", en ? owner.firstNameEn + " " + owner.lastNameEn.charAt(0) + "." : owner.firstName + " " + owner.lastName.charAt(0) + ".",
                    "currency", acc.currency, "currencyName", J.str(s.rates.get(acc.currency), "name", acc.currency),
                    "accountType", "C".equals(card.type) ? "ACTP0140" : "ACTP0130");
        });
    }

    /** The app sends the e-PIN as AES/GCM (key the SHA-256 of "EPIN_ENCRYPTION_KEY"): a 12-byte IV, then the sealed text, Base64. */
    private static String unAes(String text) {
        try {
            byte[] key = java.security.MessageDigest.getInstance("SHA-256").digest("EPIN_ENCRYPTION_KEY".getBytes("UTF-8"));
            byte[] all = java.util.Base64.getMimeDecoder().decode(text);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"), new javax.crypto.spec.GCMParameterSpec(128, all, 0, 12));
            return new String(cipher.doFinal(all, 12, all.length - 12), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static Store.Card own(Store s, Store.Customer c, String number) {
        Store.Card card = number == null ? null : s.cards.get(number.trim());
        if (card == null || card.ownerId != c.id) {
            throw new Router.ApiError(404, "Карт олдсонгүй / Card not found: " + number);
        }
        return card;
    }

    private static JsonArray list(Store s, Store.Customer c, String which) {
        JsonArray out = new JsonArray();
        for (Store.Card card : s.cards.values()) {
            if (card.ownerId != c.id) {
                continue;
            }
            boolean credit = "C".equals(card.type);
            if ("debit".equals(which) && credit || "credit".equals(which) && !credit || "active".equals(which) && !"00".equals(card.status)) {
                continue;
            }
            out.add(json(s, card));
        }
        return out;
    }

    static JsonObject json(Store s, Store.Card card) {
        Store.Account acc = s.accounts.get(card.account);
        boolean credit = "C".equals(card.type);
        // an expired card is reissued; one that expires within the settings' months is renewed
        YearMonth expiry = YearMonth.parse(card.expiry, DateTimeFormatter.ofPattern("MM/yy"));
        boolean expired = YearMonth.now().isAfter(expiry);
        boolean renewal = !expired && !YearMonth.now().plusMonths(J.integer(J.obj(s.seed, "settings"), "cardRenewalMonths", 2)).isBefore(expiry);
        return J.of("cardNumber", card.cardNumber, "cardNumer", TransferApi.mask(card.cardNumber),
                "nameCardType", card.productName, "cardType", card.type, "currency", acc.currency,
                "currencyName", J.str(s.rates.get(acc.currency), "name", acc.currency), "account", acc.number,
                "expirDate", card.expiry, "personName", card.personName, "picPath", "",
                "status", TransferApi.intOr(card.status, 0), "isDebit", !credit,
                "balance", credit ? Store.round(card.creditLimit + acc.balance) : acc.balance,
                "avalaibleBalance", credit ? Store.round(card.creditLimit + acc.available()) : Store.round(acc.available()),
                "holdBalance", acc.hold, "creditLimit", card.creditLimit, "productNumber", card.product,
                "reissue", expired, "renewal", renewal, "pinBlockReset", card.pinBlocked);
    }

    private static String productName(Store s, int code) {
        for (JsonElement e : J.arr(s.seed, "cardProducts")) {
            if (J.integer(e.getAsJsonObject(), "code", -1) == code) {
                return J.str(e.getAsJsonObject(), "name");
            }
        }
        return "Card";
    }
}
