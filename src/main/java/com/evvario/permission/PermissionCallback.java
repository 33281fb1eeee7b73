/*
 * Receives the result of a permission request; the two deny methods are handed the names of the
 * permissions that were refused.
 */
package com.evvario.permission;

/**
 * Outcome of a permission request: all granted, some denied, or some denied with "don't ask again".
 */
public interface PermissionCallback {
    void requestPermissionsSuccess();

    void denyPermission(String[] permission);

    void denyNotRemindPermission(String[] permission);
}
