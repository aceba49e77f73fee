package com.valrerix.engine.IntentFilters.Importer;

import android.content.Context;
import android.net.Uri;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.Project.FileUtils;
import com.valrerix.engine.Utils.ProjectFile.PFile;
import com.valrerix.engine.Utils.RealFilePath;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * Files shared into the app, waiting to be copied into a project. Each entry is a PFile (a folder,
 * or a file with the Uri it is read from); the folders of the shared paths appear once each.
 */
public class ImportQueue {
    private final List<PFile> imports = new LinkedList<>();
    private final List<Uri> uris = new LinkedList<>();

    /**
     * Queues file and returns the queued entry: a folder already queued at the same depth under
     * the same name is returned instead of being added twice.
     */
    public PFile addImport(Uri uri, PFile file) {
        if (uri == null) {
            for (PFile queued : imports) {
                if (queued.isDirectory() && queued.path.equals(file.path) && queued.getSettings().depth == file.getSettings().depth) {
                    return queued;
                }
            }
        }
        imports.add(file);
        uris.add(uri);
        return file;
    }

    /**
     * The queued entries at depth 0; deeper ones hang below them.
     */
    public List<PFile> getTree() {
        List<PFile> tree = new LinkedList<>();
        for (PFile file : imports) {
            if (file.getSettings().depth == 0) tree.add(file);
        }
        return tree;
    }

    /**
     * Copies every queued file to destination, at its shared path with commonPath taken off, so
     * the shared folders are kept. Paths with ".." segments are not copied.
     */
    public void ImportFiles(String destination, String commonPath, Context context) {
        for (int i = 0; i < imports.size(); i++) {
            Uri uri = uris.get(i);
            if (uri == null) continue;
            String path = uri.getPath();
            if (path != null && !path.contains(".")) {
                try {
                    path = RealFilePath.getPath(context, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (path == null) path = imports.get(i).path;
            String relative = commonPath != null && !commonPath.isEmpty() ? path.replace(commonPath, "") : new File(path).getName();
            if (relative.contains("..")) continue;
            File target = new File(destination + "/" + relative);
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                boolean result = FileUtils.copyInputStreamToFile(in, target);
                Core.console.logError("IMPORTING " + target.getAbsolutePath() + " RESULT " + result);
            } catch (Exception e) {
                Core.console.logError("IMPORTING " + target.getAbsolutePath() + " RESULT EXCEPTION ");
                e.printStackTrace();
            }
        }
    }
}
