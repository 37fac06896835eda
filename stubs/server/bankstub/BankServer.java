package bankstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the bank's REST API (not the bank's code): a small working server for running
 * and testing the app on this machine. It serves what service/KhanBankApi declares under /v1/
 * (and the loan paths under /v2/), keeps its data in memory, seeded from stubs/server/seed.json,
 * and listens on 127.0.0.1 only.
 *
 * Alone (from the project folder, after compiling stubs/server with Gson 2.8.5 on the class path):
 *   java -cp <classes>:gson-2.8.5.jar bankstub.BankServer [port=8080] [seed=stubs/server/seed.json]
 * The app is pointed at it with the SharedPreferences value "link" = "http://127.0.0.1:<port>/v1/";
 * ServiceModule then sends the Basic pair TEST_CLIENT_ID:TEST_CLIENT_SECRET.
 * In a test: BankServer s = BankServer.start(0); ... s.baseUrl() ... s.lastCode() ... s.stop();
 * One-time codes are printed on the console as an SMS gateway would deliver them.
 * -Dbankstub.tokenSeconds=N shortens the access token lifetime (default from the seed, 600 s).
 *
 * Seed users (login / password / transaction password): bold (also bold.b) / Bold1234 / 1234,
 * saraa / Saraa1234 / 4321 (asks to confirm unknown devices), tuya / Tuya1234 / 1111 (role 1:
 * view only), naraa / Naraa1234 / 2468 (must change the login name and the password; asked the poll
 * at logout until answering it). The app sends passwords Base64-encoded.
 */
public final class BankServer {

    static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final HttpServer http;
    private final Store store;
    private final Router router = new Router();

    private BankServer(int port, String seedText) throws IOException {
        store = new Store(seedText);
        AuthApi.register(router, store);
        CustomerApi.register(router, store);
        AccountsApi.register(router, store);
        TransferApi.register(router, store);
        CatalogApi.register(router, store);
        NewsApi.register(router, store);
        CardsApi.register(router, store);
        LoansApi.register(router, store);
        EbillingApi.register(router, store);
        QPayApi.register(router, store);
        SocialApi.register(router, store);
        DocumentApi.register(router, store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts on the port (0 = any free port) with the default seed. */
    public static BankServer start(int port) {
        return start(port, null);
    }

    /** Starts on the port (0 = any free port) with the seed file at seedPath (null = default). */
    public static BankServer start(int port, String seedPath) {
        try {
            return new BankServer(port, readSeed(seedPath));
        } catch (IOException e) {
            throw new IllegalStateException("Bank stand-in server could not start: " + e.getMessage(), e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to put in the app's "link" preference. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/v1/";
    }

    /** The last one-time code the server made (the console shows it too). */
    public String lastCode() {
        synchronized (store) {
            return store.lastCode;
        }
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BankServer s = start(port, args.length > 1 ? args[1] : null);
        System.out.println("Bank stand-in server listening on " + s.baseUrl() + " (Ctrl+C stops it)");
    }

    private static String readSeed(String path) throws IOException {
        File f = new File(path == null ? DEFAULT_SEED : path);
        if (!f.isFile() && path == null) {
            String prop = System.getProperty("bankstub.seed");
            if (prop != null) {
                f = new File(prop);
            }
        }
        if (f.isFile()) {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        InputStream in = BankServer.class.getResourceAsStream("/bankstub/seed.json");
        if (in == null) {
            in = BankServer.class.getResourceAsStream("/seed.json");
        }
        if (in == null) {
            throw new IOException("seed file not found: " + f.getAbsolutePath());
        }
        return new String(readAll(in), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String text = "";
        String type = "application/json; charset=utf-8";
        Router.Req req = new Router.Req();
        try {
            req.method = ex.getRequestMethod().toUpperCase();
            req.path = ex.getRequestURI().getRawPath();
            Router.parseQuery(ex.getRequestURI().getRawQuery(), req.query);
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) {
                    req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
                }
            }
            req.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Object result;
            synchronized (store) {
                Router.Route route = router.find(req.method, req.path, req);
                authorize(route.access, req);
                result = route.handler.handle(req);
            }
            if (result instanceof JsonElement) {
                text = result.toString();
            } else if (result instanceof String) {
                text = (String) result;
                type = "text/plain; charset=utf-8";
            }
        } catch (Router.ApiError e) {
            status = e.status;
            text = J.of("message", e.getMessage()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            text = J.of("message", "Server error: " + e).toString();
        }
        System.out.println(req.method + " " + req.path + " -> " + status);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }
        ex.close();
    }

    private void authorize(Router.Access access, Router.Req req) {
        if (access == Router.Access.OPEN) {
            return;
        }
        String auth = req.header("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) {
            Store.Session s = store.sessions.get(auth.substring(7).trim());
            if (access == Router.Access.CLIENT_OR_LAPSED && (s == null || System.currentTimeMillis() > s.expiresAt)) {
                return;
            }
            if (s == null) {
                throw new Router.ApiError(401, "Invalid access token");
            }
            if (System.currentTimeMillis() > s.expiresAt) {
                throw new Router.ApiError(401, "Access token expired");
            }
            req.session = s;
            req.customer = s.customerId == null ? null : store.customers.get(s.customerId);
            if (access == Router.Access.CUSTOMER && req.customer == null) {
                throw new Router.ApiError(401, "A customer login is required");
            }
            return;
        }
        if (access != Router.Access.CUSTOMER && AuthApi.isClient(auth)) {
            return;
        }
        throw new Router.ApiError(401, "Unauthorized");
    }

    /** Used by areas that answer with a JSON object built elsewhere. */
    static JsonObject message(String text) {
        return J.of("message", text);
    }
}
