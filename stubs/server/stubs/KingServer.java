// Stand-in for the app's own PHP server (the scripts named in Constant/AppUrls.java, paytam/init_Transaction.php
// and those the missing screens call). An in-memory server on 127.0.0.1 (port: system property king.server.port,
// default 8089), seeded from /server-seed.json; every reply is computed from the request and the kept state
// (users, wallets, plays, deposits, withdrawals). It never reports a payment by itself.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

public final class KingServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static HttpServer server;

    static class User { String id, fname, lname, mobile, password, code, parent = "", city = ""; int wallet, win; }
    static class Game { String id, name, open, close; }
    static class Seed {
        List<User> users; List<Game> games; List<Map<String, String>> results, plays, qr, upi;
        Map<String, String> message, news; String withdraw_close_time, video; int commission_percent;
    }

    /** State. Read it from tests only through the synchronized accessors below. */
    static Seed seed;
    static final Map<String, User> users = new LinkedHashMap<>();
    static final List<Map<String, String>> plays = new ArrayList<>(), ledger = new ArrayList<>(),
            transfers = new ArrayList<>(), orders = new ArrayList<>();

    interface Handler { Object on(Map<String, String> p, String base) throws Exception; }
    static final Map<String, Handler> SCRIPTS = new LinkedHashMap<>();

    public static synchronized void start() {
        if (server != null) return;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"),
                    Integer.getInteger("king.server.port", 8089)), 0);
            load();
            s.createContext("/", x -> reply(x, KingServer::serve));
            daemonStart(s::start);
            server = s;
        } catch (BindException e) {
            if (!String.valueOf(e.getMessage()).contains("in use")) throw new UncheckedIOException(e);
            // else another copy already answers on this port
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts from a daemon thread so that the server's own threads do not keep the JVM alive. */
    static void daemonStart(Runnable r) {
        Thread t = new Thread(r, "stub-start");
        t.setDaemon(true);
        t.start();
        try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    // ---- accessors for tests
    public static synchronized int wallet(String mobile) { return user(mobile).wallet; }
    public static synchronized int winnings(String mobile) { return user(mobile).win; }
    public static synchronized String userId(String mobile) { return user(mobile).id; }
    public static synchronized List<Map<String, String>> plays(String userId) { return copy(plays, "user_id", userId); }
    public static synchronized List<Map<String, String>> ledger(String userId) { return copy(ledger, "p_id", userId); }
    public static synchronized List<Map<String, String>> transfers(String userId) { return copy(transfers, "user_id", userId); }

    static User user(String mobile) {
        return users.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElseThrow();
    }

    static List<Map<String, String>> copy(List<Map<String, String>> l, String k, String v) {
        return l.stream().filter(m -> v.equals(m.get(k))).map(LinkedHashMap::new).collect(Collectors.toList());
    }

    static void load() throws IOException {
        try (var in = new InputStreamReader(Objects.requireNonNull(KingServer.class.getResourceAsStream("/server-seed.json"),
                "server-seed.json not on the class path"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(in, Seed.class);
        }
        seed.users.forEach(u -> users.put(u.id, u));
        plays.addAll(seed.plays);
        for (Map<String, String> q : seed.qr) on(q.get("fund_qr"), (p, b) -> png(upiLink()));   // the QR image status_check.php names
    }

    // ---- HTTP plumbing (shared with Gateway)
    interface Serve { Object serve(HttpExchange x, Map<String, String> p) throws Exception; }

    static void reply(HttpExchange x, Serve s) throws IOException {
        int code = 200;
        Object out;
        try {
            out = s.serve(x, params(x));
            if (out == null) { code = 404; out = Map.of("res", "failed", "msg", "no such script " + x.getRequestURI().getPath()); }
        } catch (Exception e) {
            code = 500;
            out = Map.of("res", "error", "msg", String.valueOf(e));
        }
        String type = "application/json; charset=utf-8";
        byte[] b;
        if (out instanceof byte[]) {
            b = (byte[]) out;
            type = "image/png";
        } else if (out instanceof String) {
            b = ((String) out).getBytes(StandardCharsets.UTF_8);
            if (((String) out).startsWith("<")) type = "text/html; charset=utf-8";
        } else b = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    /** Query string plus body: form-encoded, or a JSON object. */
    static Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        form(x.getRequestURI().getRawQuery(), p);
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet())
                p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        } else form(body, p);
        return p;
    }

    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    static Object serve(HttpExchange x, Map<String, String> p) throws Exception {
        Handler h = SCRIPTS.get(x.getRequestURI().getPath().replaceFirst("^/+", ""));
        String base = "http://" + x.getRequestHeaders().getFirst("Host") + "/";
        synchronized (KingServer.class) { return h == null ? null : h.on(p, base); }
    }

    // ---- small helpers
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String get(Map<String, String> p, String k) { return p.getOrDefault(k, "").trim(); }
    static String today() { return LocalDate.now().toString(); }
    static String now() { return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")); }
    static int num(String s) { try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return -1; } }
    static User byId(Map<String, String> p) { return users.get(get(p, "p_id")); }
    static Game game(String id) { return seed.games.stream().filter(g -> g.id.equals(id)).findFirst().orElse(null); }
    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"); }

    static Map<String, Object> userData(User u) {
        return map("player_id", u.id, "p_f_name", u.fname, "p_l_name", u.lname, "p_mobile", u.mobile,
                "p_password", u.password, "wallet", String.valueOf(u.wallet), "code", u.code, "parent_id", u.parent);
    }

    static Map<String, String> entry(User u, String type, int amount, String status, String txn) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("id", String.valueOf(ledger.size() + 1));
        e.put("p_id", u.id); e.put("date", today() + " " + now()); e.put("amount", String.valueOf(amount));
        e.put("type", type); e.put("status", status); e.put("transaction_id", txn); e.put("balance", String.valueOf(u.wallet));
        ledger.add(e);
        return e;
    }

    /** The player's ledger entries of these types, newest first, as {date, amount, type, status}. */
    static Map<String, Object> history(Map<String, String> p, List<String> types) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, String> e : ledger)
            if (get(p, "p_id").equals(e.get("p_id")) && types.contains(e.get("type")))
                l.add(0, map("date", e.get("date"), "amount", e.get("amount"), "type", e.get("type"), "status", e.get("status")));
        return map("result", "success", "data", l);
    }

    /** A game is open when now lies between its open and close times (a close before the open runs past midnight). */
    static boolean open(Game g) {
        LocalTime t = LocalTime.now(), o = LocalTime.parse(g.open), c = LocalTime.parse(g.close);
        return o.isBefore(c) ? !t.isBefore(o) && t.isBefore(c) : !t.isBefore(o) || t.isBefore(c);
    }

    static final Comparator<Map<String, String>> BY_TIME = Comparator.comparing(m -> m.get("date") + " " + m.get("time"));

    /** The UPI payee with this id (upi.php's "id"; "1" is the default payee). */
    static Map<String, String> payee(String id) {
        return seed.upi.stream().filter(u -> u.get("id").equals(id)).findFirst().orElse(null);
    }

    static String name(String gameId) { Game g = game(gameId); return g == null ? "" : g.name; }

    /** A declared result as the home screen shows it: game, number, time "hh:mm AM". */
    static Map<String, Object> result(Map<String, String> r) {
        return map("game", name(r.get("game_id")), "result", r.get("result"), "result_time",
                LocalTime.parse(r.get("time")).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)));
    }

    /** A PNG QR code of the text. */
    static byte[] png(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return o.toByteArray();
    }

    /** A PNG QR code of the text, as a data URI. */
    static String qrPng(String text) throws Exception {
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png(text));
    }

    /** The payee's own link, with no amount, as a printed QR code holds it. */
    static String upiLink() {
        Map<String, String> u = payee("1");
        return "upi://pay?pa=" + u.get("upi_id") + "&pn=" + enc(u.get("upi_name")) + "&mc=" + u.get("upi_mcc") + "&cu=INR";
    }

    static String upiLink(String amount, String note, String ref) {
        return upiLink() + "&tr=" + ref + "&tn=" + enc(note) + "&am=" + amount;
    }

    /** A deposit order that waits for a payment nobody reports here. */
    static Map<String, String> order(User u, String route, String amount) {
        Map<String, String> o = new LinkedHashMap<>();
        o.put("order_id", route.substring(0, 1).toUpperCase() + (orders.size() + 1) + "U" + u.id);
        o.put("p_id", u.id); o.put("route", route); o.put("amount", amount); o.put("date", today());
        o.put("status", "pending");
        orders.add(o);
        return o;
    }

    /** Credits winners of a declared result and makes it the latest one. */
    public static synchronized void declare(String gameId, String date, String result) {
        seed.results.add(Map.of("game_id", gameId, "date", date, "time", now().substring(0, 5), "result", result));
        int r = Integer.parseInt(result) % 100;
        for (Map<String, String> pl : plays) {
            if (!gameId.equals(pl.get("game_id")) || !date.equals(pl.get("datee"))) continue;
            int n = num(pl.get("number")) % 100;
            boolean won = "Yes".equals(pl.get("ah")) ? n == r / 10 : "Yes".equals(pl.get("bh")) ? n == r % 10 : n == r;
            User u = users.get(pl.get("user_id"));
            if (won && u != null) {
                int w = num(pl.get("win_amount"));
                u.wallet += w;
                u.win += w;
                entry(u, "win", w, "success", "game " + gameId);
            }
        }
    }

    // ---- the scripts
    static void on(String script, Handler h) { SCRIPTS.put(script, h); }

    static {
        on("register.php", (p, b) -> {
            String mobile = get(p, "mobile"), refer = get(p, "reffer");
            if (!p.containsKey("mobile")) return map("res", users.values().stream()
                    .anyMatch(u -> u.code.equalsIgnoreCase(refer)) ? "success" : "invalid");
            if (!mobile.matches("\\d{10}")) return map("res", "Invalid mobile number");
            if (get(p, "password").isEmpty()) return map("res", "Enter a password");
            if (users.values().stream().anyMatch(u -> u.mobile.equals(mobile)))
                return map("res", "Mobile number already registered");
            if (!refer.isEmpty() && users.values().stream().noneMatch(u -> u.code.equalsIgnoreCase(refer)))
                return map("res", "Invalid Reffer Id");
            User u = new User();
            u.id = String.valueOf(users.keySet().stream().mapToInt(Integer::parseInt).max().orElse(0) + 1);
            u.fname = get(p, "f_name"); u.lname = get(p, "l_name"); u.mobile = mobile;
            u.password = get(p, "password"); u.parent = refer.toUpperCase(); u.code = newCode(u);
            users.put(u.id, u);
            return map("res", "success", "data", List.of(userData(u)));
        });
        on("login.php", (p, b) -> {
            User u = users.values().stream().filter(x -> x.mobile.equals(get(p, "mobile"))).findFirst().orElse(null);
            if (u == null) return map("res", "Mobile number not registered");
            if (!u.password.equals(get(p, "password"))) return map("res", "Wrong password");
            return map("res", "success", "data", List.of(userData(u)));
        });
        on("wallet_check.php", (p, b) -> {
            User u = byId(p);
            return u == null ? map("res", "failed") : map("res", "success", "wallet", String.valueOf(u.wallet));
        });
        on("wallet_check_withdrawal.php", (p, b) -> {
            User u = byId(p);
            return u == null ? map("res", "failed") : map("res", "success", "wallet", String.valueOf(u.win));
        });
        on("play_game.php", (p, b) -> {
            List<Map<String, String>> bets = GSON.fromJson(get(p, "data"), new TypeToken<List<Map<String, String>>>() {}.getType());
            if (bets == null || bets.isEmpty()) return map("result", "failed", "msg", "No bet");
            User u = users.get(bets.get(0).get("user_id"));
            Game g = game(bets.get(0).get("game_id"));
            if (u == null || g == null) return map("result", "failed", "msg", "Unknown player or game");
            int total = 0;
            for (Map<String, String> bet : bets) {
                int a = num(bet.get("amount"));
                if (a <= 0) return map("result", "failed", "msg", "Invalid amount " + bet.get("amount"));
                total += a;
            }
            if (total > u.wallet) return map("result", "failed", "msg", "Insufficient balance");
            u.wallet -= total;
            for (Map<String, String> bet : bets) {
                Map<String, String> pl = new LinkedHashMap<>(bet);
                pl.put("user_id", u.id); pl.put("time", now());
                plays.add(pl);
            }
            entry(u, "play", total, "success", "game " + g.id);
            return map("result", "success", "msg", "Played " + bets.size() + " bets for Rs." + total);
        });
        on("play_game_history.php", (p, b) -> {
            List<Map<String, Object>> l = plays.stream().filter(pl -> get(p, "p_id").equals(pl.get("user_id"))
                    && (get(p, "date").isEmpty() || get(p, "date").equals(pl.get("datee")))
                    && (get(p, "game_id").isEmpty() || get(p, "game_id").equals(pl.get("game_id"))))
                    .map(pl -> map("game", name(pl.get("game_id")), "date", pl.get("datee"), "number", pl.get("number"),
                            "amount", pl.get("amount"), "win_amount", pl.get("win_amount")))
                    .collect(Collectors.toList());
            return map("result", "success", "data", l);
        });
        on("setting.php", (p, b) -> {
            Game g = game(get(p, "game_id"));
            if (g == null) return map("result", "failed", "data", "0");
            return map("result", open(g) ? "success" : "closed",
                    "data", LocalTime.parse(g.close).isBefore(LocalTime.parse(g.open)) ? "1" : "0");
        });
        on("game.php", (p, b) -> map("result", "success", "data", seed.games.stream().map(g -> map("id", g.id,
                "name", g.name, "open_time", g.open, "close_time", g.close))
                .collect(Collectors.toList())));
        on("latest_result.php", (p, b) -> {
            Map<String, String> r = seed.results.stream().max(BY_TIME).orElse(null);
            if (r == null) return map("status", "failed");
            Map<String, Object> m = map("status", "success");
            m.putAll(result(r));
            return m;
        });
        on("home_result.php", (p, b) -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Game g : seed.games)    // each game's latest result
                seed.results.stream().filter(r -> g.id.equals(r.get("game_id"))).max(BY_TIME).ifPresent(r -> l.add(result(r)));
            return map("response", "success", "data", l);
        });
        on("r_history.php", (p, b) -> {
            List<Map<String, Object>> l = seed.results.stream().sorted(BY_TIME.reversed())
                    .map(r -> map("game", name(r.get("game_id")), "date", r.get("date"), "result", r.get("result")))
                    .collect(Collectors.toList());
            return map("result", "success", "data", l);
        });
        on("profile_view.php", (p, b) -> {
            User u = byId(p);
            return u == null ? map("result", "failed", "data", List.of()) : map("result", "success", "data",
                    List.of(map("p_f_name", u.fname, "p_l_name", u.lname, "p_mobile", u.mobile, "city", u.city)));
        });
        on("profile_edit.php", (p, b) -> {
            User u = byId(p);
            if (u == null) return map("result", "failed", "msg", "Unknown player");
            if (get(p, "f_name").isEmpty()) return map("result", "failed", "msg", "Enter the first name");
            u.fname = get(p, "f_name"); u.lname = get(p, "l_name");
            return map("result", "success", "msg", "Profile updated");
        });
        on("change_pwd.php", (p, b) -> {
            User u = byId(p);
            if (u == null || get(p, "password").isEmpty()) return map("res", "failed");
            u.password = get(p, "password");
            return map("res", "success");
        });
        on("commssion.php", (p, b) -> {
            User u = byId(p);
            if (u == null) return map("result", "failed", "data", List.of());
            Map<String, Integer> byDate = new TreeMap<>(Comparator.reverseOrder());
            for (Map<String, String> pl : plays)
                if (u.code.equalsIgnoreCase(pl.getOrDefault("refer_id", ""))) byDate.merge(pl.get("datee"), num(pl.get("amount")), Integer::sum);
            List<Map<String, Object>> l = new ArrayList<>();
            byDate.forEach((d, a) -> l.add(map("date", d, "ref_play_game_amnt", String.valueOf(a),
                    "commission_amnt", BigDecimal.valueOf(a * seed.commission_percent, 2).stripTrailingZeros().toPlainString())));
            return map("result", "success", "data", l);
        });
        Handler credit = (p, b) -> {
            User u = byId(p);
            int a = num(get(p, "amount"));
            String txn = get(p, "transaction_id");
            if (u == null) return map("result", "failed", "msg", "Unknown player");
            if (a <= 0) return map("result", "failed", "msg", "Invalid amount");
            if (!txn.isEmpty() && ledger.stream().anyMatch(e -> txn.equals(e.get("transaction_id")) && "add".equals(e.get("type"))))
                return map("result", "failed", "msg", "Transaction already used");
            u.wallet += a;
            entry(u, "add", a, "success", txn);
            return map("result", "success", "msg", "Add Money Successfully");
        };
        on("add_money.php", credit);
        on("drict_addmoney_lala.php", credit);
        on("update_transaction.php", (p, b) -> {
            User u = users.get(get(p, "user_id"));
            int a = num(get(p, "amount"));
            if (u == null || a <= 0 || get(p, "transaction_id").isEmpty())
                return map("status", "failed", "msg", "Player, amount and reference are needed");
            if (transfers.stream().anyMatch(t -> get(p, "transaction_id").equals(t.get("transaction_id"))))
                return map("status", "failed", "msg", "Reference already reported");
            Map<String, String> t = new LinkedHashMap<>(p);
            t.put("status", "pending");
            transfers.add(t);
            return map("status", "success", "msg", "Reported, waiting for approval");
        });
        on("wallet_history.php", (p, b) -> history(p, List.of("add", "withdraw", "play", "win")));
        on("add_withdrawal_history.php", (p, b) -> history(p, List.of("add", "withdraw")));
        on("withdrawal.php", (p, b) -> {
            User u = byId(p);
            int a = num(get(p, "amount"));
            if (u == null) return map("result", "failed", "msg", "Unknown player");
            if (a <= 0) return map("result", "failed", "msg", "Invalid amount");
            if (LocalTime.now().isAfter(LocalTime.parse(seed.withdraw_close_time)))
                return map("result", "failed", "msg", "Withdrawal closed after " + seed.withdraw_close_time);
            if (a > u.win || a > u.wallet) return map("result", "failed", "msg", "Insufficient winning balance");
            u.wallet -= a;
            u.win -= a;
            Map<String, String> e = entry(u, "withdraw", a, "pending", "");
            for (String k : List.of("bank", "mobile", "acc_no", "ifsc", "holder_name")) e.put(k, get(p, k));
            return map("result", "success", "msg", "withdraw request has been submitted successful");
        });
        on("with_time.php", (p, b) -> map("res", "success", "data", List.of(map("close_time", seed.withdraw_close_time))));
        on("status_check.php", (p, b) -> seed.qr);
        on("qr_code.php", (p, b) -> seed.qr);
        on("upi_api.php", (p, b) -> List.of(map("upi_id", payee("1").get("upi_id"))));
        on("upi.php", (p, b) -> payee(get(p, "id")) == null ? map("result", "failed", "data", List.of())
                : map("result", "success", "data", List.of(payee(get(p, "id")))));
        on("message.php", (p, b) -> map("result", "success", "message", List.of(seed.message), "news", List.of(seed.news)));
        on("video.php", (p, b) -> map("result", "success", "data", List.of(map("video", b + seed.video))));
        on("pay_eazebuzz.php", (p, b) -> {
            User u = byId(p);
            if (u == null || num(get(p, "amount")) <= 0) return map("result", "failed", "msg", "Player and amount are needed");
            Map<String, String> o = order(u, "eazebuzz", get(p, "amount"));
            return map("result", "success", "url", b + "pay.php?order_id=" + o.get("order_id"),
                    "qr", qrPng(upiLink(o.get("amount"), "Add money " + u.mobile, o.get("order_id"))), "order_id", o.get("order_id"));
        });
        on("gpay.php", (p, b) -> {
            User u = byId(p);
            if (u == null || num(get(p, "am")) <= 0) return map("result", "failed", "msg", "Player and amount are needed");
            Map<String, String> o = order(u, "gpay", get(p, "am"));
            String link = upiLink(o.get("amount"), "Add money " + u.mobile, o.get("order_id"));
            return map("result", "success", "qr", qrPng(link), "upi", link, "order_id", o.get("order_id"));
        });
        on("pay.php", (p, b) -> orders.stream().filter(o -> o.get("order_id").equals(get(p, "order_id"))).findFirst()
                .map(o -> "<html><body><h3>Pay Rs." + o.get("amount") + " to " + payee("1").get("upi_name") + "</h3><p>Order "
                        + o.get("order_id") + " is " + o.get("status") + ".</p><a href=\"" + upiLink(o.get("amount"),
                        "Add money", o.get("order_id")).replace("&", "&amp;") + "\">Pay by UPI app</a></body></html>")
                .orElse("<html><body>Unknown order</body></html>"));
        on("paytam/init_Transaction.php", (p, b) -> {
            String joined = new TreeMap<>(p).entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                    .collect(Collectors.joining("|"));
            byte[] h = MessageDigest.getInstance("SHA-256").digest(joined.getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : h) s.append(String.format("%02x", x));
            return map("ORDER_ID", get(p, "ORDER_ID"), "CHECKSUMHASH", s.toString());
        });
    }

    /** A new 4-letter refer code from the name, made unique with a counter. */
    static String newCode(User u) {
        String stem = (u.fname + u.lname + "XXXX").replaceAll("[^A-Za-z]", "").toUpperCase().substring(0, 2);
        for (int i = 0; i < 100; i++) {
            String c = stem + String.format("%02d", (Integer.parseInt(u.id) + i) % 100);
            if (users.values().stream().noneMatch(x -> x.code.equalsIgnoreCase(c))) return c;
        }
        return String.format("%4s", Integer.toString(Integer.parseInt(u.id), 36)).replace(' ', 'Z').toUpperCase();
    }
}
