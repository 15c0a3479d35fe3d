/*
 * Turns a file into Base64 text and saves a bitmap into the system image gallery.
 */
package com.meltedex.tomato.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

public class FileEncodeUtils {

    /** The file's content as Base64, "" when it can't be read. */
    public static String encode(String path) {
        try {
            // The whole file is read into memory before encoding, so its size is limited by
            // available heap; a missing file or a read error gives "" instead.
            return Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(path)));
        } catch (IOException e) {
            return "";
        }
    }

    public static String encodeFile(String path) {
        return encode(path);
    }

    /** Saves the picture to the gallery. */
    public static void saveImage(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Titled with the current milliseconds so repeated saves get distinct names; no
        // description is set.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "poster_" + System.currentTimeMillis(), null);
    }
}
