/*
 * Copies a file or a whole directory tree from one path to another and reports through an optional
 * CopyCallback. copy wraps copyPath and fires onDone only when the top-level call returns true.
 * copyPath recurses into directories, creates destination folders as needed and streams each
 * regular file. Each copied file fires onSuccess, and each failure fires onFailure before false is
 * returned.
 */
package assetCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCopier {

    public void copy(String source, String dest, CopyCallback callback) {
        boolean copied = copyPath(new File(source), new File(dest), callback);
        if (copied) {
            if (callback != null) callback.onDone();
        } else {
            // copyPath has already reported the failure to the callback.
        }
    }

    /**
     * Returns false only when a folder cannot be created or an IOException is thrown. In each of
     * those cases onFailure has already been called.
     */
    public boolean copyPath(File source, File dest, CopyCallback callback) {
        try {

            if (source.isDirectory()) {
                // An existing destination folder is reused. mkdirs also creates missing parents.
                if (!dest.exists()) {
                    if (!dest.mkdirs()) {
                        if (callback != null) callback.onFailure();
                        return false;
                    }
                }

                String files[] = source.list();

                for (int i = 0; i < files.length; i++) {
                    copyPath(
                            new File(source, files[i]),
                            new File(dest, files[i]),
                            callback
                    );
                }

            } else {
                // The parent is null for a bare relative name such as "out.txt", and then no
                // folder is needed.
                File parent = dest.getParentFile();

                if (parent != null && !parent.exists()) {
                    if (!parent.mkdirs()) {
                        if (callback != null) callback.onFailure();
                        return false;
                    }
                }

                try (InputStream in = new FileInputStream(source);
                     OutputStream out = new FileOutputStream(dest)) {

                    byte[] buffer = new byte[1024];

                    int length;

                    // read returns -1 at end of stream. A 2500-byte file is written as 1024, 1024
                    // and 452 bytes.
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                }

                if (callback != null) callback.onSuccess();

                return true;
            }

            return true;

        } catch (IOException e) {

            e.printStackTrace();

            if (callback != null)
                callback.onFailure();

            return false;

        }
    }
}
