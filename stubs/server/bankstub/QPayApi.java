package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static bankstub.Router.Access.CLIENT;
import static bankstub.Router.Access.CUSTOMER;

/**
 * Part of the stand-in bank server (not the bank's code): QPay (qpay/decryptinfo, qpay/payment,
 * qpay/customer by request type) and the social payment service (linking, phone checks,
 * contacts). A QR text is issued by this server: "QPAY1" + the AES-encrypted invoice id, so only
 * texts it issued decrypt. The seed's merchant invoices get theirs at start (printed on the
 * console); customers' receiving accounts (type 06) get one when created.
 */
final class QPayApi {

    private static final String PREFIX = "QPAY1";

    private QPayApi() {
    }

    static void register(Router r, final Store s) {
        final byte[] key = s.randomToken().substring(0, 16).getBytes(StandardCharsets.UTF_8);
        // merchant invoices from the seed
        for (JsonElement e : J.arr(J.obj(s.seed, "qpay"), "invoices")) {
            JsonObject inv = e.getAsJsonObject().deepCopy();
            String id = "INV" + s.nextJournal();
            inv.addProperty("invoice_id", id);
            inv.addProperty("qr", encrypt(key, id));
            s.list("qpayInvoices").add(inv);
            System.out.println("[QPay] " + J.str(inv, "merchant_name") + " " + J.str(inv, "amount") + " MNT: " + J.str(inv, "qr"));
        }

        // a QR text that isn't one of ours is answered as QPay answers: result_code "1" and the message
        r.add("POST", "v1/qpay/decryptinfo", CLIENT, req -> {
            try {
                return decrypt(s, key, J.str(req.obj(), "type"), J.obj(req.obj(), "json_data"));
            } catch (Router.ApiError e) {
                return fail(e.getMessage());
            }
        });

        // BankAction{type, json_data: QPayTransferData}
        r.add("POST", "v1/qpay/payment", CUSTOMER, req -> pay(s, key, req));

        r.add("POST", "v1/qpay/customer", CUSTOMER, req -> customer(s, key, req));

        // QPay now, the merchant's side: a merchant (by its receiving account) charges an amount
        // against the token a customer's QPay-now screen shows; the customer's notify call finds it
        r.add("POST", "v1/qpay/merchant", CLIENT, req -> {
            JsonObject b = req.obj();
            Store.Account to = s.accounts.get(J.str(b, "account_number", ""));
            String token = J.str(b, "token", "");
            boolean shown = false;
            for (Store.Customer c : s.customers.values()) {
                shown |= token.equals(J.str(c.qpay, "now_token"));
            }
            if (to == null || !shown) {
                return fail(to == null ? "Unknown merchant account" : "Unknown QPay-now token");
            }
            JsonObject charge = J.of("merchant_name", to.name, "amount", J.str(b, "amount"), "account_number", to.number,
                    "account_name", to.name, "description", J.str(b, "description", to.name), "invoice_id", "INV" + s.nextJournal(), "now_token", token);
            s.list("qpayInvoices").add(charge);
            return ok(null, charge);
        });
    }

    /** DecryptInfoResponse for a QR text, or for a social object (object_type, object_id). */
    static JsonObject decrypt(Store s, byte[] key, String type, JsonObject d) {
        JsonObject inv = target(s, key, d);
        String account = J.str(inv, "account_number");
        Store.Account acc = account == null ? null : s.accounts.get(account);
        JsonObject line = J.of("bank_name", J.str(J.obj(s.seed, "settings"), "bankName", "Bank"),
                "account_name", J.str(inv, "account_name", J.str(inv, "merchant_name")), "account_number", account,
                "amount", J.str(inv, "amount", "0"), "currency_code", acc == null ? "MNT" : acc.currency,
                "description", J.str(inv, "description", ""), "object_type", J.str(d, "object_type"), "object_id", J.str(d, "object_id"));
        JsonArray lines = new JsonArray();
        lines.add(line);
        double amount = J.dbl(inv, "amount", 0);
        JsonArray linked = new JsonArray();
        linked.add(J.of("object_type", J.str(d, "object_type", "INVOICE"), "object_id", J.str(d, "object_id", J.str(inv, "invoice_id")),
                "description", J.str(inv, "description", J.str(inv, "merchant_name")), "selected", "1"));
        JsonObject data = J.of("qr_type", amount > 0 ? "1" : "9", "amount", J.str(inv, "amount", "0"), "customer_fee", "0",
                "title", J.str(inv, "merchant_name"), "merchant_name", J.str(inv, "merchant_name"),
                "merchant_logo_url", J.str(inv, "merchant_logo_url", ""), "currency_code", acc == null ? "MNT" : acc.currency,
                "payment_partial_flag", amount > 0 ? "0" : "1", "description_flag", "1", "minimum_amount", amount > 0 ? J.str(inv, "amount") : "1",
                "description", J.str(inv, "description", ""), "payment_flag", J.bool(inv, "paid", false) ? "0" : "1",
                "payment_button_text", "Төлөх / Pay", "additional_fields", new JsonArray(), "linked_items", linked,
                "payment_line", lines);
        JsonObject res = ok(type, data);
        if (amount > 0) { // an invoice is shown as a bill before paying
            res.addProperty("html_data", "<html><body><h3>" + J.str(inv, "merchant_name") + "</h3><p>" + J.str(inv, "description", "")
                    + "</p><p><b>" + J.str(inv, "amount") + " " + (acc == null ? "MNT" : acc.currency) + "</b></p></body></html>");
        }
        return res;
    }

    private static JsonObject pay(Store s, byte[] key, Router.Req req) {
        Store.Customer c = req.me();
        JsonObject d = J.obj(req.obj(), "json_data");
        JsonObject inv = target(s, key, d);
        if (J.bool(inv, "paid", false)) {
            return fail("This invoice is already paid");
        }
        s.checkTxnPassword(c, J.str(d, "tran_pass"));
        Store.Account from = TransferApi.source(s, c, J.str(d, "from_account"));
        double fixed = J.dbl(inv, "amount", 0);
        double amount = fixed > 0 ? fixed : J.dbl(d, "amount", 0);
        if (amount <= 0) {
            return fail("The amount must be positive");
        }
        Store.Account to = s.accounts.get(J.str(inv, "account_number"));
        String cur = to == null ? "MNT" : to.currency;
        double debit = s.cost(amount, from.currency, cur);
        TransferApi.checkFunds(from, debit);
        String desc = "QPay " + J.str(inv, "merchant_name") + " " + J.str(d, "description", J.str(inv, "description", ""));
        Store.Movement m = s.record(from, -debit, desc, J.str(inv, "account_number"), J.str(inv, "merchant_name"));
        if (to != null) {
            s.record(to, amount, "QPay " + TransferApi.name(c) + " " + J.str(d, "description", ""), from.number, TransferApi.name(c));
        }
        if (fixed > 0) {
            inv.addProperty("paid", true);
        }
        String paymentId = String.valueOf(m.journal);
        s.list("qpayHistory:" + c.id).add(J.of("payment_id", paymentId, "invoice_id", J.str(inv, "invoice_id"),
                "transaction_id", paymentId, "payment_status", "PAID", "payment_name", J.str(inv, "merchant_name"),
                "bank_name", J.str(J.obj(s.seed, "settings"), "bankName", "Bank"), "account_name", J.str(inv, "account_name", J.str(inv, "merchant_name")),
                "account_number", J.str(inv, "account_number"), "currency_code", cur, "payment_amount", String.valueOf(amount),
                "amount", String.valueOf(amount), "description", desc, "payment_date", m.time.format(Store.ISO).replace('T', ' '),
                "bank_transaction_date", m.time.format(Store.ISO).replace('T', ' '), "color_code", "#40b057",
                "ddtd", "DDTD" + paymentId, "lottery_number", "L" + (m.journal % 100000), "object_type", J.str(d, "object_type"),
                "object_id", J.str(d, "object_id")));
        JsonObject res = J.of("result_code", "0", "result_msg", "Төлбөр амжилттай / Paid", "type", J.str(req.obj(), "type"),
                "html_data", "<p>Paid " + amount + " " + cur + " to " + J.str(inv, "merchant_name") + "</p>");
        return res;
    }

    private static JsonObject customer(Store s, byte[] key, Router.Req req) {
        Store.Customer c = req.me();
        JsonObject b = req.obj();
        String type = J.str(b, "type", "");
        JsonObject d = J.obj(b, "json_data");
        JsonObject q = c.qpay;
        switch (type) {
            case "40": // Firebase token
                q.addProperty("firebase_token", J.str(d, "firebase_token", ""));
                return ok(type, null);
            case "02": { // a social receiver's payment info, else "pay later" (keep the bill)
                String ot = J.str(d, "object_type", "");
                if (ot.equals("10") || ot.equals("11") || ot.equals("12") || !J.str(d, "qPay_QRcode", J.str(d, "QPay_QRcode", "")).isEmpty()) {
                    return decrypt(s, key, type, d);
                }
                JsonObject later = d.deepCopy();
                later.addProperty("saved", now());
                s.list("payLater:" + c.id).add(later);
                return ok(type, null);
            }
            case "01": { // field check
                int errors = 0;
                for (JsonElement e : J.arr(d, "additional_fields")) {
                    if (J.str(e.getAsJsonObject(), "field_value", "").trim().isEmpty()) {
                        errors++;
                    }
                }
                return ok(type, J.of("error_field_count", errors));
            }
            case "05":
            case "23":
            case "03": { // payment history / detail
                JsonObject res = history(s, c, d, type);
                return res;
            }
            case "04": { // delete a payment from the history
                String id = J.str(d, "payment_id", "");
                s.list("qpayHistory:" + c.id).removeIf(o -> id.equals(J.str(o, "payment_id")));
                return ok(type, null);
            }
            case "11":
            case "12": { // receipt / VAT receipt (the app sends invoice_id)
                JsonObject p = payment(s, c, J.str(d, "payment_id"), J.str(d, "invoice_id"));
                if ("12".equals(type)) {
                    p.addProperty("vat_registered", "1");
                    J.put(p, "vat_type", J.str(d, "vat_type"));
                    J.put(p, "vat_customer_phonenumber", J.str(d, "phone_number"));
                    J.put(p, "vat_company_register", J.str(d, "company_register"));
                }
                JsonObject out = p.deepCopy();
                out.addProperty("12".equals(type) ? "vat_qr" : "qr_image", png(("12".equals(type) ? J.str(p, "ddtd") : J.str(p, "payment_id"))
                        + ";" + J.str(p, "payment_amount") + ";" + J.str(d, "phone_number", J.str(d, "company_register", ""))));
                JsonObject res = ok(type, out);
                res.addProperty("html_data", "<html><body><h3>" + J.str(p, "payment_name") + "</h3><p>" + J.str(p, "payment_amount") + " "
                        + J.str(p, "currency_code") + "</p><p>" + ("12".equals(type) ? "ДДТД / VAT: " + J.str(p, "ddtd") + " (" + J.str(d, "phone_number", J.str(d, "company_register", "")) + ")"
                        : "Journal " + J.str(p, "payment_id")) + "</p><p>&&QR_IMAGE&&</p></body></html>");
                return res;
            }
            case "06": { // a receiving account with its own QR
                Store.Account a = s.ownAccount(c, J.str(d, "account_number"));
                String id = "ACC" + s.nextJournal();
                JsonObject acc = J.of("qpay_account_id", id, "bank_name", J.str(J.obj(s.seed, "settings"), "bankName", "Bank"),
                        "account_name", J.str(d, "account_name", TransferApi.name(c)), "account_number", a.number, "currency_code", a.currency,
                        "amount", J.str(d, "payment_amount", "0"), "description", J.str(d, "description", ""), "paid_count", "0",
                        "merchant_name", TransferApi.name(c), "invoice_id", id);
                acc.addProperty("qr", encrypt(key, id));
                acc.addProperty("qr_image", J.str(acc, "qr"));
                s.list("qpayInvoices").add(acc);
                return ok(type, acc);
            }
            case "07": { // receiving accounts
                JsonArray out = new JsonArray();
                for (JsonObject o : s.list("qpayInvoices")) {
                    if (s.accounts.containsKey(J.str(o, "account_number", "")) && s.accounts.get(J.str(o, "account_number")).ownerId == c.id
                            && J.str(o, "qpay_account_id") != null) {
                        out.add(o);
                    }
                }
                return ok(type, J.of("qpay_account_line", out));
            }
            case "08":
            case "10":
                return ok(type, ownQr(s, c, J.str(d, "qpay_account_id")));
            case "09": {
                JsonObject o = ownQr(s, c, J.str(d, "qpay_account_id"));
                s.list("qpayInvoices").remove(o);
                return ok(type, null);
            }
            case "50": // QPay now: a one-time token and barcode
            case "52":
            case "53": {
                String token = s.randomToken();
                q.addProperty("now_token", token);
                return ok(type, J.of("qid", "Q" + s.nextJournal(), "token", token, "barcode_visible", "1",
                        "account_flag", s.defaultAccount(c) != null ? "1" : "0", "barcode_image", token));
            }
            case "51": { // QPay now notification: a merchant's unpaid charge on the token this customer shows
                for (JsonObject inv : s.list("qpayInvoices")) {
                    if (!J.bool(inv, "paid", false) && J.str(q, "now_token", "").equals(J.str(inv, "now_token"))) {
                        J.put(q, "firebase_token", J.str(d, "firebase_token"));
                        JsonObject res = decrypt(s, key, type, J.of("object_type", "INVOICE", "object_id", J.str(inv, "invoice_id")));
                        // the paying account: the one linked in the QPay settings
                        Store.Account a = s.accounts.get(J.str(q, "link_account", ""));
                        if (a != null) {
                            J.obj(res, "json_data").addProperty("account_number", a.number);
                        }
                        return res;
                    }
                }
                return fail("Төлөх төлбөр алга / Nothing to pay");
            }
            case "54": { // link account
                Store.Account a = s.ownAccount(c, J.str(d, "account_number"));
                q.addProperty("link_account", a.number);
                return ok(type, null);
            }
            case "55":
                q.remove("link_account");
                return ok(type, null);
            case "56": // VAT receipt settings
                q.addProperty("vat_type", J.str(d, "vat_type", "1"));
                J.put(q, "vat_phone", J.str(d, "phone_number"));
                J.put(q, "vat_company", J.str(d, "company_register"));
                return ok(type, null);
            case "57":
                q.remove("vat_type");
                return ok(type, null);
            case "58": {
                String acc = J.str(q, "link_account");
                Store.Account a = acc == null ? null : s.accounts.get(acc);
                return ok(type, J.of("bank_code", "050000", "account_flag", a == null ? "0" : "1", "account_name", a == null ? null : a.name,
                        "account_number", acc, "account_currency_code", a == null ? null : a.currency,
                        "vat_flag", q.has("vat_type") ? "1" : "0", "vat_type", J.str(q, "vat_type"), "phone_number", J.str(q, "vat_phone"),
                        "company_register", J.str(q, "vat_company")));
            }
            default:
                return SocialApi.handle(s, c, type, d);
        }
    }

    static JsonObject ok(String type, JsonObject data) {
        JsonObject o = J.of("result_code", "0", "result_msg", "OK", "type", type);
        if (data != null) {
            o.add("json_data", data);
        }
        return o;
    }

    static JsonObject fail(String msg) {
        return J.of("result_code", "1", "result_msg", msg);
    }

    /** What a request pays: the invoice of its QR text, else the social object (object_type, object_id). */
    private static JsonObject target(Store s, byte[] key, JsonObject d) {
        String qr = J.str(d, "qPay_QRcode", J.str(d, "QPay_QRcode"));
        if ((qr == null || qr.trim().isEmpty()) && "INVOICE".equals(J.str(d, "object_type"))) {
            for (JsonObject o : s.list("qpayInvoices")) {
                if (J.str(o, "invoice_id", "").equals(J.str(d, "object_id"))) {
                    return o;
                }
            }
            throw new Router.ApiError(404, "Invoice not found: " + J.str(d, "object_id"));
        }
        if ((qr == null || qr.trim().isEmpty()) && J.str(d, "object_type") != null) {
            return SocialApi.resolve(s, J.str(d, "object_type"), J.str(d, "object_id"));
        }
        return invoice(s, key, qr);
    }

    private static JsonObject invoice(Store s, byte[] key, String qr) {
        String id = decrypt(key, qr);
        for (JsonObject o : s.list("qpayInvoices")) {
            if (id.equals(J.str(o, "invoice_id"))) {
                return o;
            }
        }
        throw new Router.ApiError(404, "QR код олдсонгүй / Unknown QR code");
    }

    private static JsonObject ownQr(Store s, Store.Customer c, String id) {
        for (JsonObject o : s.list("qpayInvoices")) {
            if (id != null && id.equals(J.str(o, "qpay_account_id")) && s.accounts.get(J.str(o, "account_number")).ownerId == c.id) {
                return o;
            }
        }
        throw new Router.ApiError(404, "QPay account not found: " + id);
    }

    /** A payment of the history by payment_id, else the latest one of invoice_id. */
    private static JsonObject payment(Store s, Store.Customer c, String id, String invoiceId) {
        List<JsonObject> l = s.list("qpayHistory:" + c.id);
        for (int i = l.size() - 1; i >= 0; i--) {
            JsonObject o = l.get(i);
            if (id != null ? J.str(o, "payment_id", "").equals(id) : invoiceId != null && invoiceId.equals(J.str(o, "invoice_id"))) {
                return o;
            }
        }
        throw new Router.ApiError(404, "Payment not found: " + (id != null ? id : invoiceId));
    }

    /** A Base64 PNG of a 16x16 pattern drawn from the text's SHA-256 (the receipt's code picture). */
    static String png(String text) {
        try {
            byte[] h = java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            int cell = 8;
            int size = (16 + 4) * cell;
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    int cx = x / cell - 2;
                    int cy = y / cell - 2;
                    int bit = cy * 16 + cx;
                    boolean dark = cx >= 0 && cy >= 0 && cx < 16 && cy < 16 && (h[bit / 8] >> (bit % 8) & 1) == 1;
                    img.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject history(Store s, Store.Customer c, JsonObject d, String type) {
        List<JsonObject> all = s.list("qpayHistory:" + c.id);
        if ("03".equals(type)) {
            // the detail's checkbox sends its subscribe_flag with this type: kept on the payment
            JsonObject stored = payment(s, c, J.str(d, "payment_id"), null);
            J.put(stored, "subscribe_flag", J.str(d, "subscribe_flag"));
            JsonObject p = stored.deepCopy();
            JsonArray lines = new JsonArray();
            lines.add(p.deepCopy());
            p.add("payment_line", lines);
            p.addProperty("qPay_QRcode", "");
            // the VAT menu: linked in the settings (vat_flag), a receipt already issued (vat_register_flag)
            p.addProperty("vat_flag", c.qpay.has("vat_type") ? "1" : "0");
            p.addProperty("vat_register_flag", J.str(p, "vat_registered", "0"));
            J.put(p, "vat_type", J.str(p, "vat_type", J.str(c.qpay, "vat_type")));
            J.put(p, "vat_customer_phonenumber", J.str(p, "vat_customer_phonenumber", J.str(c.qpay, "vat_phone")));
            J.put(p, "vat_company_register", J.str(p, "vat_company_register", J.str(c.qpay, "vat_company")));
            // an invoice's payment can be subscribed to
            p.addProperty("subscribe_visible", J.str(p, "invoice_id") != null ? "1" : "0");
            p.addProperty("subscribe_text", "Тогтмол төлөх / Pay regularly");
            JsonObject res = ok(type, p);
            res.addProperty("html_data", "<html><body><h3>" + J.str(p, "payment_name") + "</h3><p>" + J.str(p, "payment_amount") + " "
                    + J.str(p, "currency_code") + "</p><p>" + J.str(p, "payment_date") + "</p><p>" + J.str(p, "description") + "</p></body></html>");
            return res;
        }
        int limit = Math.max(1, TransferApi.intOr(J.str(d, "page_limit"), 20));
        int page = Math.max(1, TransferApi.intOr(J.str(d, "page_number"), 1));
        String from = J.str(d, "start_date");
        String to = J.str(d, "end_date");
        JsonArray lines = new JsonArray();
        int count = 0;
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject p = all.get(i);
            String day = J.str(p, "payment_date", "").substring(0, 10).replace("-", "");
            if (from != null && from.replaceAll("[^0-9]", "").length() == 8 && day.compareTo(from.replaceAll("[^0-9]", "")) < 0
                    || to != null && to.replaceAll("[^0-9]", "").length() == 8 && day.compareTo(to.replaceAll("[^0-9]", "")) > 0) {
                continue;
            }
            count++;
            if (count > (page - 1) * limit && count <= page * limit) {
                lines.add(p);
            }
        }
        return ok(type, J.of("payment_count", String.valueOf(count), "payment_line", lines));
    }

    static String encrypt(byte[] key, String id) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return PREFIX + Base64.getUrlEncoder().withoutPadding().encodeToString(c.doFinal(id.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(byte[] key, String qr) {
        if (qr == null || !qr.trim().startsWith(PREFIX)) {
            throw new Router.ApiError(400, "QR код буруу / Not a QPay QR code");
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(c.doFinal(Base64.getUrlDecoder().decode(qr.trim().substring(PREFIX.length()))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Router.ApiError(400, "QR код буруу / The QR code was not issued here");
        }
    }

    static String now() {
        return LocalDateTime.now().format(Store.ISO);
    }
}
