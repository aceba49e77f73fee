package com.valrerix.engine.Utils.ZipC;

import android.content.Context;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Activities.Social.MarketPlace.StoreCore.Objects.StorePackageDownload;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips project folders (backups, exported packages) and unzips them back. Entries that would land
 * outside the destination folder are skipped.
 */
public class ZipUtils {

    /**
     * Writes destFolder/zipName holding the folder srcFolder itself, so unpacking the zip into the
     * projects directory brings the project back under its own name.
     */
    public static boolean createZip(String srcFolder, String destFolder, String zipName) {
        File src = new File(srcFolder);
        if (!src.isDirectory()) return false;
        File dest = new File(destFolder, zipName);
        dest.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dest)))) {
            addToZip(out, src, src.getName() + "/", null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            dest.delete();
            return false;
        }
    }

    /**
     * Zips the files inside folderPath (a path inside the loaded project) into
     * outputFolder/outputFileName. The entries keep their path in the project (the objects of a
     * package name their files by that path), so a package downloaded into a project lands where
     * its files expect to be; a folder outside the loaded project is zipped with its own name left
     * out. With includeHidden false, files and folders whose names start with "." are left out.
     */
    public static void exportHasPackage(String folderPath, String outputFolder, String outputFileName, boolean includeHidden,
                                        com.valrerix.engine.Core.Components.ProjectController.Extends.Copy.Listener listener) {
        exportHasPackage(folderPath, outputFolder, outputFileName, includeHidden, listener, Main.getContext());
    }

    /**
     * As above, for callers that hold a context; a path inside the project is resolved against
     * the project the context has loaded.
     */
    public static void exportHasPackage(String folderPath, String outputFolder, String outputFileName, boolean includeHidden,
                                        com.valrerix.engine.Core.Components.ProjectController.Extends.Copy.Listener listener, Context context) {
        File src = new File(folderPath);
        if (!src.isAbsolute()) src = new File(ProjectController.getLoadedProjectLocation(context) + "/" + folderPath);
        File dest = new File(outputFolder, outputFileName);
        dest.getParentFile().mkdirs();
        final boolean hidden = includeHidden;
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(dest)))) {
            addToZip(out, src, pathInProject(src, context), new ExportInterface() {
                @Override
                public boolean includeFile(File file) {
                    if (!hidden && file.getName().startsWith(".")) return false;
                    if (listener != null && file.isFile()) listener.onFileCopied();
                    return true;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            dest.delete();
            if (listener != null) listener.onError();
            return;
        }
        if (listener != null) listener.onSucess();
    }

    /**
     * The folder's path in the loaded project ending in "/", or "" when it lies outside. A hidden
     * folder (a staging folder, e.g. one holding a single file to export) stands for the folder
     * it lies in.
     */
    private static String pathInProject(File folder, Context context) throws IOException {
        String project = ProjectController.getLoadedProjectName();
        if (project == null || project.isEmpty() || context == null) return "";
        String root = new File(ProjectController.getLoadedProjectLocation(context)).getCanonicalPath() + File.separator;
        File base = folder.getName().startsWith(".") ? folder.getParentFile() : folder;
        String path = base.getCanonicalPath() + File.separator;
        return path.startsWith(root) ? path.substring(root.length()).replace(File.separatorChar, '/') : "";
    }

    public static void addToZip(ZipOutputStream out, File folder, String prefix, ExportInterface filter) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) return;
        if (!prefix.isEmpty()) {
            out.putNextEntry(new ZipEntry(prefix));
            out.closeEntry();
        }
        for (File file : files) {
            if (filter != null && !filter.includeFile(file)) continue;
            if (file.isDirectory()) {
                addToZip(out, file, prefix + file.getName() + "/", filter);
            } else {
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                    copy(in, out);
                }
                out.closeEntry();
            }
        }
    }

    /**
     * Unpacks zipPath into destFolder, telling listener the progress entry by entry. Returns false
     * when the zip can't be read.
     */
    public static boolean unpackZip(String zipPath, String destFolder, Listener listener) {
        return unzip(new File(zipPath), new File(destFolder), listener, null);
    }

    /**
     * Unpacks a downloaded store package into a project folder, keeping the download's progress
     * up to date. Returns what was written, or null when the zip can't be read.
     */
    public static PackageUnzip unzipPackage(File zip, File destFolder, final StorePackageDownload download, Context context) {
        ArrayList<String> files = new ArrayList<>();
        boolean ok = unzip(zip, destFolder, new Listener() {
            @Override
            public void onProgressChange(int max, int prog) {
                if (download != null && max > 0) download.progress = (int) (100L * prog / max);
            }
        }, files);
        if (!ok) return null;
        return new PackageUnzip(download != null ? download.packID : null, files, download != null ? download.project : null);
    }

    private static boolean unzip(File zip, File destFolder, Listener listener, List<String> written) {
        int total;
        try (ZipFile zipFile = new ZipFile(zip)) {
            total = zipFile.size();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
            String base = destFolder.getCanonicalPath() + File.separator;
            ZipEntry entry;
            int count = 0;
            while ((entry = in.getNextEntry()) != null) {
                count++;
                File file = new File(destFolder, entry.getName());
                if (!file.getCanonicalPath().startsWith(base)) continue;
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                        copy(in, out);
                    }
                    if (written != null) written.add(entry.getName());
                }
                if (listener != null) listener.onProgressChange(total, count);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
