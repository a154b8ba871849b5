// Stand-in for the XXPermissions library (com.hjq.permissions), written for this app from its
// callers. Uses the platform's runtime-permission calls through androidx.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions: {@code XXPermissions.with(activity).permission(p).request(cb)}.
 * Permissions already held are reported at once; missing ones are asked for through a headless
 * fragment added to the activity, which reports the system's answer to the callback.
 */
public final class XXPermissions {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    /** Starts a request from an activity (or a context wrapping one). */
    public static XXPermissions with(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        return new XXPermissions(context);
    }

    /** Adds a permission to ask for. */
    public XXPermissions permission(String permission) {
        if (permission != null && !permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    /** Asks for the added permissions and reports to the callback on the main thread. */
    public void request(OnPermissionCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback == null");
        }
        if (permissions.isEmpty()) {
            throw new IllegalStateException("no permission to request");
        }
        List<String> missing = deniedOf(context, permissions);
        if (missing.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        FragmentActivity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            // Nothing can show the system dialog: report what is held now.
            report(context, null, permissions, callback);
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        PermissionRequestFragment fragment = PermissionRequestFragment.create(
                new ArrayList<>(permissions), missing, callback);
        fm.beginTransaction().add(fragment, PermissionRequestFragment.TAG + System.identityHashCode(fragment))
                .commitAllowingStateLoss();
    }

    /** Opens this app's page in the system settings, where the user can grant permissions. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static List<String> deniedOf(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }

    /**
     * Reports the current state of the permissions: onGranted with those held (all = true when
     * that is every one), then, if any is missing, onDenied with the missing ones. never is true
     * when the activity says no rationale should be shown for a missing one after asking, i.e.
     * the system will not ask again.
     */
    static void report(Context context, Activity askedFrom, List<String> requested,
                       OnPermissionCallback callback) {
        List<String> denied = deniedOf(context, requested);
        List<String> granted = new ArrayList<>(requested);
        granted.removeAll(denied);
        if (denied.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, false);
        }
        boolean never = false;
        if (askedFrom != null) {
            for (String p : denied) {
                if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(askedFrom, p)) {
                    never = true;
                    break;
                }
            }
        }
        callback.onDenied(denied, never);
    }

    private static FragmentActivity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof FragmentActivity) {
                return (FragmentActivity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
