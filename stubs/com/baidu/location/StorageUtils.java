/*
 * Stand-in for the Baidu location SDK's storage helper, which can't be had here:
 * the folder LocationCacheFile keeps its file in, or null when there is none.
 */
package com.baidu.location;

import android.os.Environment;

import java.io.File;

class StorageUtils {
    static String getStoragePath() {
        File dir = Environment.getExternalStorageDirectory();
        return dir != null && dir.canWrite() ? dir.getAbsolutePath() : null;
    }
}
