// StandInBackend: a stand-in for the app's backend, for runs and tests on this machine only.
// It is NOT the real service: it keeps a small store in memory, seeded from a data file (see the
// comment at the top of stubs/store.txt), and computes every answer from that store and the request.
// It answers by path, whatever the host (map the app's host names to 127.0.0.1 with stubs/hosts).
//   java stubs/StandInBackend.java stubs/store.txt <server keystore .p12> <password>
// Plain HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443; both serve all paths.
// Its SMS gateway is its standard output: each OTP it sends prints one line
//   SMS to <mobile>: OTP <otp> tranid <tranid>

import com.sun.net.httpserver.*;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.net.ssl.*;

public class StandInBackend {
    static final String FAIL = "{\"success\":0}", RECHARGE_FAILED = "Recharge Failed.",
            NOT_SUFFICIENT = "Your wallet Balance is not Sufficient For Recharge.",
            NONKYC_LIMIT = "25000.00"; // total and remaining limit of a newly registered customer
    static final List<String> SP_KEYS = List.of("Support_Partner_Address", "PIN_Code",
            "Support_Partner_Phone", "Support_Partner_PAN", "Support_Partner_Bank_Account_Number",
            "Support_Partner_IFSC_Code");
    static final List<String> VLE_KEYS = List.of("ASK_VLE_DOB", "ASK_VLE_Address", "PIN_Code",
            "ASK_VLE_Phone", "ASK_VLE_PAN", "ASK_VLE_Bank_Account_Number", "ASK_VLE_IFSC_Code",
            "ASK_VLE_Aadhaar_number", "ASK_VLE_Certificate_number", "ASK_VLE_Verifier_name",
            "ASK_VLE_Verifier_DOB", "ASK_VLE_Verifier_number", "ASK_VLE_Verifier_Date_of_joining",
            "ASK_VLE_Verifier_Date_of_retirement", "ASK_VLE_Verifier_Place_of_work",
            "ASK_VLE_Verifier_Last_designation");
    static final List<String> GROUPS = List.of("prepaidrecharge", "postrecharge", "datacardrecharge",
            "dthrecharge", "landlinerecharge");
    /** Recharge endpoint -> margin group whose operator codes it accepts. */
    static final Map<String, String> RECHARGES = Map.of("prepaid_recharge.php", "prepaidrecharge",
            "recharge_interface.php", "prepaidrecharge", "postpaid_recharge.php", "postrecharge",
            "Data_card_recharge.php", "datacardrecharge", "DTH_recharge.php", "dthrecharge",
            "Landline_recharge.php", "landlinerecharge");
    static final SecureRandom RND = new SecureRandom();
    static Store st;
    static Path image;

    public static void main(String[] args) throws Exception {
        st = Store.load(Path.of(args[0]));
        image = Path.of(args[0]).resolveSibling("product.png");
        char[] pass = args[2].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(args[1]))) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : List.of(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https)) {
            s.createContext("/", StandInBackend::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("Stand-in backend (not the real service) on 127.0.0.1:80 and 127.0.0.1:443");
    }

    static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "text/plain; charset=UTF-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getPath(), last = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/ERP/uploads/")) { // product image; the decoded name may hold spaces
                boolean known;
                synchronized (st) { known = st.products.stream().anyMatch(p -> last.equals(p.get("image"))); }
                body = known ? Files.readAllBytes(image) : "Not Found".getBytes();
                if (known) type = "image/png"; else code = 404;
            } else {
                String answer;
                synchronized (st) { answer = answer(last, query(ex.getRequestURI().getRawQuery())); }
                if (answer == null) { code = 404; answer = "Not Found"; }
                else if (answer.startsWith("{")) type = "application/json; charset=UTF-8";
                body = answer.getBytes(StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException e) { // malformed %-escape in the query
            code = 400;
            body = "Bad Request".getBytes();
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** The answer to endpoint {@code op} for query {@code q}, or null for an unknown endpoint. Caller holds st. */
    static String answer(String op, Map<String, String> q) {
        Store.Agent ag = st.agents.get(q.getOrDefault("id", ""));
        if (ag != null && q.containsKey("type") && !ag.type.equalsIgnoreCase(q.get("type"))) ag = null;
        Store.Customer cu = st.customers.get(q.getOrDefault(
                q.containsKey("customer_mobile_number") ? "customer_mobile_number" : "beneficiary_mobile", ""));
        if (RECHARGES.containsKey(op)) return recharge(ag, RECHARGES.get(op), q);
        switch (op) {
            case "login_check.php" -> {
                for (Store.Agent a : st.agents.values())
                    if (a.email.equalsIgnoreCase(q.getOrDefault("email", "").trim()) && a.password.equals(q.get("password")))
                        return json("login", List.of(row("id", a.id, "name", a.name.isEmpty() ? null : a.name,
                                "email", a.email, "password", a.password, "type", a.type,
                                "Balance", a.balance.toPlainString(), "moneystaus", a.moneyStatus)));
                return FAIL;
            }
            case "walletbalancesend.php" -> {
                return ag == null ? FAIL : json("wallet", List.of(row("Balance", ag.balance.toPlainString())));
            }
            case "rechargehistory.php" -> {
                return ag == null || ag.history.isEmpty() ? FAIL : json("recharge", ag.history);
            }
            case "viewmargin.php" -> {
                List<Object> out = new ArrayList<>();
                for (String g : GROUPS) {
                    List<Map<String, Object>> rows = new ArrayList<>();
                    for (String[] o : st.operators)
                        if (o[0].equals(g)) rows.add(row("sr", String.valueOf(rows.size() + 1), "Oprator_Name", o[2], "Margin", o[3]));
                    out.add(g);
                    out.add(rows);
                }
                return json(out.toArray());
            }
            case "Log_Complaint.php" -> {
                if (ag == null || blank(q, "subject", "message")) return FAIL;
                ag.complaints.add(row("C_subject", q.get("subject").trim(), "C_text", q.get("message").trim(),
                        "C_no", st.nextId++, "C_date", LocalDate.now().toString(), "Admin_reply", ""));
                return "success";
            }
            case "View_Complaints.php" -> {
                return ag == null || ag.complaints.isEmpty() ? FAIL : json("message", ag.complaints);
            }
            case "Dispatch_Deposite.php" -> {
                BigDecimal amount = money(q.get("d_amount"));
                if (ag == null || amount == null || amount.signum() <= 0
                        || blank(q, "d_date", "d_type", "branch_name", "amount_deposit_for")
                        || !q.get("d_type").trim().equalsIgnoreCase("Cash") && blank(q, "d_mode", "ac_no", "bank_name"))
                    return FAIL;
                st.kept.add(op + " " + q);
                return "success";
            }
            case "Order-PAN-Form.php" -> {
                BigDecimal amount = money(q.get("order_amount"));
                if (ag == null || amount == null || blank(q, "Form_Type")
                        || !q.getOrDefault("no_of_forms", "").matches("[1-9]\\d{0,5}"))
                    return "Order Failed.";
                if (ag.balance.compareTo(amount) < 0) return "Your wallet Balance is not Sufficient.";
                ag.balance = ag.balance.subtract(amount);
                st.kept.add(op + " " + q);
                return "Success";
            }
            case "refer_friend.php" -> {
                if (!st.agents.containsKey(q.getOrDefault("refer_by", ""))
                        || blank(q, "refer_date", "refer_name", "refer_phone", "refer_email", "state", "dist", "block"))
                    return FAIL;
                st.kept.add(op + " " + q);
                return "success";
            }
            case "profilesend.php" -> {
                return ag == null ? FAIL : json(ag.isSP() ? "profileSP" : "profileVLE", List.of(ag.profile));
            }
            case "profileupdate.php" -> {
                if (ag == null || ag.profile.keySet().stream().noneMatch(q::containsKey)) return FAIL;
                ag.profile.replaceAll((k, v) -> q.containsKey(k) ? q.get(k).trim() : v);
                return "success";
            }
            case "productshow.php" -> {
                return json("product", st.products);
            }
            case "sendstate.php" -> {
                return json("state", st.states);
            }
            case "money_home.php" -> {
                Store.Customer c = st.customers.get(q.getOrDefault("mobile_number", ""));
                return ag == null || c == null ? FAIL : sendOtp(c.mobile);
            }
            case "nonkyc.php" -> {
                String mobile = q.getOrDefault("mobile_number", ""), address = q.getOrDefault("address", "").trim();
                if (ag == null || !mobile.matches("\\d{10}") || st.customers.containsKey(mobile)) return FAIL;
                if (address.length() < 5 || !address.matches(".*\\p{L}.*"))
                    return "ErrorCode: 923 Message: Invalid 'user_address'. Description: Provide valid Address.";
                if (blank(q, "f_name", "last_name", "state", "city", "email_id")
                        || !q.getOrDefault("pincode", "").matches("\\d{6}")) return FAIL;
                String name = (q.get("f_name") + " " + q.getOrDefault("middle_name", "") + " " + q.get("last_name"))
                        .trim().replaceAll("\\s+", " ");
                st.customers.put(mobile, new Store.Customer(mobile, name, NONKYC_LIMIT, NONKYC_LIMIT, "0.00"));
                return sendOtp(mobile);
            }
            case "customer_otp_varification.php" -> {
                if (blank(q, "pin")) return "Required 'pin' parameter.";
                if (blank(q, "otp")) return "Required 'otp' parameter.";
                Store.Otp o = st.otps.get(q.getOrDefault("tranid", ""));
                Store.Customer c = o == null ? null : st.customers.get(o.mobile);
                if (ag == null || c == null || o.left == 0 || !o.mobile.equals(q.get("mobileno"))) return FAIL;
                if (!o.otp.equals(q.get("otp").trim())) return "Invalid OTP, " + --o.left + " retry attempts are left.";
                st.otps.remove(q.get("tranid"));
                return json("customer", List.of(row("user_name", c.name, "total_limit", c.total.toPlainString(),
                        "remaining_limit", c.remaining.toPlainString(), "balance", c.balance.toPlainString())));
            }
            case "customer_dashbord.php" -> {
                return ag == null || cu == null || cu.beneficiaries.isEmpty() ? FAIL : json("beneficary", cu.beneficiaries);
            }
            case "beneficarystatus.php" -> {
                Map<String, Object> b = beneficiary(cu, q.get("beneficiary_id"));
                String shown = q.getOrDefault("is_active", "");
                if (ag == null || b == null || !shown.matches("[01]")) return FAIL;
                b.put("is_active", shown.equals("1") ? "0" : "1");
                return json("beneficary", cu.beneficiaries);
            }
            case "beneficiary_add.php" -> {
                String account = q.getOrDefault("beneficiary_account_no", ""), ifsc = q.getOrDefault("beneficiary_ifsc_code", "");
                if (ag == null || cu == null || blank(q, "beneficiary_name") || !account.matches("\\d{6,20}")
                        || !List.of("NEFT", "IMPS-IFSC").contains(q.get("beneficiary_type"))) return FAIL;
                if (!ifsc.matches("[A-Za-z]{4}0[A-Za-z0-9]{6}")) return "Invalid 'beneficiary_ifsc_code' (" + ifsc + ").";
                if (cu.beneficiaries.stream().anyMatch(b -> account.equals(b.get("beneficiary_account_no"))))
                    return "Provide Account Number (" + account + ") already exist in beneficiary.";
                cu.beneficiaries.add(row("beneficiary_id", String.valueOf(st.nextId++),
                        "beneficiary_name", q.get("beneficiary_name").trim(), "beneficiary_type", q.get("beneficiary_type"),
                        "beneficiary_account_no", account, "beneficiary_ifsc_code", ifsc.toUpperCase(), "is_active", "1"));
                return "success";
            }
            case "transfer_money.php" -> {
                BigDecimal amount = money(q.get("amount"));
                if (ag == null || cu == null || amount == null || amount.signum() <= 0) return FAIL;
                Map<String, Object> b = beneficiary(cu, q.get("beneficiary_id"));
                if (b == null || !"1".equals(b.get("is_active"))) return "Invalid 'beneficiary_id'.";
                if (amount.compareTo(cu.balance) > 0 || amount.compareTo(cu.remaining) > 0) return FAIL;
                cu.balance = cu.balance.subtract(amount);
                cu.remaining = cu.remaining.subtract(amount);
                return json("balance", List.of(row("newbalance", cu.balance.toPlainString())));
            }
            case "add_load.php" -> {
                BigDecimal amount = money(q.get("amount"));
                if (ag == null || cu == null || amount == null || amount.signum() <= 0) return FAIL;
                String key = cu.mobile + " " + amount;
                long now = System.currentTimeMillis();
                if (now - st.loads.getOrDefault(key, 0L) < 5 * 60_000)
                    return "Duplicate Transaction Error. Description: Request already exist or try after 5 mins.";
                if (ag.balance.compareTo(amount) < 0) return NOT_SUFFICIENT;
                ag.balance = ag.balance.subtract(amount);
                cu.balance = cu.balance.add(amount);
                st.loads.put(key, now);
                return json("load", List.of(row("user_balance", cu.balance.toPlainString(), "W_balance", ag.balance.toPlainString())));
            }
            default -> {
                return null;
            }
        }
    }

    /** Any recharge: the number, an operator code of the endpoint's group and a positive amount. */
    static String recharge(Store.Agent ag, String group, Map<String, String> q) {
        boolean dth = group.equals("dthrecharge");
        String number = q.getOrDefault(dth ? "Subscriber_ID" : "Mobile_No", "").trim();
        String code = q.getOrDefault(dth ? "DTH_Operator" : "Mobile_Operator", "").trim();
        BigDecimal amount = money(q.get(dth ? "DTH_Amount" : "Mobile_Amount"));
        String[] operator = st.operators.stream().filter(o -> o[0].equals(group) && o[1].equals(code)).findFirst().orElse(null);
        boolean mobile = !dth && !group.equals("landlinerecharge");
        if (ag == null || operator == null || amount == null || amount.signum() <= 0
                || !number.matches(mobile ? "\\d{10}" : "[A-Za-z0-9]{4,20}")) return RECHARGE_FAILED;
        if (ag.balance.compareTo(amount) < 0) return NOT_SUFFICIENT;
        ag.balance = ag.balance.subtract(amount);
        ag.history.add(0, row("T_ID", String.valueOf(st.nextId++), "Oprator Name", operator[2], "Mobile_No", number,
                "Recharge_Amount", amount.toPlainString(), "status", "Success",
                "T_Date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        return "Success";
    }

    /** Starts an OTP session for a customer, "sends" the OTP, and answers the register JSON. */
    static String sendOtp(String mobile) {
        String tranid = String.valueOf(st.nextId++), otp = String.format("%06d", RND.nextInt(1_000_000));
        st.otps.put(tranid, new Store.Otp(mobile, otp));
        System.out.println("SMS to " + mobile + ": OTP " + otp + " tranid " + tranid);
        System.out.flush();
        return json("register", List.of(row("tranid", tranid, "mobileno", mobile)));
    }

    static Map<String, Object> beneficiary(Store.Customer c, String id) {
        return c == null ? null : c.beneficiaries.stream().filter(b -> b.get("beneficiary_id").equals(id)).findFirst().orElse(null);
    }

    static boolean blank(Map<String, String> q, String... keys) {
        return Arrays.stream(keys).anyMatch(k -> q.getOrDefault(k, "").isBlank());
    }

    /** A non-negative amount with at most two decimals, scaled to two; null if it is not one. */
    static BigDecimal money(String s) {
        return s != null && s.trim().matches("\\d{1,9}(\\.\\d{1,2})?") ? new BigDecimal(s.trim()).setScale(2) : null;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.putIfAbsent(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** {"success":1, key1:[rows...], key2:[rows...], ...}; numbers and null stay unquoted. */
    static String json(Object... keysAndRows) {
        StringJoiner out = new StringJoiner(",", "{", "}").add("\"success\":1");
        for (int i = 0; i < keysAndRows.length; i += 2)
            out.add(quote(keysAndRows[i]) + ":" + ((List<?>) keysAndRows[i + 1]).stream()
                    .map(r -> ((Map<?, ?>) r).entrySet().stream()
                            .map(e -> quote(e.getKey()) + ":" + (e.getValue() == null || e.getValue() instanceof Number
                                    ? String.valueOf(e.getValue()) : quote(e.getValue())))
                            .collect(Collectors.joining(",", "{", "}")))
                    .collect(Collectors.joining(",", "[", "]")));
        return out.toString();
    }

    static String quote(Object o) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    /** The in-memory store; every access happens while holding its monitor. */
    static class Store {
        final Map<String, Agent> agents = new LinkedHashMap<>();
        final Map<String, Customer> customers = new LinkedHashMap<>();
        final List<Map<String, Object>> states = new ArrayList<>(), products = new ArrayList<>();
        final List<String[]> operators = new ArrayList<>(); // {group, code, name, margin}
        final Map<String, Otp> otps = new HashMap<>();      // by tranid
        final Map<String, Long> loads = new HashMap<>();    // "mobile amount" -> time of the last load
        final List<String> kept = new ArrayList<>();        // deposit requests, orders, referrals
        long nextId = 1001;                                  // T_ID, C_no, tranid, beneficiary_id

        static class Agent {
            final String id, email, password, name, type, moneyStatus;
            BigDecimal balance;
            final Map<String, Object> profile = new LinkedHashMap<>();
            final List<Map<String, Object>> history = new ArrayList<>(), complaints = new ArrayList<>();
            Agent(String[] f) {
                id = f[1]; email = f[2]; password = f[3]; name = f[4]; type = f[5]; moneyStatus = f[6];
                balance = new BigDecimal(f[7]).setScale(2);
                for (String k : isSP() ? SP_KEYS : VLE_KEYS) profile.put(k, "");
            }
            boolean isSP() { return type.equalsIgnoreCase("SP"); }
        }

        static class Customer {
            final String mobile, name;
            BigDecimal total, remaining, balance;
            final List<Map<String, Object>> beneficiaries = new ArrayList<>();
            Customer(String mobile, String name, String total, String remaining, String balance) {
                this.mobile = mobile; this.name = name;
                this.total = new BigDecimal(total).setScale(2);
                this.remaining = new BigDecimal(remaining).setScale(2);
                this.balance = new BigDecimal(balance).setScale(2);
            }
        }

        static class Otp {
            final String mobile, otp;
            int left = 5; // wrong answers still allowed; each one is told how many remain (4..0)
            Otp(String mobile, String otp) { this.mobile = mobile; this.otp = otp; }
        }

        static Store load(Path file) throws IOException {
            Store s = new Store();
            int n = 0;
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                n++;
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                try {
                    switch (f[0]) {
                        case "agent" -> s.agents.put(f[1], new Agent(f));
                        case "profile" -> {
                            if (s.agents.get(f[1]).profile.replace(f[2], f[3]) == null) throw new IllegalArgumentException("key");
                        }
                        case "customer" -> s.customers.put(f[1], new Customer(f[1], f[2], f[3], f[4], f[5]));
                        case "beneficiary" -> s.customers.get(f[1]).beneficiaries.add(row("beneficiary_id", f[2],
                                "beneficiary_name", f[3], "beneficiary_type", f[4], "beneficiary_account_no", f[5],
                                "beneficiary_ifsc_code", f[6], "is_active", f[7]));
                        case "state" -> s.states.add(row("sname", f[1]));
                        case "product" -> s.products.add(row("stock_id", Integer.valueOf(f[1]), "stock_name", f[2],
                                "sale_price", f[3], "image", f[4]));
                        case "operator" -> s.operators.add(new String[]{f[1], f[2], f[3], f[4]});
                        default -> throw new IllegalArgumentException("kind");
                    }
                } catch (RuntimeException e) {
                    throw new IOException(file + ":" + n + ": bad line (" + e + "): " + line);
                }
            }
            return s;
        }
    }
}
