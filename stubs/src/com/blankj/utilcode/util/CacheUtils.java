// Stand-in for CacheUtils of utilcode 1.x (gone from the served utilcode 1.30.7): only the members this app calls.
// Each value is kept in its own file under the app's cache directory ("cacheUtils").
package com.blankj.utilcode.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class CacheUtils {

    private static CacheUtils sInstance;

    private final File cacheDir;

    private CacheUtils(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized CacheUtils getInstance() {
        if (sInstance == null) {
            sInstance = new CacheUtils(new File(Utils.getApp().getCacheDir(), "cacheUtils"));
        }
        return sInstance;
    }

    public void put(String key, String value) {
        cacheDir.mkdirs();
        try {
            Files.write(fileOf(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Returns null if nothing was put under the key. */
    public String getString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File fileOf(String key) {
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }
}
