// Stand-in for the Firebase Realtime Database client (com.google.firebase.database, not served here):
// one in-memory tree (Map for an object node, String for a leaf) seeded from /firebase-seed.json on the
// class path, with value listeners told synchronously of the current value and of every change setValue makes.
package com.google.firebase.database;

import com.google.gson.Gson;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressWarnings("unchecked")
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Map<String, Object> root;
    private final List<Object[]> listeners = new ArrayList<>(); // {path, ValueEventListener}

    private FirebaseDatabase(Map<String, Object> root) { this.root = root; }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            // The tree is seeded from a class-path file. The real getInstance() connects to the
            // project of the default FirebaseApp, which must be initialized.
            Map<?, ?> seed = new Gson().fromJson(new InputStreamReader(
                    FirebaseDatabase.class.getResourceAsStream("/firebase-seed.json"), StandardCharsets.UTF_8), Map.class);
            instance = new FirebaseDatabase((Map<String, Object>) copy(seed));
        }
        return instance;
    }

    public DatabaseReference getReference() { return new DatabaseReference(this, ""); }

    /** A deep copy with String leaves; empty or null becomes null (no such node). */
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object v = copy(e.getValue());
                if (v != null) map.put(String.valueOf(e.getKey()), v);
            }
            return map.isEmpty() ? null : map;
        }
        // Every leaf is kept as its text, so numbers and booleans read back as Strings. The real
        // client gives Long, Double or Boolean for them.
        return value == null ? null : String.valueOf(value);
    }

    synchronized Object get(String path) {
        Object node = root;
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    void set(String path, Object value) {
        List<Object[]> told = new ArrayList<>(); // {path, listener, value before}
        synchronized (this) {
            for (Object[] l : listeners) {
                String at = (String) l[0];
                if (at.isEmpty() || (path + "/").startsWith(at + "/") || (at + "/").startsWith(path + "/")) {
                    told.add(new Object[]{at, l[1], get(at)});
                }
            }
            String[] keys = path.split("/");
            Map<String, Object> node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                if (!(node.get(keys[i]) instanceof Map)) node.put(keys[i], new LinkedHashMap<String, Object>());
                node = (Map<String, Object>) node.get(keys[i]);
            }
            Object v = copy(value);
            if (v == null) node.remove(keys[keys.length - 1]); else node.put(keys[keys.length - 1], v);
        }
        for (Object[] l : told) {
            Object now = get((String) l[0]);
            if (!Objects.equals(now, l[2])) ((ValueEventListener) l[1]).onDataChange(new DataSnapshot(now));
        }
    }

    void listen(String path, ValueEventListener listener) {
        synchronized (this) { listeners.add(new Object[]{path, listener}); }
        // The listener is told at once, on the calling thread. The real client delivers events
        // later, on the main thread.
        listener.onDataChange(new DataSnapshot(get(path)));
    }

    synchronized void unlisten(ValueEventListener listener) {
        listeners.removeIf(l -> l[1] == listener);
    }
}
