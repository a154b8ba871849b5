// Part of the stand-in for the XXPermissions library (com.hjq.permissions), written for this app:
// the headless fragment that asks the system and receives its answer.
package com.hjq.permissions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no view. When added it asks for the missing permissions; when the system answers it reports
 * to the callback and removes itself. Re-created after a configuration change it has no callback
 * and only removes itself.
 */
public class PermissionRequestFragment extends Fragment {

    static final String TAG = "xxpermissions.request.";
    private static final String ARG_ALL = "all";
    private static final String ARG_MISSING = "missing";
    private static final String STATE_ASKED = "asked";
    private static final int REQUEST_CODE = 0x5E11 & 0xFFFF;

    private OnPermissionCallback callback;
    private boolean asked;

    public PermissionRequestFragment() {
    }

    static PermissionRequestFragment create(ArrayList<String> all, List<String> missing,
                                            OnPermissionCallback callback) {
        PermissionRequestFragment f = new PermissionRequestFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_ALL, all);
        args.putStringArrayList(ARG_MISSING, new ArrayList<>(missing));
        f.setArguments(args);
        f.callback = callback;
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            asked = savedInstanceState.getBoolean(STATE_ASKED);
        }
        if (callback == null) {
            removeSelf();
            return;
        }
        if (!asked) {
            asked = true;
            ArrayList<String> missing = getArguments() == null ? null
                    : getArguments().getStringArrayList(ARG_MISSING);
            if (missing == null || missing.isEmpty()) {
                finishWithReport();
                return;
            }
            // Every missing permission goes through the platform's runtime request dialog in this
            // stub, unlike XXPermissions, which opens the matching system settings page for
            // special permissions such as SYSTEM_ALERT_WINDOW or MANAGE_EXTERNAL_STORAGE.
            requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_ASKED, asked);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        finishWithReport();
    }

    private void finishWithReport() {
        OnPermissionCallback cb = callback;
        callback = null;
        FragmentActivity activity = getActivity();
        ArrayList<String> all = getArguments() == null ? null
                : getArguments().getStringArrayList(ARG_ALL);
        removeSelf();
        if (cb != null && activity != null && all != null) {
            XXPermissions.report(activity, activity, all, cb);
        }
    }

    private void removeSelf() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
