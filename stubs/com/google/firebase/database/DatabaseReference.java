// Stands in for Firebase's Android SDK, which no registry here serves: a path into the in-memory
// FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /**
     * The node at a path of one or more '/'-separated segments below this one.
     */
    public DatabaseReference child(String pathString) {
        // Unchecked; Firebase rejects '.', '#', '$', '[' and ']'.
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /**
     * A child under a new unique key that sorts after every earlier one; writes nothing.
     */
    public DatabaseReference push() {
        return child(FirebaseDatabase.newPushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Stores the value here, a Map as child nodes; null deletes the node and its children.
     */
    public void setValue(Object value) {
        // Applied at once with no Task returned, unlike Firebase's asynchronous setValue.
        database.write(path, value);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        return database.listen(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(path, listener);
    }
}
