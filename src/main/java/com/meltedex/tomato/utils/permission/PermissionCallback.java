/*
 * Receives the outcome of a PermissionUtils request, with the full requested permission array.
 */
package com.meltedex.tomato.utils.permission;

import androidx.annotation.NonNull;

public interface PermissionCallback {

    void permissionGranted(@NonNull String[] permissions);

    void permissionDenied(@NonNull String[] permissions);
}
