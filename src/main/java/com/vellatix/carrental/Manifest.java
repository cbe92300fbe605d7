/*
 * Exposes this app's custom JPush message permission name as a constant.
 */
package com.vellatix.carrental;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.vellatix.carrental.permission.JPUSH_MESSAGE";
    }
}
