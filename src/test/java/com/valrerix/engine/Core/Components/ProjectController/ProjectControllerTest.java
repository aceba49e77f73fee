/*
 * Checks the project lifecycle through ProjectController's static methods. Loading a name opens
 * that project, each load is reported to registered listeners as a swap, and both projects then
 * appear among the home projects. The first project must have a version file, and its file tree
 * must type a nested .java file as Java at depth 2.
 */
package com.valrerix.engine.Core.Components.ProjectController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valrerix.engine.Activities.Home.ProjectFolder;
import com.valrerix.engine.Core.Components.ProjectController.Utils.VersionController;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProjectControllerTest {

    @Test
    public void createdProjectIsListedOpenedAndSwapped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AtomicInteger swaps = new AtomicInteger();
        // Counts each swap; the two loadProject calls below must bring it to exactly 2.
        ProjectController.addListener(swaps::incrementAndGet);

        ProjectController.loadProject("Space Game", context);
        File script = new File(ProjectController.getLoadedProjectLocation(context), "Files/Scripts/Player.java");
        script.getParentFile().mkdirs();
        script.createNewFile();
        ProjectController.loadProject("Racer", context);

        List<String> names = new ArrayList<>();
        for (ProjectFolder folder : ProjectController.getHomeProjects(context)) names.add(folder.getTittle());
        assertTrue(names.contains("Space Game") && names.contains("Racer"));
        assertEquals("Racer", ProjectController.getLoadedProjectName());
        assertEquals(2, swaps.get());
        assertTrue(VersionController.getPVFile(ProjectController.getProjectLocation("Space Game", context)).exists());

        List<PFile> tree = ProjectController.getProjectFiles(context, "Space Game", null);
        // The test does not assume the order of the root entries, so it takes whichever of the
        // first two is named Files.
        PFile files = tree.get(0).getName().equals("Files") ? tree.get(0) : tree.get(1);
        // For Files/Scripts/Player.java, the first child of Files is Scripts and its first child
        // is the script, reported at depth 2.
        PFile player = files.getFiles().get(0).getFiles().get(0);
        assertEquals(PFile.Type.Java, player.getType());
        assertEquals(2, player.getSettings().depth);
    }
}
