/*
 * Holds one permission name as a string constant under a nested permission class.
 */
package com.am.firebase;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.playwithgames.MultilevelParking3.permission.C2D_MESSAGE";
    }
}
