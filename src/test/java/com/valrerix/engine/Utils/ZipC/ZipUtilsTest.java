/*
 * Tests two ZipUtils entry points on files inside a JUnit temporary folder. unpackZip must report
 * success yet write nothing outside the destination for an entry whose name climbs out with "..".
 * exportHasPackage must pack a folder's files under their relative paths, leaving out a dot file.
 * It must also call the listener once per copied file and once on success.
 */
package com.valrerix.engine.Utils.ZipC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    /**
     * The rule makes a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private File write(File file, String text) throws Exception {
        // Creates missing parents such as tex/ so nested files can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    @Test
    public void unpackSkipsEntriesLeavingTheFolder() throws Exception {
        File zip = new File(dir.getRoot(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Resolved under dest, this name points into dest's parent, the temporary root checked
            // below.
            out.putNextEntry(new ZipEntry("../outside.txt"));
            out.write(1);
            out.closeEntry();
        }
        File dest = dir.newFolder("dest");
        assertTrue(ZipUtils.unpackZip(zip.getPath(), dest.getPath(), null));
        assertFalse(new File(dir.getRoot(), "outside.txt").exists());
    }

    @Test
    public void exportedPackageHoldsTheFolderFiles() throws Exception {
        File folder = dir.newFolder("Models");
        write(new File(folder, "car.obj"), "v 0 0 0");
        write(new File(folder, "tex/car.png"), "png");
        // A dot file, which the expected entry list leaves out.
        write(new File(folder, ".cache"), "x");
        // A one-element array lets the anonymous listener count. Two copied files plus 100 on
        // success give 102, while onError forces the count to -100.
        final int[] copied = new int[1];

        ZipUtils.exportHasPackage(folder.getPath(), dir.getRoot().getPath(), "car.itsmpack", false,
                new com.valrerix.engine.Core.Components.ProjectController.Extends.Copy.Listener() {
                    public void onFileCopied() { copied[0]++; }
                    public void onError() { copied[0] = -100; }
                    public void onSucess() { copied[0] += 100; }
                });

        List<String> names = new ArrayList<>();
        try (ZipFile zipFile = new ZipFile(new File(dir.getRoot(), "car.itsmpack"))) {
            // Directory entries are dropped so only file paths are compared.
            for (ZipEntry e : Collections.list(zipFile.entries())) if (!e.isDirectory()) names.add(e.getName());
        }
        // Sorting makes the check independent of entry order in the archive.
        Collections.sort(names);
        assertEquals("[car.obj, tex/car.png]", names.toString());
        assertEquals(102, copied[0]);
    }
}
