package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static bankstub.Router.Access.OPEN;
import static bankstub.Router.Access.CUSTOMER;

/**
 * Part of the stand-in bank server (not the bank's code): site/articles (news, from the seed) and
 * notification/message (the customer's messages, paged, with read marks).
 */
final class NewsApi {

    private NewsApi() {
    }

    static void register(Router r, final Store s) {
        // The app reads the articles with no credentials (service/ApiClient).
        r.add("GET", "v1/site/articles", OPEN, req -> {
            String lang = req.q("lang") == null ? "mn" : req.q("lang");
            String slug = req.q("slug");
            int limit = TransferApi.intOr(req.q("limit"), 100);
            int page = Math.max(1, TransferApi.intOr(req.q("page"), 1));
            JsonArray list = new JsonArray();
            for (JsonElement e : J.arr(s.seed, "news")) {
                JsonObject n = e.getAsJsonObject();
                if (req.q("cat") != null && !req.q("cat").equals(J.str(n, "cat", req.q("cat")))) {
                    continue;
                }
                JsonObject item = J.of("id", J.integer(n, "id", 0), "title", J.str(n, "title_" + lang, J.str(n, "title_mn")),
                        "created", J.str(n, "created"), "cover_image", J.str(n, "cover_image"),
                        "html", J.str(n, "html_" + lang, J.str(n, "html_mn")));
                if (slug != null) {
                    if (slug.equals(J.str(n, "id"))) {
                        return J.of("status", "success", "data", item);
                    }
                    continue;
                }
                list.add(item);
            }
            if (slug != null) {
                throw new Router.ApiError(404, "Article not found: " + slug);
            }
            JsonArray out = new JsonArray();
            for (int i = (page - 1) * limit; i < list.size() && i < page * limit; i++) {
                out.add(list.get(i));
            }
            return J.of("status", "success", "data", out);
        });
        r.add("GET", "v1/notification/message", CUSTOMER, req -> {
            List<JsonObject> all = s.notifications.get(req.me().id);
            int size = Math.max(1, TransferApi.intOr(req.q("page_record"), 10));
            int page = Math.max(1, TransferApi.intOr(req.q("start_page"), 1));
            int unread = 0;
            for (JsonObject n : all) {
                unread += J.integer(n, "is_new", 0) == 1 ? 1 : 0;
            }
            JsonArray out = new JsonArray();
            // newest first
            for (int i = all.size() - 1 - (page - 1) * size, k = 0; i >= 0 && k < size; i--, k++) {
                out.add(summary(all.get(i)));
            }
            return J.of("unread_count", unread, "messages", out);
        });
        r.add("GET", "v1/notification/message/{id}", CUSTOMER, req -> {
            for (JsonObject n : s.notifications.get(req.me().id)) {
                if (req.var("id").equals(J.str(n, "message_id"))) {
                    JsonObject out = n.deepCopy();
                    n.addProperty("is_new", 0);
                    return out;
                }
            }
            throw new Router.ApiError(404, "Message not found: " + req.var("id"));
        });
    }

    private static JsonObject summary(JsonObject n) {
        JsonObject o = n.deepCopy();
        o.remove("body");
        return o;
    }

    /** Adds a message for a customer (used by other areas, e.g. after a payment). */
    static void notify(Store s, Store.Customer c, String subject, String body) {
        List<JsonObject> all = s.notifications.get(c.id);
        all.add(J.of("message_id", String.valueOf(s.nextJournal()), "from_user", "Bank", "subject", subject,
                "date", java.time.LocalDateTime.now().format(Store.ISO).replace('T', ' '), "body", body, "is_new", 1));
    }
}
