/*
 * Wraps a Firebase Realtime Database reference that belongs to the shared
 * MainActivity.firebaseApp, and resolves every path given to its methods relative to that
 * reference. Child events under one path can be watched in two ways: AddChildEventListener hands
 * each snapshot to a Java callback, and AttachToEvents sends text to a named Unity GameObject
 * through UnitySendMessage. Both methods store their listener and path in the same two fields, so
 * only the latest registration is known to the detach methods. Push, Insert and Remove write under
 * the base reference without waiting for completion.
 */
package com.am.firebase;

import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.unity3d.player.UnityPlayer;

public class MyRealtimeDatabase {
    private static final String TAG = "Firebase";
    private FirebaseDatabase database;
    private DatabaseReference mFirebaseDatabaseReference;
    /**
     * Set by whichever attach method ran last; stays null until one of them runs.
     */
    private ChildEventListener childEventListener;
    /**
     * Child path the current listener is registered on; it is used again on removal because the
     * listener must be removed from the same location.
     */
    private String eventNodePath;
    /**
     * Unity GameObject that receives the messages from AttachToEvents.
     */
    private String listenerGameObjectName;


    /**
     * The base reference points at the given URL, so later child(path) calls are resolved under
     * that location rather than the database root.
     */
    public MyRealtimeDatabase(String callbackObjectName, String databaseUrl) {
        listenerGameObjectName = callbackObjectName;
        database = FirebaseDatabase.getInstance(MainActivity.firebaseApp);
        mFirebaseDatabaseReference = database.getReferenceFromUrl(databaseUrl);
    }
    /**
     * The base reference is the root of the app's default database.
     */
    public MyRealtimeDatabase(String callbackObjectName) {
        listenerGameObjectName = callbackObjectName;
        database = FirebaseDatabase.getInstance(MainActivity.firebaseApp);
        mFirebaseDatabaseReference = database.getReference();
    }
    /**
     * Replaces the stored listener and path, so a later RemoveChildEventListener targets this
     * registration.
     */
    public void AddChildEventListener(String path, MainActivity.ChildEventListener listener){
        eventNodePath = path;

        childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                Log.d(TAG,  "onChildAdded " + dataSnapshot.toString());
                listener.onChildAdded( dataSnapshot,  previousChildName);
            }
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                Log.d(TAG,  "onChildChanged: " + previousChildName + " added val: " + dataSnapshot.getValue() + " added key: " + dataSnapshot.getKey());
                listener.onChildChanged( dataSnapshot,  previousChildName);
            }
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.d(TAG,  "onChildRemoved: " + dataSnapshot.getValue().toString());
                listener.onChildRemoved(dataSnapshot);
            }
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
                Log.d(TAG,  "onChildMoved: " + previousChildName);
                listener.onChildMoved(dataSnapshot, previousChildName);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG,  "onCancelled: " + databaseError);
                listener.onCancelled(databaseError);
            }
        };

        mFirebaseDatabaseReference.child(path)
                .addChildEventListener(childEventListener);
    }

    public void RemoveChildEventListener() {
        // The null check comes first because eventNodePath is also null until an attach method
        // runs; the && short-circuit keeps isEmpty from being called on it.
        if (childEventListener != null && !eventNodePath.isEmpty()) {
            mFirebaseDatabaseReference.child(eventNodePath).removeEventListener(childEventListener);
        }
    }

        /**
         * Detaching first keeps the tracked listener the only one this object has registered. Each
         * event becomes a Unity message whose method name matches the Firebase callback name.
         */
        public void AttachToEvents(String path) {
        DetachFromEvents();
        eventNodePath = path;

        childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                Log.d(TAG,  "onChildAdded " + dataSnapshot.toString());
                // Unity receives only the value's string form, not the key.
                UnityPlayer.UnitySendMessage( listenerGameObjectName , "onChildAdded", dataSnapshot.getValue().toString());
            }
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                Log.d(TAG,  "onChildChanged: " + previousChildName + " added val: " + dataSnapshot.getValue() + " added key: " + dataSnapshot.getKey());
                UnityPlayer.UnitySendMessage( listenerGameObjectName, "onChildChanged", dataSnapshot.getValue().toString());
            }
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.d(TAG,  "onChildRemoved: " + dataSnapshot.getValue().toString());
                UnityPlayer.UnitySendMessage( listenerGameObjectName, "onChildRemoved", dataSnapshot.getValue().toString());
            }
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
                Log.d(TAG,  "onChildMoved: " + previousChildName);
                // Unlike the other callbacks, this one sends the whole snapshot's string form,
                // which includes the key.
                UnityPlayer.UnitySendMessage( listenerGameObjectName, "onChildMoved", dataSnapshot.toString());
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG,  "onCancelled: " + databaseError);
                UnityPlayer.UnitySendMessage( listenerGameObjectName,  "onCancelled", databaseError.toString());
            }
        };
        Log.d(TAG,  "dodaje listnera " + path);
        mFirebaseDatabaseReference.child(path).addChildEventListener(childEventListener);
    }

    /**
     * Performs the same check and removal as RemoveChildEventListener.
     */
    public void DetachFromEvents() {
        if (childEventListener != null && !eventNodePath.isEmpty()) {
            mFirebaseDatabaseReference.child(eventNodePath).removeEventListener(childEventListener);
        }
    }

    /**
     * push() creates a unique child key on the client and writes nothing; only the key is
     * returned, for use in a later Insert.
     */
    public String Push(String path){
        return mFirebaseDatabaseReference.child(path).push().getKey();
    }

    /**
     * Overwrites whatever is stored at the path; the write runs asynchronously and its result is
     * not checked.
     */
    public void Insert(String path, Object value){
        mFirebaseDatabaseReference.child(path).setValue(value);
    }

    public void Remove(String path){
        // Writing null deletes the node at the path along with all of its children.
        mFirebaseDatabaseReference.child(path).setValue(null);
    }
}
