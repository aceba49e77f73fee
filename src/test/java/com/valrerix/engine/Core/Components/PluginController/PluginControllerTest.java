/*
 * Runs a MagicScript plugin from start to finish. A script marked compileToPlugin is compiled in a
 * loaded project, installed through the project files' long-press menu, and then loaded when Core
 * starts. A half-written second plugin placed in the plugins folder must be skipped. The
 * assertions expect exactly one loaded plugin. Its main script's main ran once (calls = 1), and
 * ping, reached through callFunctionInPlugins, adds 10 (calls = 11).
 */
package com.valrerix.engine.Core.Components.PluginController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupMenu;

import com.valrerix.engine.Activities.Editor.Interfaces.ProjectFiles.ProjectFilesUtils;

import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.MagicScript.MagicScript;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class PluginControllerTest {

    @Test
    public void installedPluginRunsMainThenItsCalledFunctions() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's settings only: Core starts (and loads the installed plugins) once the plugin is installed.
        Core.settingsController.onStart(activity);
        ProjectController.loadProject("PluginControllerTest", activity);
        // The def lines mark the script for plugin compilation under the name main, and the test
        // expects that to produce Plugins/main.mspc in the project.
        MagicScript script = new MagicScript("def compileToPlugin = true;\ndef pluginName = main;\n"
                + "cls Main {\n int calls = 0;\n fun main() {\n  calls = calls + 1;\n }\n fun ping() {\n  calls = calls + 10;\n }\n}\n");
        script.folder = "Plugins";
        script.file = "Main.ms";
        script.compile(activity, null);
        // "Install plugin" in the project files' menu copies the built main.mspc into the engine's plugins folder.
        File built = new File(ProjectController.getLoadedProjectLocation(activity), "Plugins/main.mspc");
        ProjectFilesUtils.FileLongClick(activity, activity, new View(activity), new PFile(built.getPath()), "Plugins/", "main", null);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item is matched by its title, not its position. If no item is titled "Install
        // plugin", nothing is clicked and the plugin is never installed.
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (menu.getMenu().getItem(i).getTitle().equals("Install plugin")) shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
        }

        // A second plugin whose main.mspc was cut off halfway (an install that did not finish) is skipped;
        // the app still starts and the good plugin still loads.
        File broken = new File(Core.settingsController.editor.getPluginsDirectory(activity), "Broken/main.mspc");
        broken.getParentFile().mkdirs();
        String json = new String(java.nio.file.Files.readAllBytes(built.toPath()), "UTF-8");
        // Only the first half of the good file's text is written, for example 400 characters of an
        // 800-character file, so the copy ends partway through its content.
        java.nio.file.Files.write(broken.toPath(), json.substring(0, json.length() / 2).getBytes("UTF-8"));

        Core.onStart(activity);
        PluginController controller = Core.pluginController;
        // The count is one, not two, because the truncated copy must not count as a loaded plugin.
        assertEquals(1, controller.plugins.size());
        NodeScript main = controller.plugins.get(0).scripts.get(controller.plugins.get(0).plugin_main);
        assertEquals(1, main.getVariable("calls").int_value);
        controller.callFunctionInPlugins("ping", new ArrayList<>());
        assertEquals(11, main.getVariable("calls").int_value);
    }
}
