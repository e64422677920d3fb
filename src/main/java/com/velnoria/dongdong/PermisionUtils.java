package com.velnoria.dongdong;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class PermisionUtils {
    /** The request code that the app asks its permissions with. */
    public static final int REQUEST_CODE = 1024;

    /**
     * For the app's own request code, whether storage access is granted now; any other request
     * code is not the app's to judge, and passes.
     */
    public static boolean onActivityResult(Activity activity, int requestCode) {
        if (requestCode != REQUEST_CODE) {
            return true;
        }
        // Only storage decides the answer, even when the request under this code covered other
        // permissions too.
        return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
