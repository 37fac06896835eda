package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in bank server (not the bank's code): the in-memory state, seeded from one
 * JSON file. Every handler runs while holding this object's lock, so the plain collections here
 * need no further care.
 */
final class Store {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    static final class Customer {
        int id;
        String username;
        String password;
        String txnPassword;
        String firstName;
        String lastName;
        String firstNameEn;
        String lastNameEn;
        String register;
        String email;
        String phone;
        String birthday;
        String address;
        String branch;
        String segment;
        String roleId;
        String customerType;
        String lang;
        String sex;
        final Set<String> loginNames = new LinkedHashSet<String>();
        final Set<String> devices = new LinkedHashSet<String>();
        boolean confirmDevices;
        /** accounts of merchants and billers: no login */
        boolean noLogin;
        int loginCount;
        String lastDate;
        String lastIp;
        /** security questions and answers: secqaid, secquesid, securyquestion, securyanswer */
        final List<JsonObject> secQa = new ArrayList<JsonObject>();
        JsonObject alert = new JsonObject();
        JsonObject qpay = new JsonObject();
        JsonObject ebilling;
        String mustChangePass = "0";
        boolean mustChangeLoginName;
        /** asked the poll at logout until the customer answers it */
        boolean pollAsked;

        String displayName() {
            return lastName == null || lastName.isEmpty() ? firstName : lastName.charAt(0) + "." + firstName;
        }

        boolean checkPassword(String given) {
            return password.equals(given);
        }
    }

    static final class Account {
        String number;
        String name;
        String currency;
        /** "D" deposit (current/savings), "L" loan */
        String type;
        String product;
        String category;
        double balance;
        double hold;
        int isShow = 1;
        int isTran = 1;
        int isEnquiry = 1;
        int ownerId;
        String openDate;
        double intRate;
        final List<Movement> movements = new ArrayList<Movement>();

        double available() {
            return balance - hold;
        }
    }

    static final class Movement {
        long journal;
        LocalDateTime time;
        /** Signed, in the account's currency: positive = income. */
        double amount;
        double balanceAfter;
        String description;
        String contraAccount;
        String contraName;
        String terminal;
    }

    static final class Session {
        String accessToken;
        String refreshToken;
        Integer customerId;
        long expiresAt;
        long refreshExpiresAt;
        String deviceId;
    }

    static final class Card {
        String cardNumber;
        String account;
        int ownerId;
        String type;
        String status = "00";
        String expiry;
        String personName;
        int product;
        String productName;
        double creditLimit;
        boolean pinBlocked;
        String ePin;
    }

    final JsonObject seed;
    final Map<Integer, Customer> customers = new LinkedHashMap<Integer, Customer>();
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Card> cards = new LinkedHashMap<String, Card>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    final Map<String, Session> byRefresh = new HashMap<String, Session>();
    /** purpose key -> one-time code */
    final Map<String, String> codes = new HashMap<String, String>();
    /** currency -> rate object (currency, name, buyRate, sellRate, cashBuyRate, cashSellRate, midRate) */
    final Map<String, JsonObject> rates = new LinkedHashMap<String, JsonObject>();
    /** customer id -> templates */
    final Map<Integer, List<JsonObject>> templates = new HashMap<Integer, List<JsonObject>>();
    /** customer id -> notifications */
    final Map<Integer, List<JsonObject>> notifications = new HashMap<Integer, List<JsonObject>>();
    /** generic per-area lists (loan requests, e-billing orders, QPay history ...) */
    final Map<String, List<JsonObject>> lists = new HashMap<String, List<JsonObject>>();
    final Map<String, JsonObject> payments = new HashMap<String, JsonObject>();
    /** password recovery connection id -> customer id, once the code was checked */
    final Map<String, Integer> recovered = new HashMap<String, Integer>();

    long tokenSeconds = 600;
    long refreshSeconds = 3600;
    String lastCode;
    private long journal = 100000;
    private final SecureRandom random = new SecureRandom();

    Store(String seedText) {
        seed = new JsonParser().parse(seedText).getAsJsonObject();
        JsonObject settings = J.obj(seed, "settings");
        tokenSeconds = J.lng(settings, "tokenSeconds", tokenSeconds);
        refreshSeconds = J.lng(settings, "refreshSeconds", refreshSeconds);
        // -Dbankstub.tokenSeconds=N overrides the seed (e.g. to try token expiry quickly)
        tokenSeconds = Long.getLong("bankstub.tokenSeconds", tokenSeconds);
        for (JsonElement e : J.arr(seed, "rates")) {
            JsonObject r = e.getAsJsonObject();
            rates.put(J.str(r, "currency"), r);
        }
        for (JsonElement e : J.arr(seed, "customers")) {
            loadCustomer(e.getAsJsonObject());
        }
    }

    private void loadCustomer(JsonObject o) {
        Customer c = new Customer();
        c.id = J.integer(o, "id", customers.size() + 1);
        c.username = J.str(o, "username");
        c.password = J.str(o, "password");
        c.txnPassword = J.str(o, "txnPassword");
        c.firstName = J.str(o, "firstName");
        c.lastName = J.str(o, "lastName");
        c.firstNameEn = J.str(o, "firstNameEn");
        c.lastNameEn = J.str(o, "lastNameEn");
        c.register = J.str(o, "register");
        c.email = J.str(o, "email");
        c.phone = J.str(o, "phone");
        c.birthday = J.str(o, "birthday");
        c.address = J.str(o, "address");
        c.branch = J.str(o, "branch");
        c.segment = J.str(o, "segment");
        c.roleId = J.str(o, "roleId");
        c.customerType = J.str(o, "customerType");
        c.lang = J.str(o, "lang");
        c.sex = J.str(o, "sex");
        c.confirmDevices = J.bool(o, "confirmDevices", false);
        c.noLogin = J.bool(o, "noLogin", false);
        c.mustChangePass = J.str(o, "mustChangePass", c.mustChangePass);
        c.mustChangeLoginName = J.bool(o, "mustChangeLoginName", false);
        c.pollAsked = J.bool(o, "pollAsked", false);
        c.loginNames.add(c.username);
        for (JsonElement e : J.arr(o, "loginNames")) {
            c.loginNames.add(e.getAsString());
        }
        for (JsonElement e : J.arr(o, "devices")) {
            c.devices.add(e.getAsString());
        }
        for (JsonElement e : J.arr(o, "securityAnswers")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("secqaid", c.id * 100 + c.secQa.size() + 1);
            c.secQa.add(a);
        }
        if (o.has("social")) {
            c.qpay.add("social", J.obj(o, "social").deepCopy());
        }
        customers.put(c.id, c);
        for (JsonElement e : J.arr(o, "accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account acc = new Account();
            acc.number = J.str(a, "number");
            acc.name = J.str(a, "name");
            acc.currency = J.str(a, "currency");
            acc.type = J.str(a, "type");
            acc.product = J.str(a, "product");
            acc.category = J.str(a, "category");
            acc.hold = J.dbl(a, "hold", 0);
            acc.isShow = J.integer(a, "isShow", 1);
            acc.isTran = J.integer(a, "isTran", "L".equals(acc.type) ? 0 : 1);
            acc.isEnquiry = J.integer(a, "isEnquiry", 1);
            acc.intRate = J.dbl(a, "intRate", 0);
            acc.openDate = J.str(a, "openDate");
            acc.ownerId = c.id;
            accounts.put(acc.number, acc);
            double opening = J.dbl(a, "balance", 0);
            // Seeded history: each entry moves the balance back from the given one, so that the
            // final balance equals the seeded balance.
            JsonArray hist = J.arr(a, "history");
            double start = opening;
            for (JsonElement h : hist) {
                start -= J.dbl(h.getAsJsonObject(), "amount", 0);
            }
            acc.balance = start;
            for (JsonElement h : hist) {
                JsonObject m = h.getAsJsonObject();
                LocalDateTime t = LocalDate.now().minusDays(J.integer(m, "daysAgo", 1)).atTime(10 + acc.movements.size() % 8, 15 + acc.movements.size());
                record(acc, J.dbl(m, "amount", 0), J.str(m, "description"), J.str(m, "contraAccount"), J.str(m, "contraName"), t);
            }
            if (J.bool(a, "default", false)) {
                c.qpay.addProperty("defaultAccount", acc.number);
            }
        }
        for (JsonElement e : J.arr(o, "cards")) {
            JsonObject k = e.getAsJsonObject();
            Card card = new Card();
            card.cardNumber = J.str(k, "cardNumber");
            card.account = J.str(k, "account");
            card.type = J.str(k, "cardType");
            card.expiry = J.str(k, "expirDate");
            card.product = J.integer(k, "productNumber", 0);
            card.productName = J.str(k, "nameCardType");
            card.creditLimit = J.dbl(k, "creditLimit", 0);
            card.personName = (c.firstNameEn + " " + c.lastNameEn).toUpperCase();
            card.ownerId = c.id;
            cards.put(card.cardNumber, card);
        }
        List<JsonObject> notes = new ArrayList<JsonObject>();
        for (JsonElement e : J.arr(o, "notifications")) {
            notes.add(e.getAsJsonObject().deepCopy());
        }
        notifications.put(c.id, notes);
        List<JsonObject> tpl = new ArrayList<JsonObject>();
        for (JsonElement e : J.arr(o, "templates")) {
            tpl.add(e.getAsJsonObject().deepCopy());
        }
        templates.put(c.id, tpl);
    }

    // ---- look-ups ----

    Customer customerByLogin(String login) {
        if (login == null) {
            return null;
        }
        for (Customer c : customers.values()) {
            for (String n : c.loginNames) {
                if (n.equalsIgnoreCase(login.trim())) {
                    return c;
                }
            }
        }
        return null;
    }

    Customer customerByRegister(String register) {
        for (Customer c : customers.values()) {
            if (c.register != null && c.register.equalsIgnoreCase(register == null ? "" : register.trim())) {
                return c;
            }
        }
        return null;
    }

    List<Account> accountsOf(Customer c) {
        List<Account> out = new ArrayList<Account>();
        for (Account a : accounts.values()) {
            if (a.ownerId == c.id) {
                out.add(a);
            }
        }
        return out;
    }

    /** An account of this customer, or a 404 error. */
    Account ownAccount(Customer c, String number) {
        Account a = number == null ? null : accounts.get(number.trim());
        if (a == null || a.ownerId != c.id) {
            throw new Router.ApiError(404, "Account not found: " + number);
        }
        return a;
    }

    String defaultAccount(Customer c) {
        String d = J.str(c.qpay, "defaultAccount");
        if (d == null) {
            for (Account a : accountsOf(c)) {
                if ("D".equals(a.type) && a.isTran == 1) {
                    return a.number;
                }
            }
        }
        return d;
    }

    // ---- money ----

    Movement record(Account a, double amount, String description, String contraAccount, String contraName, LocalDateTime time) {
        Movement m = new Movement();
        m.journal = ++journal;
        m.time = time;
        m.amount = round(amount);
        a.balance = round(a.balance + amount);
        m.balanceAfter = a.balance;
        m.description = description == null ? "" : description;
        m.contraAccount = contraAccount == null ? "" : contraAccount;
        m.contraName = contraName == null ? "" : contraName;
        m.terminal = "MOBILE";
        a.movements.add(m);
        return m;
    }

    Movement record(Account a, double amount, String description, String contraAccount, String contraName) {
        return record(a, amount, description, contraAccount, contraName, LocalDateTime.now());
    }

    long nextJournal() {
        return ++journal;
    }

    double rate(String currency, String kind) {
        if (currency == null || "MNT".equalsIgnoreCase(currency)) {
            return 1.0;
        }
        JsonObject r = rates.get(currency.toUpperCase());
        if (r == null) {
            throw new Router.ApiError(400, "Unknown currency: " + currency);
        }
        return J.dbl(r, kind, J.dbl(r, "midRate", 1.0));
    }

    /**
     * How much of currency 'to' a customer gets for 'amount' of currency 'from': the bank buys
     * 'from' at its buy rate and sells 'to' at its sell rate (both against MNT).
     */
    double convert(double amount, String from, String to) {
        if (same(from, to)) {
            return amount;
        }
        return round(amount * rate(from, "buyRate") / rate(to, "sellRate"));
    }

    /** How much of currency 'from' is needed to deliver 'amount' of currency 'to'. */
    double cost(double amount, String from, String to) {
        if (same(from, to)) {
            return amount;
        }
        return round(amount * rate(to, "sellRate") / rate(from, "buyRate"));
    }

    static boolean same(String a, String b) {
        return a == null || b == null || a.equalsIgnoreCase(b);
    }

    static double round(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    // ---- one-time codes and tokens ----

    /** Makes a one-time code, "sends" it on the console as an SMS gateway would, and keeps it. */
    String makeCode(String key, String to) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(key, code);
        lastCode = code;
        System.out.println("[SMS to " + (to == null ? "?" : to) + "] one-time code " + code);
        return code;
    }

    /** Checks and uses up a code. */
    boolean useCode(String key, String given) {
        String code = codes.get(key);
        if (code != null && given != null && code.equals(given.trim())) {
            codes.remove(key);
            return true;
        }
        return false;
    }

    String randomToken() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    Session newSession(Customer c, String deviceId) {
        Session s = new Session();
        s.accessToken = randomToken();
        s.refreshToken = randomToken();
        s.customerId = c == null ? null : c.id;
        s.expiresAt = System.currentTimeMillis() + tokenSeconds * 1000;
        s.refreshExpiresAt = System.currentTimeMillis() + refreshSeconds * 1000;
        s.deviceId = deviceId;
        sessions.put(s.accessToken, s);
        byRefresh.put(s.refreshToken, s);
        return s;
    }

    void dropSession(Session s) {
        sessions.remove(s.accessToken);
        byRefresh.remove(s.refreshToken);
    }

    List<JsonObject> list(String name) {
        List<JsonObject> l = lists.get(name);
        if (l == null) {
            l = new ArrayList<JsonObject>();
            lists.put(name, l);
        }
        return l;
    }

    // ---- helpers shared by the areas ----

    /** Decodes the Base64 the app sends passwords in; text that is not Base64 is kept as is. */
    static String unbase64(String s) {
        if (s == null) {
            return null;
        }
        try {
            return new String(Base64.getMimeDecoder().decode(s.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Checks a transaction password (sent Base64-encoded) of the customer. */
    void checkTxnPassword(Customer c, String sent) {
        if (sent == null || sent.isEmpty()) {
            throw new Router.ApiError(400, "Transaction password is required");
        }
        String plain = unbase64(sent);
        if (!c.txnPassword.equals(plain) && !c.txnPassword.equals(sent)) {
            throw new Router.ApiError(400, "Transaction password is wrong");
        }
    }

    static String mask(String s) {
        if (s == null || s.length() < 4) {
            return s;
        }
        int at = s.indexOf('@');
        if (at > 1) {
            return s.substring(0, 2) + "****" + s.substring(at);
        }
        return s.substring(0, 2) + "****" + s.substring(s.length() - 2);
    }

    static String today() {
        return LocalDate.now().format(DAY);
    }
}
