/*
 * Exposes one permission name as a compile-time string constant.
 */
package com.callera.dunkhit;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.callera.dunkhit.permission.C2D_MESSAGE";
    }
}
