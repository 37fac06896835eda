package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import static bankstub.Router.Access.CUSTOMER;

/**
 * Part of the stand-in bank server (not the bank's code): document/document/customer/html. The
 * body is a list of model/ContractVariable {variable: {name, value}, documentSourceId}; each
 * source id names a template in the seed's "documents", whose {{name}} places are filled with the
 * values sent (and with the customer's own data: {{customerName}}, {{register}}, {{date}}).
 * Answer: model/ebilling/Contract {name, html, documentHtmls}.
 */
final class DocumentApi {

    private DocumentApi() {
    }

    static void register(Router r, final Store s) {
        r.add("POST", "v1/document/document/customer/html", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonElement body = req.json();
            if (body == null || !body.isJsonArray() || body.getAsJsonArray().size() == 0) {
                throw new Router.ApiError(400, "A list of contract variables is expected");
            }
            Map<String, Map<String, String>> bySource = new LinkedHashMap<String, Map<String, String>>();
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject cv = e.getAsJsonObject();
                String src = J.str(cv, "documentSourceId", "0");
                Map<String, String> vars = bySource.get(src);
                if (vars == null) {
                    vars = new LinkedHashMap<String, String>();
                    bySource.put(src, vars);
                }
                JsonObject v = J.obj(cv, "variable");
                if (J.str(v, "name") != null) {
                    vars.put(J.str(v, "name"), J.str(v, "value", ""));
                }
            }
            JsonObject docs = J.obj(s.seed, "documents");
            JsonArray htmls = new JsonArray();
            StringBuilder all = new StringBuilder();
            String name = null;
            for (Map.Entry<String, Map<String, String>> e : bySource.entrySet()) {
                JsonObject doc = J.obj(docs, e.getKey());
                if (doc.entrySet().isEmpty()) {
                    throw new Router.ApiError(404, "Document source not found: " + e.getKey());
                }
                Map<String, String> vars = e.getValue();
                vars.put("customerName", TransferApi.name(c));
                vars.put("register", c.register);
                vars.put("date", Store.today());
                String html = J.str(doc, "html", "");
                for (Map.Entry<String, String> v : vars.entrySet()) {
                    html = html.replace("{{" + v.getKey() + "}}", escape(v.getValue()));
                }
                html = html.replaceAll("\\{\\{[A-Za-z0-9_]+\\}\\}", "");
                htmls.add(html);
                all.append(html);
                if (name == null) {
                    name = J.str(doc, "name");
                }
            }
            return J.of("name", name, "html", all.toString(), "documentHtmls", htmls);
        });
    }

    private static String escape(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
