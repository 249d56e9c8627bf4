// Stands in for Firebase's Android SDK, which no registry here serves. Firebase cancels a listener only
// when the server's rules refuse a read; the in-memory database has no rules, so it raises none.
package com.google.firebase.database;

public class DatabaseError {
}
