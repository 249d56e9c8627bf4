// Stands in for Firebase's Android SDK, which no registry here serves.
package com.google.firebase.database;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /**
     * The leaf value, or a Map of the children.
     */
    public Object getValue() {
        // Numbers come back as stored; Firebase gives Long or Double.
        return value;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
