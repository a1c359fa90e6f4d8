package com.ey.sdk.share.system.base;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.ey.sdk.base.common.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetToFileUtil {

    /**
     * Copies the asset to the cache's assets folder (share_paths names it) and gives the copy, or
     * null when the asset can't be read.
     */
    public static File copyAssetToCache(Context context, String name) {
        File file = new File(new File(context.getCacheDir(), "assets"), name);
        try (InputStream in = context.getAssets().open(name)) {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            return file;
        } catch (Exception e) {
            Log.e("share =============================== asset copy failed:" + e);
            return null;
        }
    }

    /**
     * A content URI from the app's FileProvider (authority: the package name + ".fileprovider").
     */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
