/*
 * Holds one app-specific permission name as a compile-time string constant.
 */
package com.landenor.projecttriangle;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.landenor.projecttriangle.permission.C2D_MESSAGE";
    }
}
