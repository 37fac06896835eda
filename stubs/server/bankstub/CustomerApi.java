package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static bankstub.Router.Access.CLIENT;
import static bankstub.Router.Access.CUSTOMER;

/**
 * Part of the stand-in bank server (not the bank's code): customers/* (info, contact changes by
 * one-time code, per-operation check, login names, passwords and their recovery, transaction
 * alerts) and identity/auth/* (device confirmation, security questions).
 */
final class CustomerApi {

    private CustomerApi() {
    }

    static void register(Router r, final Store s) {
        r.add("GET", "v1/customers/info", CUSTOMER, req -> info(req.me()));

        // A one-time code to the e-mail or phone on file (type = where it goes).
        r.add("POST", "v1/customers/otp", CUSTOMER, req -> {
            Store.Customer c = req.me();
            String type = J.str(req.obj(), "type", "phone");
            s.makeCode("contact:" + c.id, "email".equals(type) ? c.email : c.phone);
            return null;
        });
        // Changes the phone or e-mail (customers/phone, customers/email) after the code check.
        r.add("POST", "v1/customers/{type}", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject b = req.obj();
            if (!s.useCode("contact:" + c.id, J.str(b, "otpCode"))) {
                throw new Router.ApiError(400, "Баталгаажуулах код буруу байна / Wrong code");
            }
            String type = req.var("type");
            if ("phone".equals(type)) {
                c.phone = require(J.str(b, "phone"), "phone");
            } else if ("email".equals(type)) {
                c.email = require(J.str(b, "email"), "email");
            } else {
                throw new Router.ApiError(404, "Unknown customer field: " + type);
            }
            return null;
        });
        // Whether this login may do the operation (role 1 is view-only).
        r.add("POST", "v1/customers/pertxn", CUSTOMER, req -> {
            Store.Customer c = req.me();
            if ("1".equals(c.roleId)) {
                throw new Router.ApiError(403, "Энэ үйлдэл хийх эрхгүй / Not permitted: " + J.str(req.obj(), "operCode"));
            }
            return null;
        });

        // ---- login names ----
        r.add("GET", "v1/customers/services/loginname", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonArray out = new JsonArray();
            for (String n : c.loginNames) {
                out.add(J.of("state", 1, "custid", c.id, "lang", 0, "statustxt", "Active", "roleid", intOf(c.roleId),
                        "loginoptioncreatesecaq", false, "secquesid", 0, "loginoptionchangepass", 0, "status", 1,
                        "sendemail", 1, "loginoptionloginname", false, "autoext", 0, "loginoptionshowsecaqalert", false,
                        "sendsms", 1, "loginoptionshowaccessconfirm", false, "loginid", n));
            }
            return out;
        });
        r.add("PUT", "v1/customers/services/loginname", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject b = req.obj();
            String old = J.str(b, "username");
            String neu = require(J.str(b, "newUsername"), "newUsername").trim();
            if (!c.loginNames.contains(old)) {
                throw new Router.ApiError(404, "Login name not found: " + old);
            }
            if (s.customerByLogin(neu) != null) {
                throw new Router.ApiError(400, "Нэвтрэх нэр бүртгэлтэй байна / Login name is taken");
            }
            List<String> names = new ArrayList<String>(c.loginNames);
            names.set(names.indexOf(old), neu);
            c.loginNames.clear();
            c.loginNames.addAll(names);
            if (old.equals(c.username)) {
                c.username = neu;
            }
            c.mustChangeLoginName = false;
            return null;
        });
        r.add("DELETE", "v1/customers/services/loginname", CUSTOMER, req -> {
            Store.Customer c = req.me();
            String name = J.str(req.obj(), "username");
            if (!c.loginNames.contains(name)) {
                throw new Router.ApiError(404, "Login name not found: " + name);
            }
            if (c.loginNames.size() == 1) {
                throw new Router.ApiError(400, "The last login name can't be deleted");
            }
            c.loginNames.remove(name);
            if (name.equals(c.username)) {
                c.username = c.loginNames.iterator().next();
            }
            return null;
        });

        // ---- passwords ----
        r.add("POST", "v1/customers/services/password", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject b = req.obj();
            String old = Store.unbase64(J.str(b, "password"));
            String neu = Store.unbase64(require(J.str(b, "newPassword"), "newPassword"));
            boolean txn = J.integer(b, "passPolicyId", 1) == 2;
            if (!(txn ? c.txnPassword : c.password).equals(old)) {
                throw new Router.ApiError(400, "Хуучин нууц үг буруу / The current password is wrong");
            }
            checkPolicy(neu, txn);
            if (txn) {
                c.txnPassword = neu;
            } else {
                c.password = neu;
                c.mustChangePass = "0";
            }
            return null;
        });
        r.add("POST", "v1/customers/services/password/recovery", CLIENT, req -> {
            JsonObject b = req.obj();
            Store.Customer c = s.customerByLogin(J.str(b, "loginId"));
            if (c == null || c.register == null || !c.register.equalsIgnoreCase(J.str(b, "registerNo", "").trim())) {
                throw new Router.ApiError(400, "Нэвтрэх нэр эсвэл регистрийн дугаар буруу / Unknown login name or register number");
            }
            String conn = s.randomToken();
            s.recovered.remove(conn);
            // the app sends back the contact chosen (email or phone) to the send step
            return J.of("username", J.str(b, "loginId"), "maskedPhone", Store.mask(c.phone), "maskedEmail", Store.mask(c.email),
                    "email", c.email, "phone", c.phone, "registerNumber", c.register, "connectionId", conn, "accessToken", bearer(req));
        });
        r.add("POST", "v1/customers/services/password/recovery/send", CLIENT, req -> {
            JsonObject b = req.obj();
            Store.Customer c = s.customerByLogin(J.str(b, "loginId"));
            if (c == null) {
                throw new Router.ApiError(400, "Unknown login name");
            }
            boolean email = J.str(b, "email") != null && J.str(b, "phone") == null;
            s.makeCode("recovery:" + c.id, email ? c.email : c.phone);
            return null;
        });
        r.add("POST", "v1/customers/services/password/recovery/check", CLIENT, req -> {
            JsonObject b = req.obj();
            Store.Customer c = s.customerByLogin(J.str(b, "loginId"));
            if (c == null || !s.useCode("recovery:" + c.id, J.str(b, "activationCode"))) {
                throw new Router.ApiError(400, "Баталгаажуулах код буруу / Wrong code");
            }
            String conn = s.randomToken();
            s.recovered.put(conn, c.id);
            return J.of("username", J.str(b, "loginId"), "maskedPhone", Store.mask(c.phone), "maskedEmail", Store.mask(c.email),
                    "registerNumber", c.register, "connectionId", conn, "accessToken", bearer(req));
        });
        r.add("POST", "v1/customers/services/password/recovery/reset", CLIENT, req -> {
            JsonObject b = req.obj();
            Integer id = s.recovered.get(J.str(b, "connectionId", ""));
            Store.Customer c = id == null ? null : s.customers.get(id);
            if (c == null || s.customerByLogin(J.str(b, "loginId")) != c) {
                throw new Router.ApiError(400, "The recovery session is not confirmed");
            }
            String login = J.str(b, "loginPassword");
            String txn = J.str(b, "txnPassword");
            if (login == null && txn == null) {
                throw new Router.ApiError(400, "No new password");
            }
            if (login != null) {
                checkPolicy(Store.unbase64(login), false);
            }
            if (txn != null) {
                checkPolicy(Store.unbase64(txn), true);
            }
            if (login != null) {
                c.password = Store.unbase64(login);
            }
            if (txn != null) {
                c.txnPassword = Store.unbase64(txn);
            }
            s.recovered.remove(J.str(b, "connectionId"));
            return null;
        });

        // ---- transaction alerts ----
        // Per account as the app reads them: smsAlertInd = the alert type (0 off), smsAlertFreq " " (none) or "D".
        r.add("POST", "v1/customers/alert/setting", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject a = alert(c);
            JsonArray accounts = new JsonArray();
            for (Store.Account acc : s.accountsOf(c)) {
                JsonObject set = J.obj(J.obj(a, "accounts"), acc.number);
                accounts.add(J.of("category", acc.category == null ? "" : acc.category, "currency", acc.currency, "number", acc.number,
                        "product", acc.product == null ? "" : acc.product, "smsAlertFreq", J.str(set, "freq", " "),
                        "smsAlertInd", J.str(set, "ind", "0"), "type", acc.type));
            }
            JsonObject sms = J.of("active", J.bool(a, "active", false), "fireBaseUID", J.str(a, "fireBaseUID", J.str(req.obj(), "token", "")),
                    "device", J.str(a, "device", "android"), "push", J.integer(a, "push", 0), "sms", J.integer(a, "sms", 1));
            return J.of("smsalert", sms, "accounts", accounts);
        });
        r.add("POST", "v1/customers/alert/setting/save", CUSTOMER, req -> {
            JsonObject a = alert(req.me());
            JsonObject b = req.obj();
            copyFlags(a, b);
            return null;
        });
        r.add("POST", "v1/customers/alert", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject a = alert(c);
            JsonObject b = req.obj();
            copyFlags(a, b);
            a.addProperty("active", true);
            String number = J.str(b, "number");
            if (number != null) {
                s.ownAccount(c, number);
                J.obj(a, "accounts").add(number, J.of("ind", String.valueOf(J.integer(b, "type", 1)), "freq", "D"));
            }
            return null;
        });
        r.add("POST", "v1/customers/alert/type", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject b = req.obj();
            String number = require(J.str(b, "number"), "number");
            s.ownAccount(c, number);
            J.obj(alert(c), "accounts").add(number, J.of("ind", String.valueOf(J.integer(b, "type", 1)), "freq", "D"));
            return null;
        });
        r.add("POST", "v1/customers/alert/cancel", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject a = alert(c);
            String number = J.str(req.obj(), "number");
            if (number == null) {
                a.addProperty("active", false);
            } else {
                J.obj(a, "accounts").remove(number);
            }
            return null;
        });
        r.add("POST", "v1/customers/alert/cancel/list", CUSTOMER, req -> {
            JsonObject a = alert(req.me());
            for (JsonElement e : J.arr(req.obj(), "accounts")) {
                J.obj(a, "accounts").remove(J.str(e.getAsJsonObject(), "number", ""));
            }
            return null;
        });

        // ---- identity: device confirmation and security questions ----
        r.add("POST", "v1/identity/auth/sendotp", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject b = req.obj();
            boolean email = J.integer(b, "allowemail", 0) == 1 && J.integer(b, "allowsms", 0) != 1;
            s.makeCode("device:" + c.id, email ? c.email : c.phone);
            // The app takes any non-empty message here for a refusal; the code goes out by SMS or e-mail.
            return J.of("message", "");
        });
        r.add("POST", "v1/identity/auth/confirmdevice", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject b = req.obj();
            boolean ok;
            if (J.integer(b, "confirmtype", 0) == 1) {
                ok = s.useCode("device:" + c.id, J.str(b, "otp"));
            } else {
                JsonObject q = question(c, J.integer(b, "secqaid", -1));
                ok = q != null && J.str(q, "securyanswer", "").trim().equalsIgnoreCase(J.str(b, "securyanswer", "").trim());
            }
            if (!ok) {
                throw new Router.ApiError(400, "Баталгаажуулалт амжилтгүй / Confirmation failed");
            }
            String device = J.str(b, "deviceid", req.header("device_id"));
            if (device != null && J.integer(b, "devicepermanent", 0) == 1) {
                c.devices.add(device);
            }
            return J.of("message", "Төхөөрөмж баталгаажлаа / Device confirmed");
        });
        Router.Handler list = req -> {
            Store.Customer c = req.me();
            if (c.secQa.isEmpty()) {
                throw new Router.ApiError(400, "Нууц асуулт бүртгээгүй / No security questions yet");
            }
            return questions(c);
        };
        // identity/auth/questions: while this device awaits confirmation, the customer's own questions
        // (one is asked); otherwise the catalogue the pickers choose from (key 0: write your own).
        r.add("POST", "v1/identity/auth/questions", CUSTOMER, req -> {
            Store.Customer c = req.me();
            String device = req.header("device_id");
            if (c.confirmDevices && !c.secQa.isEmpty() && (device == null || !c.devices.contains(device))) {
                return questions(c);
            }
            JsonArray out = new JsonArray();
            out.add(J.of("key", 0, "secquesid", 99, "ques1", "Өөрөө асуулт бичих", "ques2", "Write your own question",
                    "securyquestion", "Өөрөө асуулт бичих / Write your own question"));
            for (JsonElement e : J.arr(s.seed, "securityQuestions")) {
                String name = J.str(e.getAsJsonObject(), "name");
                int id = J.integer(e.getAsJsonObject(), "id", 0);
                out.add(J.of("key", id, "secquesid", id, "ques1", name.replaceAll(" / .*", ""), "ques2", name.replaceAll(".* / ", ""),
                        "securyquestion", name));
            }
            return J.of("retdata", out);
        });
        r.add("POST", "v1/identity/auth/answers", CUSTOMER, list);
        r.add("POST", "v1/identity/auth/answers/number", CUSTOMER, req -> questions(req.me()));
        r.add("POST", "v1/identity/auth/answers/add", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject aq = J.obj(req.obj(), "custSecAQ");
            String answer = require(J.str(aq, "SECURYANSWER"), "SECURYANSWER");
            if (c.secQa.size() >= 3) {
                throw new Router.ApiError(400, "At most 3 security questions");
            }
            int next = c.id * 100 + 1;
            for (JsonObject q : c.secQa) {
                next = Math.max(next, J.integer(q, "secqaid", 0) + 1);
            }
            c.secQa.add(J.of("secqaid", next, "secquesid", J.integer(aq, "SECQUESID", 0),
                    "securyquestion", questionText(s, J.integer(aq, "SECQUESID", 0), J.str(aq, "SECURYQUESTION")), "securyanswer", answer));
            return questions(c);
        });
        r.add("POST", "v1/identity/auth/answers/update", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject b = req.obj();
            JsonObject aq = J.obj(b, "custSecAQ");
            int id = J.integer(aq, "SECQAID", J.integer(b, "secqaid", -1));
            JsonObject q = question(c, id);
            if (q == null) {
                throw new Router.ApiError(404, "Security question not found: " + id);
            }
            String answer = J.str(aq, "SECURYANSWER", J.str(b, "securyanswer"));
            J.put(q, "securyanswer", require(answer, "SECURYANSWER"));
            if (J.integer(aq, "SECQUESID", 0) != 0) {
                q.addProperty("secquesid", J.integer(aq, "SECQUESID", 0));
                q.addProperty("securyquestion", questionText(s, J.integer(aq, "SECQUESID", 0), J.str(aq, "SECURYQUESTION")));
            }
            return questions(c);
        });
    }

    static JsonObject info(Store.Customer c) {
        return J.of("last_name_mn", c.lastName, "first_name_mn", c.firstName, "last_name_en", c.lastNameEn,
                "first_name_en", c.firstNameEn, "register", c.register, "email", c.email, "phone", c.phone,
                "nationality", "MN", "type", c.customerType, "branch", c.branch, "segment", c.segment,
                "title", "", "address1", c.address, "type2", "", "register2", "", "country", "MONGOLIA",
                "sex", c.sex == null ? "" : c.sex, "marital", "", "birthDate", c.birthday, "birthPlace", "",
                "occupation", "", "employer", "", "addressEng", c.address);
    }

    private static JsonObject questions(Store.Customer c) {
        JsonArray out = new JsonArray();
        for (JsonObject q : c.secQa) {
            out.add(J.of("key", J.integer(q, "secquesid", 0), "secqaid", J.integer(q, "secqaid", 0), "secquesid", J.integer(q, "secquesid", 0),
                    "securyquestion", J.str(q, "securyquestion"), "ques1", J.str(q, "securyquestion"), "custid", c.id,
                    "securyanswer", J.str(q, "securyanswer")));
        }
        // The app shows the answer's length as stars and takes a non-empty message for an error.
        return J.of("retdata", out);
    }

    private static JsonObject question(Store.Customer c, int secqaid) {
        for (JsonObject q : c.secQa) {
            if (J.integer(q, "secqaid", 0) == secqaid) {
                return q;
            }
        }
        return null;
    }

    private static String questionText(Store s, int id, String own) {
        for (JsonElement e : J.arr(s.seed, "securityQuestions")) {
            if (J.integer(e.getAsJsonObject(), "id", -1) == id) {
                return J.str(e.getAsJsonObject(), "name");
            }
        }
        return own == null ? "" : own;
    }

    private static JsonObject alert(Store.Customer c) {
        if (!c.alert.has("accounts")) {
            c.alert.add("accounts", new JsonObject());
        }
        return c.alert;
    }

    private static void copyFlags(JsonObject a, JsonObject b) {
        for (String k : new String[] {"push", "sms"}) {
            if (J.get(b, k) != null) {
                a.addProperty(k, J.integer(b, k, 0));
            }
        }
        if (J.get(b, "token") != null) {
            a.addProperty("fireBaseUID", J.str(b, "token"));
        }
        if (J.get(b, "device") != null) {
            a.addProperty("device", J.str(b, "device"));
        }
    }

    /** Passwords: at least 8 characters with a letter and a digit; transaction ones: 4+ characters. */
    private static void checkPolicy(String p, boolean txn) {
        boolean ok = txn ? p.length() >= 4 : p.length() >= 8 && p.matches(".*[A-Za-z].*") && p.matches(".*[0-9].*");
        if (!ok) {
            throw new Router.ApiError(400, txn ? "Гүйлгээний нууц үг хамгийн багадаа 4 тэмдэгт / At least 4 characters"
                    : "Нууц үг 8+ тэмдэгт, үсэг ба тоо агуулна / At least 8 characters with letters and digits");
        }
    }

    private static String bearer(Router.Req req) {
        String a = req.header("Authorization");
        return a != null && a.regionMatches(true, 0, "Bearer ", 0, 7) ? a.substring(7).trim() : null;
    }

    static String require(String v, String name) {
        if (v == null || v.trim().isEmpty()) {
            throw new Router.ApiError(400, name + " is required");
        }
        return v;
    }

    static int intOf(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
