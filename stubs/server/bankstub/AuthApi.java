package bankstub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Base64;

import static bankstub.Router.Access.OPEN;

/**
 * Part of the stand-in bank server (not the bank's code): auth/token (password and
 * client_credentials grants), auth/refresh and auth/revoke. The answer has the fields of
 * model/AccessToken.
 */
final class AuthApi {

    /** The Basic client credentials that service/ServiceModule.kt sends (one pair per host kind). */
    static final String[] CLIENTS = {"TEST_CLIENT_ID:TEST_CLIENT_SECRET", "CLIENT_ID:CLIENT_SECRET"};

    private AuthApi() {
    }

    static boolean isClient(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            return false;
        }
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        for (String c : CLIENTS) {
            if (c.equals(pair)) {
                return true;
            }
        }
        return false;
    }

    static void register(Router r, final Store s) {
        r.add("POST", "v1/auth/token", OPEN, req -> {
            if (!isClient(req.header("Authorization"))) {
                throw new Router.ApiError(401, "Invalid client credentials");
            }
            String grant = param(req, "grant_type");
            if ("client_credentials".equals(grant)) {
                return token(s, s.newSession(null, req.header("device_id")), null);
            }
            if (!"password".equals(grant)) {
                throw new Router.ApiError(400, "Unsupported grant_type: " + grant);
            }
            String username = param(req, "username");
            String password = Store.unbase64(param(req, "password"));
            Store.Customer c = s.customerByLogin(username);
            if (c == null || c.noLogin || password == null || !c.checkPassword(password)) {
                throw new Router.ApiError(400, "Нэвтрэх нэр эсвэл нууц үг буруу байна / Wrong username or password");
            }
            String device = req.header("device_id");
            Store.Session session = s.newSession(c, device);
            JsonObject answer = token(s, session, c);
            c.loginCount++;
            c.lastDate = LocalDateTime.now().format(Store.ISO);
            c.lastIp = "127.0.0.1";
            return answer;
        });
        r.add("POST", "v1/auth/refresh", OPEN, req -> {
            String refresh = param(req, "refresh_token");
            Store.Session old = refresh == null ? null : s.byRefresh.get(refresh);
            if (old == null || System.currentTimeMillis() > old.refreshExpiresAt) {
                throw new Router.ApiError(401, "Invalid or expired refresh token");
            }
            // The old access token stays valid until it expires; its refresh token is used up.
            s.byRefresh.remove(refresh);
            Store.Customer c = old.customerId == null ? null : s.customers.get(old.customerId);
            return token(s, s.newSession(c, old.deviceId), c);
        });
        r.add("POST", "v1/auth/revoke", OPEN, req -> {
            String token = param(req, "access_token");
            Store.Session old = token == null ? null : s.sessions.get(token);
            if (old != null) {
                s.dropSession(old);
            }
            return null;
        });
    }

    /** A value from the query string, else from a form body. */
    static String param(Router.Req req, String name) {
        String v = req.q(name);
        if (v == null && req.body != null && req.body.contains("=")) {
            java.util.Map<String, String> form = new java.util.HashMap<String, String>();
            Router.parseQuery(req.body.trim(), form);
            v = form.get(name);
        }
        return v;
    }

    static JsonObject token(Store s, Store.Session session, Store.Customer c) {
        JsonObject o = J.of(
                "access_token", session.accessToken,
                "access_token_expires_in", s.tokenSeconds,
                "refresh_token", session.refreshToken,
                "refresh_token_status", "approved",
                "refresh_token_expires_in", s.refreshSeconds,
                "token_type", "bearer");
        if (c == null) {
            o.addProperty("last_name_en", "");
            return o;
        }
        boolean knownDevice = !c.confirmDevices || (session.deviceId != null && c.devices.contains(session.deviceId));
        J.put(o, "default_account", s.defaultAccount(c));
        J.put(o, "organization_name", "");
        J.put(o, "business", "0");
        J.put(o, "business2", "0");
        J.put(o, "birthday", c.birthday);
        J.put(o, "register_no", c.register);
        J.put(o, "lang", c.lang == null ? "0" : c.lang);
        J.put(o, "send_email", "1");
        J.put(o, "send_sms", "1");
        J.put(o, "last_ip", c.lastIp == null ? "127.0.0.1" : c.lastIp);
        J.put(o, "login_count", String.valueOf(c.loginCount + 1));
        J.put(o, "last_date", c.lastDate == null ? LocalDateTime.now().format(Store.ISO) : c.lastDate);
        J.put(o, "auto_ext", "0");
        J.put(o, "address", c.address);
        J.put(o, "bill_custid", String.valueOf(c.id));
        J.put(o, "connected_time", LocalDateTime.now().format(Store.ISO));
        J.put(o, "option_login_name", String.valueOf(c.mustChangeLoginName));
        J.put(o, "show_access_confirm", "0");
        J.put(o, "segment", c.segment);
        J.put(o, "display_name", c.displayName());
        J.put(o, "department", c.branch);
        J.put(o, "email", c.email);
        J.put(o, "show_sec_aq_alert", "0");
        J.put(o, "create_sec_aq", c.secQa.isEmpty() ? "1" : "0");
        J.put(o, "change_pass", c.mustChangePass);
        J.put(o, "mobile", c.phone);
        J.put(o, "last_name_en", c.lastNameEn == null ? "" : c.lastNameEn);
        J.put(o, "first_name_en", c.firstNameEn);
        J.put(o, "last_name", c.lastName);
        J.put(o, "first_name", c.firstName);
        J.put(o, "role_id", c.roleId);
        J.put(o, "customer_type", c.customerType);
        J.put(o, "email_masked", Store.mask(c.email));
        J.put(o, "mobile_masked", Store.mask(c.phone));
        J.put(o, "last_name_masked", c.lastName == null ? "" : c.lastName.charAt(0) + "***");
        J.put(o, "feedback", c.pollAsked ? 1 : 0);
        J.put(o, "last_name_en_masked", c.lastNameEn == null ? "" : c.lastNameEn.charAt(0) + "***");
        J.put(o, "connection_id", session.refreshToken.substring(0, 12));
        J.put(o, "device_is_permanent", knownDevice);
        // four flag characters read by the app: security answer, SMS code, e-mail code, (unused)
        J.put(o, "device_confirmtype", knownDevice ? "0000" : (c.secQa.isEmpty() ? "0" : "1") + "110");
        J.put(o, "sec_qa_confirmed", c.secQa.isEmpty() ? "0" : "1");
        J.put(o, "device_confirm_option", knownDevice ? "" : "{\"bysa\":" + !c.secQa.isEmpty() + ",\"byotpemail\":true,\"byotpsms\":true}");
        J.put(o, "system_settings", "");
        J.put(o, "device_confirm_blocked", false);
        return o;
    }
}
