/*
 * Copies one named file out of the app's bundled assets to a path on disk, reporting progress and
 * completion through a FromAssets Listener. copyFile splits the asset path into a folder and a
 * name, then lists that asset folder. For the entry whose name matches and contains a dot, it
 * calls CopyFile, which creates the target's parent folders and streams the bytes across. The
 * static copiedCount is shared by all instances: each copyFile call resets it and each CopyFile
 * call increments it.
 */
package com.valrerix.engine.Core.Components.ProjectController.Extends.FromAssets;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FromAssets {

    /**
     * Counts CopyFile calls since the last copyFile started; because it is static, copies on
     * different instances share and reset the same counter.
     */
    public static int copiedCount;

    public void copyFile(String fromAssets, String toPath, Listener progresss, Context context) {
        int count = 0;
        copiedCount = 0;
        AssetManager assetManager = context.getAssets();
        String arg = "/";
        // Splits at the last slash: for "models/cube.obj" the folder arg becomes "models" and the
        // name to match becomes "cube.obj"; a name without a slash keeps arg as "/".
        if (fromAssets.contains("/")) {
            String first = fromAssets.substring(0, fromAssets.lastIndexOf("/"));
            String end = fromAssets.substring(fromAssets.lastIndexOf("/") + 1);
            arg = first;
            fromAssets = end;
        }

        String[] assets = null;
        try {
            // A folder that cannot be listed is treated as empty, so no copy happens but onFinish
            // is still raised.
            assets = assetManager.list(arg);
        } catch (IOException ignored) {
            assets = new String[0];
        }

        // total is the size of the whole folder listing, not the number of matches, so one match
        // in a five-entry folder is reported as 1 of 5.
        int total = assets.length;
        for (String asset : assets) {
            if (fromAssets.equals(asset)) {
                // Only an entry containing a dot is copied; a matching name without one is
                // skipped.
                if (asset.contains(".")) {
                    CopyFile(assetManager, arg + "/" + asset, toPath);
                    count += 1;

                    if (progresss != null) {
                        progresss.onProgressChange(count, total);
                    }

                }
            }
        }

        if (progresss != null) {
            progresss.onFinish();
        }


    }

    private void CopyFile(AssetManager assetManager, String fromAssets, String toPath) {

        copiedCount++;

        // toPath is the full destination file path, not a folder; any failure in opening, creating
        // or writing is logged and swallowed, so the listener is not told of it.
        try (InputStream in = assetManager.open(fromAssets)) {

            // Only the part before the last slash is created as folders, e.g.
            // "/data/p/models/cube.obj" creates "/data/p/models".
            if (toPath.contains("/")) {

                File dir = new File(toPath.substring(0, toPath.lastIndexOf("/")));

                if (!dir.exists()) {
                    dir.mkdirs();
                }

            }

            File file = new File(toPath);

            if (!file.exists()) {
                file.createNewFile();
            }

            try (OutputStream out = new FileOutputStream(toPath)) {
                copyStream(in, out);
                in.close();
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    private void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // Copies until read signals end of stream with -1.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


}
