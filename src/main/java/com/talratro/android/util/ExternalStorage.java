package com.talratro.android.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * Permissions are enforced differently on Android 6.0 (Marshmallow). This utility class can help to check if an
 * application has a certain path permission on external storage, even when it uses Android 6.0.
 *
 */
public class ExternalStorage {
  
      /**
       * Checks if read permissions are given for external storage or path is not in external storage.
       * Internal storage is always allowed for read.
       * @param context A valid context.
       * @param path The file path which should be checked.
       * @return <code>true</code> if protected access is allowed, <code>false</code> otherwise
       */
      @TargetApi(Build.VERSION_CODES.M)
      public static boolean isPathAllowed(Context context, Uri path) {
        // With READ_EXTERNAL_STORAGE granted, every path is allowed.
        if(isReadExternalStoragePermittedForApi23(context)) {
          return true;
        } else {
          // A null path or one without "external" counts as internal and is allowed.
          String pathStr = path != null ? path.getEncodedPath() : null;
          // Plain substring test on the encoded path, so "/external/images/5" is refused without
          // the permission.
          return !(pathStr != null && pathStr.contains("external"));
        }  
      }
      
      /**
       * Checks if read access for external storage is permitted.
       * @return <code>true</code> if READ_EXTERNAL_STORAGE is granted, <code>false</code> otherwise
       */
      @TargetApi(Build.VERSION_CODES.M)
      private static boolean isReadExternalStoragePermittedForApi23(Context context) {
          return ContextCompat.checkSelfPermission(context,
                  Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
      }
}
