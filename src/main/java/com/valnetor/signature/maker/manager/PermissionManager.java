package com.valnetor.signature.maker.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionManager {

    /**
     * Request code answered in ManualModeActivity.onRequestPermissionsResult.
     */
    public static final int WRITE_STORAGE_REQUEST_CODE = 112;

    /**
     * True when the write permission is held. Otherwise it is requested and false is returned;
     * the answer arrives in the activity's onRequestPermissionsResult.
     */
    public static boolean checkWriteStoragePermissions(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE_REQUEST_CODE);
        return false;
    }
}
