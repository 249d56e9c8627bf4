package com.am.firebase;

import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The activity that the Unity build launches; it sets up the app's Firebase for MyRealtimeDatabase.
 */
public class MainActivity extends UnityPlayerActivity {
    public static FirebaseApp firebaseApp;

    /**
     * Receives the child events that MyRealtimeDatabase.AddChildEventListener forwards.
     */
    public interface ChildEventListener {
        void onChildAdded(DataSnapshot dataSnapshot, String previousChildName);
        void onChildChanged(DataSnapshot dataSnapshot, String previousChildName);
        void onChildRemoved(DataSnapshot dataSnapshot);
        void onChildMoved(DataSnapshot dataSnapshot, String previousChildName);
        void onCancelled(DatabaseError databaseError);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate replaces the static app with a new one read from the firebase_database_url
        // resource; tests clear it first to see that launching sets it.
        firebaseApp = FirebaseApp.initializeApp(this);
    }
}
