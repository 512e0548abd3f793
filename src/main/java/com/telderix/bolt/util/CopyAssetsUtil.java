/*
 * Recursively copies an asset path to the file system: a path with children is treated as a
 * directory and recreated, and a path with no children is streamed as one file.
 */
package com.telderix.bolt.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 assets 中的目录（含子目录）拷贝到本地目录
 */
public class CopyAssetsUtil {

    public static void copyAssets(Context context, String assetDir, String destDir) throws IOException {
        String[] names = context.getAssets().list(assetDir);
        // A path that lists no children is opened as a file; an IOException from open or the copy
        // goes to the caller, and files already written stay.
        if (names == null || names.length == 0) {
            try (InputStream in = context.getAssets().open(assetDir);
                 OutputStream out = new FileOutputStream(destDir)) {
                // Copies in 8 KB chunks until read returns -1; the try block closes both streams
                // even on failure.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            return;
        }
        // The target directory is created before its children are copied, so nested
        // FileOutputStreams have a parent to write into.
        new File(destDir).mkdirs();
        for (String name : names) {
            // Asset paths always use "/", while the target uses the platform separator, so
            // "www/js" is copied to destDir/js.
            copyAssets(context, assetDir + "/" + name, destDir + File.separator + name);
        }
    }
}
