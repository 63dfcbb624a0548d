/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant for cloud messaging.
 */
package com.meldatra.galaxy.en;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.meldatra.galaxy.en.permission.C2D_MESSAGE";
    }
}
