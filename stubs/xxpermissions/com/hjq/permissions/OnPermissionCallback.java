// Stand-in for the XXPermissions library's OnPermissionCallback (com.hjq.permissions), written for
// this app from its callers.
package com.hjq.permissions;

import java.util.List;

/** The outcome of {@link XXPermissions#request}. */
public interface OnPermissionCallback {
    /**
     * @param permissions the permissions that are granted
     * @param all whether every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * @param permissions the permissions that are denied
     * @param never whether one of them was denied for good (the system no longer asks)
     */
    void onDenied(List<String> permissions, boolean never);
}
