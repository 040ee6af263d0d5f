/*
 * Defines one permission name as a string constant, nested as permission.JPUSH_MESSAGE, for other
 * app code to reference.
 */
package com.belvonix.bike;

/**
 * 定义该应用的权限
 */
public final class Manifest {
    public static final class permission {
        //防止极光推送伪造广播
        public static final String JPUSH_MESSAGE = "com.belvonix.bike.permission.JPUSH_MESSAGE";
    }
}
