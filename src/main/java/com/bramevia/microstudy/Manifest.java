/*
 * Holds one custom permission name as a string constant in a nested class.
 */
package com.bramevia.microstudy;

public final class Manifest {
    public static final class permission {

        // JPush message permission
        public final static String JPUSH_MESSAGE = "com.bramevia.microstudy.permission.JPUSH_MESSAGE";
    }
}
