/*
 * Stand-in for react-native-image-picker's permission callback: the host activity takes the
 * listener that gets its permission results.
 */
package com.imagepicker.permissions;

import android.support.annotation.NonNull;

import com.facebook.react.modules.core.PermissionListener;

public interface OnImagePickerPermissionsCallback {

    void setPermissionListener(@NonNull PermissionListener listener);
}
