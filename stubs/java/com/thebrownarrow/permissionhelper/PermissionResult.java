/*
 * Stand-in for permissionhelper's callback (the library is not served).
 */
package com.thebrownarrow.permissionhelper;

public interface PermissionResult {
    void permissionGranted();

    void permissionDenied();

    void permissionForeverDenied();
}
