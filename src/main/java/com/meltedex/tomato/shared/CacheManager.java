/*
 * Each key maps to one file under a CacheManager folder in the cache dir, written and read with
 * Java serialization. Failures are logged and swallowed.
 */
package com.meltedex.tomato.shared;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps Serializable values (beans, Strings) as files in the app's cache dir, one file per key.
 */
public class CacheManager {

    private final File dir;

    private CacheManager(File dir) {
        this.dir = dir;
    }

    public static CacheManager getInstance(Context context) {
        // A new object per call, all sharing one folder, so no state is kept between calls.
        return new CacheManager(new File(context.getCacheDir(), "CacheManager"));
    }

    public void put(String key, Serializable value) {
        // Recreated before each write because the system may clear the cache dir at any time.
        dir.mkdirs();
        // Writing a key again overwrites its file. A failure midway can leave a partial file,
        // which a later get logs and answers with null.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            AppLogger.getInstance().error("cache put " + key + ": " + e);
        }
    }

    /** The stored value, or null when there is none; the caller names the type. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        // A wrong T is not caught here; the ClassCastException comes at the caller's assignment.
        return (T) getAsObject(key);
    }

    public Object getAsObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            AppLogger.getInstance().error("cache get " + key + ": " + e);
            return null;
        }
    }

    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
