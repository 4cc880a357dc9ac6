/*
 * Holds one permission name as a string constant for this package.
 */
package com.braleren.kpoptube;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.braleren.kpoptube.permission.C2D_MESSAGE";
    }
}
