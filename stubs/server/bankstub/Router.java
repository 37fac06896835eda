package bankstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in bank server (not the bank's code): a tiny router. A pattern is a path
 * under the server root such as "v1/accounts/{account}/balance"; empty segments are ignored, so
 * "v1/rates/" and "v1/rates" are the same route. When several patterns match, the one with the
 * most literal segments wins.
 */
final class Router {

    /** Who may call a route. */
    enum Access {
        /** No credentials needed. */
        OPEN,
        /** A valid Bearer token of any kind, or the Basic client credentials. */
        CLIENT,
        /** A valid Bearer token issued to a customer by the password grant. */
        CUSTOMER,
        /** As CLIENT, and a Bearer token that is no longer valid is taken as none: the handler knows the sender otherwise. */
        CLIENT_OR_LAPSED
    }

    interface Handler {
        /**
         * Returns a JsonElement (sent as JSON), a String (sent as text), or null (an empty 200).
         */
        Object handle(Req req) throws Exception;
    }

    /** An error answer: the status and a JSON body {"message": ...}. */
    static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request, with its path variables, query and parsed body. */
    static final class Req {
        String method;
        String path;
        final Map<String, String> vars = new HashMap<String, String>();
        final Map<String, String> query = new HashMap<String, String>();
        final Map<String, String> headers = new HashMap<String, String>();
        String body = "";
        private JsonElement json;
        Store.Session session;
        Store.Customer customer;

        String var(String name) {
            return vars.get(name);
        }

        String q(String name) {
            return query.get(name);
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        JsonElement json() {
            if (json == null) {
                String text = body == null ? "" : body.trim();
                try {
                    json = text.isEmpty() ? JsonNull.INSTANCE : new JsonParser().parse(text);
                } catch (RuntimeException e) {
                    throw new ApiError(400, "Malformed JSON body");
                }
            }
            return json;
        }

        /** The body as an object; an empty or non-object body gives an empty object. */
        JsonObject obj() {
            JsonElement e = json();
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        Store.Customer me() {
            if (customer == null) {
                throw new ApiError(401, "Unauthorized");
            }
            return customer;
        }
    }

    static final class Route {
        final String method;
        final String[] parts;
        final Access access;
        final Handler handler;
        final int literals;

        Route(String method, String pattern, Access access, Handler handler) {
            this.method = method;
            this.parts = split(pattern);
            this.access = access;
            this.handler = handler;
            int n = 0;
            for (String p : parts) {
                if (!p.startsWith("{")) {
                    n++;
                }
            }
            this.literals = n;
        }

        boolean matches(String m, String[] segs, Map<String, String> out) {
            if (!method.equals(m) || segs.length != parts.length) {
                return false;
            }
            Map<String, String> vars = new HashMap<String, String>();
            for (int i = 0; i < parts.length; i++) {
                String p = parts[i];
                if (p.startsWith("{")) {
                    vars.put(p.substring(1, p.length() - 1), segs[i]);
                } else if (!p.equals(segs[i])) {
                    return false;
                }
            }
            out.putAll(vars);
            return true;
        }
    }

    private final List<Route> routes = new ArrayList<Route>();

    void add(String method, String pattern, Access access, Handler handler) {
        routes.add(new Route(method, pattern, access, handler));
    }

    /** Finds the route for a method and raw path; fills the path variables of req. */
    Route find(String method, String rawPath, Req req) {
        String[] segs = split(rawPath);
        for (int i = 0; i < segs.length; i++) {
            segs[i] = decode(segs[i]);
        }
        Route best = null;
        Map<String, String> bestVars = null;
        boolean pathKnown = false;
        for (Route r : routes) {
            Map<String, String> vars = new HashMap<String, String>();
            if (r.matches(method, segs, vars)) {
                if (best == null || r.literals > best.literals) {
                    best = r;
                    bestVars = vars;
                }
            } else if (!pathKnown) {
                Map<String, String> ignored = new HashMap<String, String>();
                for (String m : new String[] {"GET", "POST", "PUT", "DELETE"}) {
                    if (!m.equals(method) && r.matches(m, segs, ignored)) {
                        pathKnown = true;
                    }
                }
            }
        }
        if (best == null) {
            throw new ApiError(pathKnown ? 405 : 404, (pathKnown ? "Method not allowed: " : "Not found: ") + rawPath);
        }
        req.vars.putAll(bestVars);
        return best;
    }

    static String[] split(String path) {
        List<String> out = new ArrayList<String>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out.toArray(new String[0]);
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }
}
