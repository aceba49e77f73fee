package com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;


import com.valrerix.engine.Activities.Editor.EditorPage;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.Project.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * On the editor page's Project tab, a folder's long-press menu makes a new NodeScript in it; a tap on
 * a world's row opens that world when none is open yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class ProjectFilesUtilsTest {

    @Test
    public void folderMenuMakesANodeScript() throws Exception {
        Activity activity = EditorPage.open(false);
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.left_tab)).getChildAt(0)).getChildAt(1).performClick();

        // The list loads in the background (it was read when the project opened).
        EditorPage.row(activity, "_EDITOR").performLongClick();
        EditorPage.pick(activity.getString(R.string.activity_editor_pfilelongclick_new_nodescript));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(ProjectController.getLoadedProjectLocation(activity), "_EDITOR/NewNodeScript.ns").exists());
    }

    /** A COLLADA model whose sources give no accessor stride goes to the world from its row's menu. */
    @Test
    public void daeWithoutAccessorStrideCopiesToTheWorld() throws Exception {
        ProjectController.setLoadedProjectName("Demo");
        File project = new File(ProjectController.getLoadedProjectLocation(org.robolectric.RuntimeEnvironment.getApplication()));
        new File(project, "_EDITOR").mkdirs();
        try (java.io.FileWriter out = new java.io.FileWriter(new File(project, "_EDITOR/Tri.dae"))) {
            out.write("<COLLADA><library_geometries><geometry id=\"Tri\" name=\"Tri\"><mesh>"
                    + "<source id=\"p\"><float_array id=\"pa\" count=\"9\">0 0 0 1 0 0 0 1 0</float_array>"
                    + "<technique_common><accessor source=\"#pa\" count=\"3\"/></technique_common></source>"
                    + "<vertices id=\"v\"><input semantic=\"POSITION\" source=\"#p\"/></vertices>"
                    + "<triangles count=\"1\"><input semantic=\"VERTEX\" source=\"#v\" offset=\"0\"/><p>0 1 2</p></triangles>"
                    + "</mesh></geometry></library_geometries></COLLADA>");
        }
        Activity activity = EditorPage.open(false);
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.left_tab)).getChildAt(0)).getChildAt(1).performClick();

        EditorPage.row(activity, "_EDITOR").performClick();
        EditorPage.row(activity, "Tri").performLongClick();
        EditorPage.pick(activity.getString(R.string.activity_editor_pfilelongclick_copyworld));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(project, "_EDITOR/Tri.meta/Tri.obj").isFile());
    }

    @Test
    public void worldRowOpensTheFirstWorld() throws Exception {
        Activity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        // A project with a world, opened with nothing loaded.
        ProjectController.setLoadedProjectName("Demo");
        assertTrue(FileUtils.makeScene("/Files/Worlds/", "Main", activity));
        Core.swapProject("Demo");
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.left_tab)).getChildAt(0)).getChildAt(1).performClick();

        EditorPage.row(activity, "Files").performClick();
        EditorPage.row(activity, "Worlds").performClick();
        EditorPage.row(activity, "Main").performClick();
        // The save (nothing to save) and the load run in the background; a frame swaps the world in.
        for (int i = 0; i < 100 && Core.worldController.loadedScene == null; i++) {
            Thread.sleep(30);
            EditorPage.frame(activity);
        }
        assertEquals("Main.world", Core.worldController.loadedScene.fileName);
    }
}
