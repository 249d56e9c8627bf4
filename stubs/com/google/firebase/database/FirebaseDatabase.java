// Stands in for Firebase's Android SDK, which no registry here serves, and for its server: each app's
// database is a tree kept in memory, and its child listeners are told of every change at once.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import java.net.URI;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.TreeSet;

public class FirebaseDatabase {
    private static final Map<FirebaseApp, FirebaseDatabase> instances = new HashMap<>();
    private static long lastPushKey;

    private final URI url;
    private final List<Map.Entry<List<String>, ChildEventListener>> listeners = new ArrayList<>();
    // null, a leaf value, or a TreeMap of the children; replaced, never changed, on each write.
    private Object root;

    private FirebaseDatabase(String url) {
        this.url = URI.create(url);
    }

    public static synchronized FirebaseDatabase getInstance(FirebaseApp app) {
        return instances.computeIfAbsent(app, a -> new FirebaseDatabase(a.getDatabaseUrl()));
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    /**
     * The node at the URL's path; a URL of another database is refused.
     */
    public DatabaseReference getReferenceFromUrl(String url) {
        URI given = URI.create(url);
        if (!this.url.getHost().equalsIgnoreCase(given.getHost())) {
            throw new IllegalArgumentException(url + " is not in the database at " + this.url);
        }
        return getReference().child(given.getPath());
    }

    static synchronized String newPushKey() {
        lastPushKey = Math.max(lastPushKey + 1, System.currentTimeMillis() * 1000);
        // 16 hex digits here; Firebase push keys are 20 characters of its own alphabet.
        return String.format("%016x", lastPushKey);
    }

    void write(List<String> path, Object value) {
        Object before = root;
        root = with(root, path, tree(value));
        // Listeners run inside the write on the caller's thread; Firebase delivers events later on
        // the main thread.
        for (Map.Entry<List<String>, ChildEventListener> entry : new ArrayList<>(listeners)) {
            report(entry.getValue(), children(at(before, entry.getKey())), children(at(root, entry.getKey())));
        }
    }

    ChildEventListener listen(List<String> path, ChildEventListener listener) {
        listeners.add(new SimpleImmutableEntry<>(path, listener));
        // Existing children are reported before this returns, not later as in Firebase.
        report(listener, new TreeMap<>(), children(at(root, path)));
        return listener;
    }

    void unlisten(List<String> path, ChildEventListener listener) {
        listeners.removeIf(new SimpleImmutableEntry<>(path, listener)::equals);
    }

    /**
     * Tells the listener of each child that differs between the two, in key order.
     */
    private static void report(ChildEventListener listener, NavigableMap<String, Object> before,
                               NavigableMap<String, Object> after) {
        TreeSet<String> keys = new TreeSet<>(before.keySet());
        keys.addAll(after.keySet());
        for (String key : keys) {
            Object was = before.get(key);
            Object is = after.get(key);
            if (is == null) {
                listener.onChildRemoved(new DataSnapshot(key, was));
            } else if (was == null) {
                listener.onChildAdded(new DataSnapshot(key, is), after.lowerKey(key));
            } else if (!was.equals(is)) {
                listener.onChildChanged(new DataSnapshot(key, is), after.lowerKey(key));
            }
        }
    }

    /**
     * A copy of node with value at path; nodes left without children are dropped.
     */
    private static Object with(Object node, List<String> path, Object value) {
        if (path.isEmpty()) {
            return value;
        }
        if (value == null && !(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> copy = new TreeMap<>(children(node));
        Object child = with(copy.get(path.get(0)), path.subList(1, path.size()), value);
        if (child == null) {
            copy.remove(path.get(0));
        } else {
            copy.put(path.get(0), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /**
     * The value as it is stored: a Map becomes a TreeMap of its non-empty children.
     */
    private static Object tree(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> children = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = tree(entry.getValue());
            if (child != null) {
                children.put(String.valueOf(entry.getKey()), child);
            }
        }
        return children.isEmpty() ? null : children;
    }

    private static Object at(Object node, List<String> path) {
        for (String segment : path) {
            node = children(node).get(segment);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static NavigableMap<String, Object> children(Object node) {
        return node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<>();
    }
}
