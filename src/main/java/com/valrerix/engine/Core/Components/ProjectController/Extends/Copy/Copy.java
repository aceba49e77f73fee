/*
 * Recursively copies a file or directory tree to a new location and reports progress and the final
 * outcome through a Listener. copyDirectory wraps doCopy, which calls itself once per directory
 * entry. It copies plain files with a 1 KB buffer and creates target directories as it goes. A
 * failing entry does not stop its siblings; the failure is carried upward as a false return, and
 * copyDirectory turns the top-level result into onSucess or onError.
 */
package com.valrerix.engine.Core.Components.ProjectController.Extends.Copy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Copy {


    /**
     * @param origin        File origin
     * @param destination   file destination
     * @param listener      progress listener
     */
    public static void copyDirectory(String origin, String destination, Listener listener) {

        // The whole tree is walked before either final callback fires, so onSucess only follows a
        // run in which every nested doCopy returned true.
        boolean result = doCopy(new File(origin), new File(destination), listener);

        if (result) {
            if (listener != null) {
                listener.onSucess();
            }
        } else {
            if (listener != null) {
                listener.onError();
            }
        }

    }

    /**
     * @param dir Copy dir
     * @return if works
     */
    public static boolean doCopy(File dir, File newDir, Listener listener) {
        try {


            // Anything that is not a directory, including a path that does not exist, is copied as
            // a single file; a missing source makes FileInputStream throw and ends in the
            // IOException handler.
            if (!dir.isDirectory()) {


                // Parent folders of the target are created first so FileOutputStream can open it;
                // a null parent means the target is a bare relative name with no folder part.
                File parent = newDir.getParentFile();
                if (parent != null) {
                    if (!parent.exists()) {
                        boolean ok = parent.mkdirs();
                        if (!ok) {
                            if (listener != null) {
                                listener.onError();
                            }
                            return false;
                        }
                    }
                }


                InputStream in = new FileInputStream(dir);
                // The nested finally blocks close the output before the input, and each stream is
                // closed even if the copy throws.
                try {
                    OutputStream out = new FileOutputStream(newDir);
                    try {
                        // Transfer bytes from in to out
                        byte[] buf = new byte[1024];
                        int len;
                        // The loop ends at end of stream, when read returns -1.
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }


                // onFileCopied fires once per copied file and never for directories, so it can
                // drive a per-file counter.
                if (listener != null) {
                    listener.onFileCopied();
                }
                return true;
            }

            // An existing target directory is reused, and files inside it with the same names are
            // overwritten.
            if (!newDir.exists()) {

                boolean ok = newDir.mkdirs();
                if (!ok) {
                    if (listener != null) {
                        listener.onError();
                    }
                    return false;
                }
            }

            // Init copy
            String[] children = dir.list();
            // list returns null when the directory cannot be read, which counts as a failure of
            // this subtree.
            if (children == null) {
                if (listener != null) {
                    listener.onError();
                }
                return false;
            }
            // allCopied only ever goes from true to false, so one failed child marks this
            // directory failed while the remaining children are still attempted.
            boolean allCopied = true;
            for (int i = 0; i < children.length; i++) {
                if (!doCopy(new File(dir, children[i]), new File(newDir, children[i]), listener)) {
                    allCopied = false;
                }
            }

            return allCopied;

        } catch (IOException e) {
            // Any I/O failure is printed, reported through onError and returned as false, so the
            // caller's loop over siblings can continue.
            e.printStackTrace();
            if (listener != null) {
                listener.onError();
            }
            return false;
        }
    }
}
