/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.app.radiodecadas;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="org.ralrelix.transistor.permission.C2D_MESSAGE";
    }
}
