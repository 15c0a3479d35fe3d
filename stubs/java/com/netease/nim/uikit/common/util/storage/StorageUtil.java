// Stand-in for the NetEase IM UIKit's StorageUtil: where the app writes its files, and whether there is room.
package com.netease.nim.uikit.common.util.storage;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class StorageUtil {

    public static boolean isExternalStorageExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static File directory(Context context, StorageType type) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "nim/" + type.folder);
        dir.mkdirs();
        return dir;
    }

    /** Whether the folder of type has the space that type needs; when not and showToast, says so. */
    public static boolean hasEnoughSpaceForWrite(Context context, StorageType type, boolean showToast) {
        boolean enough = directory(context, type).getUsableSpace() >= type.neededBytes;
        if (!enough && showToast) {
            Toast.makeText(context, "存储空间不足", Toast.LENGTH_SHORT).show();
        }
        return enough;
    }

    public static String getWritePath(Context context, String fileName, StorageType type) {
        return new File(directory(context, type), fileName).getAbsolutePath();
    }
}
