/*
 * Checks which requested permissions are still missing and, if any are, adds a headless
 * RequestFragment that asks the system for only those. The fragment removes itself as soon as the
 * result arrives. It then reports success, shows the rationale dialog, or reports refusal.
 * Callbacks always get the full requested array, not only the missing part; requestPermission and
 * requestPermissions are plain aliases of request.
 */
package com.meltedex.tomato.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and calls back once the user has answered. When some are refused
 * and showTip is set, a dialog explains why they are needed and offers the app's settings page.
 */
public class PermissionUtils {

    private static final String FRAGMENT_TAG = "PermissionUtils";

    /** The explanation shown after a refusal. */
    public static class PermissionRationale {
        final String name;
        final String title;
        final String message;
        final String cancel;
        final String settings;

        public PermissionRationale(String name, String title, String message, String cancel, String settings) {
            this.name = name;
            this.title = title;
            this.message = message;
            this.cancel = cancel;
            this.settings = settings;
        }
    }

    /**
     * When everything is already granted, the callback runs at once, inside this call, and no
     * fragment is added.
     */
    public static void request(Activity activity, PermissionCallback callback, String[] permissions,
                               boolean showTip, PermissionRationale rationale) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.permissionGranted(permissions);
            return;
        }
        // A headless fragment receives the answer, so the calling activity needs no code for it
        RequestFragment fragment = new RequestFragment();
        fragment.activity = activity;
        fragment.callback = callback;
        fragment.permissions = permissions;
        fragment.missing = missing.toArray(new String[0]);
        fragment.showTip = showTip;
        fragment.rationale = rationale;
        FragmentManager manager = activity.getFragmentManager();
        // The fragment's onCreate, where the system dialog is requested, runs only when this
        // transaction executes, after request returns. Allowing state loss keeps a call made after
        // the activity saved its state from throwing.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public static void requestPermission(Activity activity, PermissionCallback callback, String[] permissions,
                                         boolean showTip, PermissionRationale rationale) {
        request(activity, callback, permissions, showTip, rationale);
    }

    public static void requestPermissions(Activity activity, PermissionCallback callback, String[] permissions,
                                          boolean showTip, PermissionRationale rationale) {
        request(activity, callback, permissions, showTip, rationale);
    }

    /**
     * Holds the request in plain fields rather than arguments, so they last only as long as this
     * instance; a system-recreated copy has them null.
     */
    public static class RequestFragment extends Fragment {
        Activity activity;
        PermissionCallback callback;
        String[] permissions;
        String[] missing;
        boolean showTip;
        PermissionRationale rationale;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system without a caller: nothing to ask for
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Only the missing permissions are asked; the request code is not checked when the
            // result comes back.
            requestPermissions(missing, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            // Removed first, so each fragment answers exactly one request whatever the outcome.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // An interrupted request delivers empty results, which fails this length check and
            // counts as a refusal; otherwise every result must be GRANTED.
            boolean granted = grantResults.length == asked.length;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                callback.permissionGranted(permissions);
            } else if (showTip && rationale != null) {
                showTip();
            } else {
                callback.permissionDenied(permissions);
            }
        }

        /**
         * The dialog cannot be cancelled, so one of its two buttons always ends the request, and
         * both report a refusal.
         */
        private void showTip() {
            new AlertDialog.Builder(activity)
                    .setTitle(rationale.title)
                    .setMessage(rationale.name + "：" + rationale.message)
                    .setCancelable(false)
                    .setNegativeButton(rationale.cancel, (dialog, which) -> callback.permissionDenied(permissions))
                    .setPositiveButton(rationale.settings, (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        // The settings page is only opened; a permission changed there is not seen
                        // here, and the caller learns of it only by asking again.
                        activity.startActivity(intent);
                        callback.permissionDenied(permissions);
                    })
                    .show();
        }
    }
}
