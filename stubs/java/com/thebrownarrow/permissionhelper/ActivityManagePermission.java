/*
 * Stand-in for permissionhelper's activity (the library is not served). It asks Android for the
 * permissions and calls the result back: granted, denied, or denied for good when Android will
 * not ask again.
 */
package com.thebrownarrow.permissionhelper;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class ActivityManagePermission extends AppCompatActivity {
    private static final int REQUEST = 0x5e1;
    private PermissionResult pending;

    public boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void askCompactPermission(String permission, PermissionResult result) {
        askCompactPermissions(new String[]{permission}, result);
    }

    public void askCompactPermissions(String[] permissions, PermissionResult result) {
        boolean all = true;
        for (String permission : permissions) all &= isPermissionGranted(this, permission);
        if (all) {
            result.permissionGranted();
            return;
        }
        pending = result;
        ActivityCompat.requestPermissions(this, permissions, REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST || pending == null) return;
        PermissionResult result = pending;
        pending = null;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults.length <= i || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) result.permissionDenied();
                else result.permissionForeverDenied();
                return;
            }
        }
        result.permissionGranted();
    }
}
