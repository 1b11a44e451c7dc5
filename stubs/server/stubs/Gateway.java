// Stand-in for the payment gateway at https://allapi.in/order/create (AppUrls.createorder): HTTPS on 127.0.0.1:443
// with the key pair from the PKCS12 file named by system property gateway.keystore (password changeit, alias
// gateway); the JVM maps allapi.in to 127.0.0.1 (jdk.net.hosts.file) and trusts that file. It creates an order when
// the posted token is one of the keys in the Firebase seed's payment_Key node, and its payment page pays nothing.
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class Gateway {
    static HttpsServer server;
    static final Map<String, Map<String, String>> orders = new LinkedHashMap<>();

    public static synchronized void start() {
        if (server != null) return;
        char[] pass = "changeit".toCharArray();
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(Objects.requireNonNull(System.getProperty("gateway.keystore"),
                    "system property gateway.keystore is not set"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // loads the JDK's TLS tables now: once Robolectric puts Conscrypt first among the providers they fail to load
            ssl.createSSLEngine();
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", x -> KingServer.reply(x, (ex, p) -> {
                String path = ex.getRequestURI().getPath(), base = "https://" + ex.getRequestHeaders().getFirst("Host");
                if (path.equals("/order/create")) return create(p, base);
                if (path.equals("/pay")) return page(p.getOrDefault("order_id", ""));
                return null;
            }));
            KingServer.daemonStart(s::start);
            server = s;
        } catch (BindException e) {
            if (!String.valueOf(e.getMessage()).contains("in use")) throw new IllegalStateException("gateway stand-in could not bind 443", e);
            // else another copy already answers on this port
        } catch (Exception e) {
            throw new IllegalStateException("gateway stand-in could not start", e);
        }
    }

    /** Orders made so far, by order id (for tests). */
    public static synchronized Map<String, Map<String, String>> orders() { return new LinkedHashMap<>(orders); }

    static synchronized Object create(Map<String, String> p, String base) throws IOException {
        if (!keys().contains(p.getOrDefault("token", "")))
            return KingServer.map("status", false, "message", "Invalid token");
        String amount = p.getOrDefault("txn_amount", "");
        if (KingServer.num(amount) <= 0) return KingServer.map("status", false, "message", "Invalid txn_amount");
        Map<String, String> o = new LinkedHashMap<>(p);
        o.remove("token");
        o.putIfAbsent("order_id", "G" + (orders.size() + 1));
        o.put("status", "PENDING");
        orders.put(o.get("order_id"), o);
        return KingServer.map("status", true, "message", "Order created",
                "results", KingServer.map("order_id", o.get("order_id"), "payment_url", base + "/pay?order_id=" + o.get("order_id")));
    }

    /** The payment_Key values of the Firebase seed. */
    static List<String> keys() throws IOException {
        try (var in = new InputStreamReader(Objects.requireNonNull(Gateway.class.getResourceAsStream("/firebase-seed.json"),
                "firebase-seed.json not on the class path"), StandardCharsets.UTF_8)) {
            JsonObject node = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("payment_Key");
            List<String> l = new ArrayList<>();
            if (node != null) node.entrySet().forEach(e -> l.add(e.getValue().getAsString()));
            return l;
        }
    }

    /** A page that shows the order and offers only a cancel: it never reports a payment. */
    static synchronized String page(String id) {
        Map<String, String> o = orders.get(id);
        if (o == null) return "<html><body>Unknown order</body></html>";
        return "<html><body><h3>Order " + id + ": Rs." + o.get("txn_amount") + "</h3><p>Status: " + o.get("status")
                + "</p><button onclick=\"Interface.paymentError('Payment cancelled')\">Cancel</button></body></html>";
    }
}
