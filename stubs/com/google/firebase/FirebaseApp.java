// Stands in for Firebase's Android SDK, which no registry here serves: an app whose one database is
// kept in memory by com.google.firebase.database.FirebaseDatabase.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private final String databaseUrl;

    private FirebaseApp(String databaseUrl) {
        this.databaseUrl = databaseUrl;
    }

    /**
     * Reads the database URL from the app's string resource firebase_database_url.
     */
    public static FirebaseApp initializeApp(Context context) {
        // Reads only this; Firebase also requires google_app_id.
        int id = context.getResources().getIdentifier("firebase_database_url", "string", context.getPackageName());
        return new FirebaseApp(context.getString(id));
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }
}
