package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import static bankstub.Router.Access.CUSTOMER;

/**
 * Part of the stand-in bank server (not the bank's code): the loan paths the loan screens build
 * under /v2/ (volume, requests, contract code, approve/cancel, cooperation products) and
 * loan/close under /v1/. A granted loan becomes a loan account (negative balance) and its amount
 * is paid into the chosen account.
 */
final class LoansApi {

    private LoansApi() {
    }

    static void register(Router r, final Store s) {
        // How much may be borrowed: body LoanRoleRequest{"SALARY"} -> Loan, LoanProduct{"SAVINGS", savingsAccount} -> LoanSavingData.
        r.add("POST", "v2/loan/volume", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject b = req.obj();
            if ("SAVINGS".equalsIgnoreCase(J.str(b, "loanProduct")) || J.str(b, "savingsAccount") != null) {
                return savingVolume(s, c, s.ownAccount(c, J.str(b, "savingsAccount")));
            }
            return salaryVolume(s, c);
        });
        r.add("POST", "v2/loan/products", CUSTOMER, req -> products(s, req.me(), J.str(req.obj(), "loanProduct")));
        r.add("GET", "v2/loan/cooperation", CUSTOMER, req -> products(s, req.me(), null));
        r.add("POST", "v2/loan/cooperation", CUSTOMER, req -> products(s, req.me(), null));
        // The one-time code that confirms a loan request (to the e-mail or the phone, loanDecType).
        r.add("POST", "v2/loan/contract/request", CUSTOMER, req -> {
            Store.Customer c = req.me();
            boolean mail = "MAIL".equals(J.str(req.obj(), "loanDecType"));
            String given = J.str(req.obj(), "otpCode");
            if (given == null) {
                s.makeCode("loan:" + c.id, mail ? c.email : c.phone);
            } else if (loanCode(s, c, given)) {
                // the code the screen got from customers/otp also confirms the request that follows
                s.codes.put("loan:" + c.id, Store.unbase64(given));
            } else {
                throw new Router.ApiError(400, "Баталгаажуулах код буруу / Wrong code");
            }
            return null;
        });
        r.add("POST", "v2/loan/request", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject b = req.obj();
            if (J.str(b, "savingsAccount") != null) {
                return savingLoan(s, c, b);
            }
            return salaryRequest(s, c, b);
        });
        r.add("GET", "v2/loan/request/list", CUSTOMER, req -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : requests(s, req.me())) {
                out.add(o);
            }
            if (out.size() == 0) {
                throw new Router.ApiError(404, "No loan requests");
            }
            return out;
        });
        r.add("GET", "v2/loan/request/{id}", CUSTOMER, req -> request(s, req.me(), TransferApi.intOr(req.var("id"), -1)));
        Router.Handler cancel = req -> {
            JsonObject o = request(s, req.me(), J.integer(req.obj(), "id", -1));
            String st = J.str(o, "status");
            if ("APPROVED".equals(st) || "CANCELED".equals(st)) {
                throw new Router.ApiError(400, "The request is already " + st);
            }
            o.addProperty("status", "CANCELED");
            if (J.str(o, "reason", "").isEmpty()) {
                o.addProperty("reason", "Харилцагч цуцалсан / Cancelled by the customer");
            }
            return null;
        };
        Router.Handler approve = req -> {
            Store.Customer c = req.me();
            JsonObject b = req.obj();
            JsonObject o = request(s, c, J.integer(b, "id", -1));
            if (!"ALLOWED".equals(J.str(o, "status"))) {
                throw new Router.ApiError(400, "Only an allowed request can be confirmed");
            }
            if (!loanCode(s, c, J.str(b, "otpCode"))) {
                throw new Router.ApiError(400, "Баталгаажуулах код буруу / Wrong code");
            }
            Store.Account to = s.ownAccount(c, J.str(o, "accountNumber"));
            Store.Account loan = newLoan(s, c, J.dbl(o, "loanAmount", 0), to.currency, J.dbl(o, "loanIntrate", 0), "SALARY");
            s.record(loan, -J.dbl(o, "loanAmount", 0), "Зээл олгосон / Loan disbursed", to.number, to.name);
            s.record(to, J.dbl(o, "loanAmount", 0), "Зээл олгосон / Loan disbursed", loan.number, loan.name);
            o.addProperty("status", "APPROVED");
            o.addProperty("contract", true);
            o.addProperty("contractNumber", loan.number);
            return null;
        };
        r.add("POST", "v2/loan/request/canceled", CUSTOMER, cancel);
        r.add("PUT", "v2/loan/request/canceled", CUSTOMER, cancel);
        r.add("POST", "v2/loan/request/approved", CUSTOMER, approve);
        r.add("PUT", "v2/loan/request/approved", CUSTOMER, approve);

        // ---- early closing (v1) ----
        r.add("GET", "v1/loan/close/{account}", CUSTOMER, req -> {
            Store.Account loan = loanAccount(s, req.me(), req.var("account"));
            return J.of("balance", Store.round(payoff(s, loan)), "currency", loan.currency);
        });
        r.add("POST", "v1/loan/close", CUSTOMER, req -> {
            Store.Customer c = req.me();
            JsonObject b = req.obj();
            s.checkTxnPassword(c, J.str(b, "tranPassword"));
            Store.Account loan = loanAccount(s, c, J.str(b, "loanAccount"));
            Store.Account from = TransferApi.source(s, c, J.str(b, "fromAccount"));
            double due = payoff(s, loan);
            if (due <= 0) {
                throw new Router.ApiError(400, "The loan is already paid");
            }
            double debit = s.cost(due, from.currency, loan.currency);
            TransferApi.checkFunds(from, debit);
            double interest = Store.round(due + loan.balance);
            s.record(from, -debit, "Зээл хаах / Loan closing " + loan.number, loan.number, loan.name);
            if (interest > 0) {
                s.record(loan, -interest, "Хүү / Interest", "", "");
            }
            s.record(loan, due, "Зээл хаах / Loan closing", from.number, from.name);
            loan.isShow = 0;
            return null;
        });
    }

    /** The balance plus the interest since the last movement (simple daily interest). */
    static double payoff(Store s, Store.Account loan) {
        double principal = -loan.balance;
        if (principal <= 0) {
            return 0;
        }
        LocalDate last = loan.movements.isEmpty() ? LocalDate.now().minusDays(30) : loan.movements.get(loan.movements.size() - 1).time.toLocalDate();
        long days = Math.max(0, LocalDate.now().toEpochDay() - last.toEpochDay());
        return Store.round(principal + principal * loan.intRate / 100.0 / 365.0 * days);
    }

    static Store.Account loanAccount(Store s, Store.Customer c, String number) {
        Store.Account a = s.ownAccount(c, number);
        if (!"L".equals(a.type)) {
            throw new Router.ApiError(400, "Not a loan account: " + number);
        }
        return a;
    }

    private static JsonObject salaryVolume(Store s, Store.Customer c) {
        JsonObject cfg = J.obj(J.obj(s.seed, "loans"), "salary");
        JsonObject salary = salary(s, c);
        double monthly = J.dbl(salary, "monthly", 0);
        int months = J.integer(cfg, "maxMonths", 24);
        double rate = J.dbl(cfg, "intRate", 1.5);
        double used = 0;
        int count = 0;
        for (Store.Account a : s.accountsOf(c)) {
            if ("L".equals(a.type) && a.balance < 0) {
                used += -a.balance;
                count++;
            }
        }
        double max = Math.floor(monthly * J.dbl(cfg, "salaryShare", 0.5) * months / (1 + rate / 100 * months) / 1000) * 1000;
        double possible = Math.max(0, max - used);
        JsonArray rates = new JsonArray();
        for (int m = 6; m <= months; m += 6) {
            rates.add(J.of("month", m, "interestRate", rate));
        }
        JsonArray salaryAccounts = new JsonArray();
        if (J.str(salary, "account") != null) {
            salaryAccounts.add(J.str(salary, "account"));
        }
        return J.of("type", "SALARY", "name", J.str(cfg, "name", "Цалингийн зээл / Salary loan"), "loanAmount", possible,
                "maxAmount", max, "limitAmount", max, "usedAmount", used, "balanceAmount", possible, "currency", "MNT",
                "isOpen", monthly > 0, "isActive", monthly > 0, "passRoute", 2, "decRoute", 2, "loaded", true,
                "interestRates", rates, "contract", false, "payaccount", J.str(salary, "account", s.defaultAccount(c)),
                "branch", c.branch, "loanLimitBalance", possible, "payday", J.integer(salary, "payday", 15), "termlen", months,
                "monthlyAmount", Store.round(possible / months * (1 + rate / 100 * months)), "purpose", "",
                "maxPeriodMonths", months, "maxVolumeMonths", months, "intrate", rate,
                "loanMinAmount", J.dbl(cfg, "minAmount", 100000), "loanMaxAmount", max, "possibleMaxAmount", possible,
                "repayDay", String.valueOf(J.integer(salary, "payday", 15)), "loanCount", count,
                "volumeMap", J.of("activeSalaryAccounts", salaryAccounts, "loanCount", count),
                "reasonMN", monthly > 0 ? "" : "Цалингийн орлого алга", "reasonEN", monthly > 0 ? "" : "No salary income");
    }

    private static JsonObject salary(Store s, Store.Customer c) {
        for (JsonElement e : J.arr(J.obj(s.seed, "loans"), "salaries")) {
            if (J.integer(e.getAsJsonObject(), "customerId", -1) == c.id) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static JsonObject savingVolume(Store s, Store.Customer c, Store.Account saving) {
        JsonObject cfg = J.obj(J.obj(s.seed, "loans"), "savings");
        double share = J.dbl(cfg, "share", 0.9);
        double max = Math.floor(saving.available() * share / 1000) * 1000;
        int term = J.integer(cfg, "termMonths", 12);
        double loanRate = saving.intRate + J.dbl(cfg, "margin", 4);
        // "number" is what the screen sends back as the savings account; repayDay is read as Y-M-D
        return J.of("loanProduct", "SAVINGS", "number", saving.number, "savingsAccount", saving.number, "currency", saving.currency,
                "depAmount", saving.balance, "initialHold", saving.hold, "holdAmount", 0.0, "loanAmount", max,
                "repayAmount", Store.round(max * (1 + loanRate / 100 * term / 12)), "usedAmount", 0.0,
                "loanMinAmount", J.dbl(cfg, "minAmount", 100000), "loanMaxAmount", max, "intRate", loanRate,
                "loanIntrate", loanRate, "loanTerm", term, "repayDay", LocalDate.now().plusMonths(term).toString(),
                "dayCount", (int) (LocalDate.now().plusMonths(term).toEpochDay() - LocalDate.now().toEpochDay()),
                "openDate", Store.today(), "endDate", LocalDate.now().plusMonths(term).format(Store.DAY));
    }

    private static JsonObject savingLoan(Store s, Store.Customer c, JsonObject b) {
        s.checkTxnPassword(c, J.str(b, "tranPassword"));
        Store.Account saving = s.ownAccount(c, J.str(b, "savingsAccount"));
        Store.Account pay = s.ownAccount(c, J.str(b, "payAccount"));
        JsonObject vol = savingVolume(s, c, saving);
        double amount = J.dbl(b, "loanAmount", 0);
        if (amount < J.dbl(vol, "loanMinAmount", 0) || amount > J.dbl(vol, "loanMaxAmount", 0)) {
            throw new Router.ApiError(400, "The amount must be between " + J.str(vol, "loanMinAmount") + " and " + J.str(vol, "loanMaxAmount"));
        }
        double hold = J.dbl(b, "holdAmount", amount / J.dbl(J.obj(J.obj(s.seed, "loans"), "savings"), "share", 0.9));
        Store.Account loan = newLoan(s, c, amount, saving.currency, J.dbl(b, "loanIntrate", J.dbl(vol, "loanIntrate", 0)), "SAVINGS");
        saving.hold = Store.round(saving.hold + Math.min(hold, saving.available()));
        double credit = s.convert(amount, saving.currency, pay.currency);
        s.record(loan, -amount, "Зээл олгосон / Loan disbursed", pay.number, pay.name);
        s.record(pay, credit, "Зээл олгосон / Loan disbursed", loan.number, loan.name);
        return null;
    }

    private static JsonObject salaryRequest(Store s, Store.Customer c, JsonObject b) {
        if (!loanCode(s, c, J.str(b, "otpCode")) && !s.useCode("loan:" + c.id, J.str(b, "otpCode"))) {
            throw new Router.ApiError(400, "Баталгаажуулах код буруу / Wrong code");
        }
        s.ownAccount(c, J.str(b, "accountNumber"));
        JsonObject vol = salaryVolume(s, c);
        double amount = J.dbl(b, "loanAmount", 0);
        JsonObject o = b.deepCopy();
        List<JsonObject> list = requests(s, c);
        o.addProperty("id", c.id * 1000 + list.size() + 1);
        o.addProperty("createDate", LocalDateTime.now().format(Store.ISO));
        o.addProperty("otpCode", "");
        // true when the code also confirmed the contract request (signed in the app), else the branch signs it
        o.addProperty("contract", J.bool(b, "contract", false));
        if (J.str(o, "branch") == null || J.str(o, "branch").isEmpty()) {
            // the salary form sends no branch: the customer's own branch serves the request
            o.addProperty("branch", branchCode(s, c));
        }
        boolean ok = amount >= J.dbl(vol, "loanMinAmount", 0) && amount <= J.dbl(vol, "possibleMaxAmount", 0);
        // a refused request is CANCELED with its reason (the statuses the app knows)
        o.addProperty("status", ok ? "ALLOWED" : "CANCELED");
        o.addProperty("reason", ok ? "" : "The amount is over the possible " + J.str(vol, "possibleMaxAmount"));
        o.addProperty("intRate", J.dbl(vol, "intrate", 0));
        o.addProperty("loanIntrate", J.dbl(vol, "intrate", 0));
        list.add(o);
        NewsApi.notify(s, c, "Зээлийн хүсэлт / Loan request", "Request " + J.str(o, "id") + ": " + J.str(o, "status"));
        return null;
    }

    private static Store.Account newLoan(Store s, Store.Customer c, double amount, String currency, double rate, String kind) {
        if (amount <= 0) {
            throw new Router.ApiError(400, "The loan amount must be positive");
        }
        Store.Account loan = new Store.Account();
        loan.number = AccountsApi.newNumber(s);
        loan.name = "SAVINGS".equals(kind) ? "Хадгаламж барьцаалсан зээл / Savings-backed loan" : "Цалингийн зээл / Salary loan";
        loan.currency = currency;
        loan.type = "L";
        loan.product = kind;
        loan.isTran = 0;
        loan.intRate = rate;
        loan.ownerId = c.id;
        loan.openDate = Store.today();
        s.accounts.put(loan.number, loan);
        return loan;
    }

    private static JsonArray products(Store s, Store.Customer c, String kind) {
        JsonArray out = new JsonArray();
        for (JsonElement e : J.arr(J.obj(s.seed, "loans"), "products")) {
            JsonObject p = e.getAsJsonObject();
            if ("SAVINGS".equalsIgnoreCase(kind) && "SAVINGS".equals(J.str(p, "loanProduct"))) {
                // one product a savings (interest-bearing) deposit: the picker lists the accounts to pledge
                for (Store.Account a : s.accountsOf(c)) {
                    if ("D".equals(a.type) && a.intRate > 0 && a.balance > 0) {
                        JsonObject o = p.deepCopy();
                        o.addProperty("accountNumber", a.number);
                        o.addProperty("savingsAccount", a.number);
                        o.addProperty("accountProduct", a.name);
                        o.addProperty("currency", a.currency);
                        o.addProperty("maxAmount", J.dbl(savingVolume(s, c, a), "loanMaxAmount", 0));
                        o.addProperty("branch", branchCode(s, c));
                        out.add(o);
                    }
                }
            } else if (kind == null || kind.equalsIgnoreCase(J.str(p, "loanProduct"))) {
                JsonObject o = p.deepCopy();
                o.addProperty("branch", c.branch);
                out.add(o);
            }
        }
        return out;
    }

    /** A loan confirmation code (base64): the one of contract/request, or one from customers/otp. */
    private static boolean loanCode(Store s, Store.Customer c, String given) {
        String code = given == null ? null : Store.unbase64(given);
        return s.useCode("loan:" + c.id, code) || s.useCode("contact:" + c.id, code);
    }

    /** The code of the customer's branch (the customer record holds its name; branches sit under the districts). */
    private static String branchCode(Store s, Store.Customer c) {
        for (JsonElement p : J.arr(J.obj(J.obj(s.seed, "catalog"), "locations"), "provinces")) {
            for (JsonElement d : J.arr(p.getAsJsonObject(), "provinces")) {
                for (JsonElement b : J.arr(d.getAsJsonObject(), "branches")) {
                    if (c.branch != null && (c.branch.equals(J.str(b.getAsJsonObject(), "nameMN")) || c.branch.equals(J.str(b.getAsJsonObject(), "code")))) {
                        return J.str(b.getAsJsonObject(), "code");
                    }
                }
            }
        }
        return c.branch;
    }

    private static List<JsonObject> requests(Store s, Store.Customer c) {
        return s.list("loanRequests:" + c.id);
    }

    private static JsonObject request(Store s, Store.Customer c, int id) {
        for (JsonObject o : requests(s, c)) {
            if (J.integer(o, "id", 0) == id) {
                return o;
            }
        }
        throw new Router.ApiError(404, "Loan request not found: " + id);
    }
}
