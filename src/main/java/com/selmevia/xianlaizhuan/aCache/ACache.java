package com.selmevia.xianlaizhuan.aCache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Strings kept in the app's cache folder for a given number of seconds.
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    /** kept for saveTime seconds */
    public void put(String key, String value, int saveTime) {
        long expiry = System.currentTimeMillis() + saveTime * 1000L;
        try {
            Files.write(new File(dir, key).toPath(), (expiry + "\n" + value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** the value, or null when there is none or it has expired */
    public String getAsString(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            int cut = text.indexOf('\n');
            if (System.currentTimeMillis() > Long.parseLong(text.substring(0, cut))) {
                file.delete();
                return null;
            }
            return text.substring(cut + 1);
        } catch (IOException e) {
            return null;
        }
    }
}
