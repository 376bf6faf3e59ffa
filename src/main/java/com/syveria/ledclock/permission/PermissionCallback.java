/*
 * The three outcomes of a permission request; each answer that PermissionRequest handles calls
 * exactly one of them.
 */
package com.syveria.ledclock.permission;

/**
 * How a PermissionRequest ends.
 */
public interface PermissionCallback {

    void onGranted();

    /**
     * Some permission was denied and the system suggests explaining it before asking again.
     */
    void onShowRationale(String[] permissions);

    void onDenied();
}
