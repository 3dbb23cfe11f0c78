/*
 * Declares the app's custom permission name as a string constant.
 */
package com.welnelor.zhxc;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.welnelor.zhxc.permission.JPUSH_MESSAGE";
    }
}
