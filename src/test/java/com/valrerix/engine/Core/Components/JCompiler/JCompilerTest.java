/*
 * Writes four Java scripts into a project, opens it with Core.swapProject so they compile, and
 * checks the path each compiled script takes: Broken's error line, Mover as an attachable
 * component, PngMenu as a files-panel menu item, and Soft as a terrain brush. It then runs frames
 * through Engine.preUpdateWorld and updateWorld with GameController.gameRunning set, and checks
 * that Mover moved its object and logged. The same check is repeated after a serialize and
 * deserialize round trip. The components, injections and brushes are read at index 0, so the
 * assertions expect these scripts to come first among their kind.
 */
package com.valrerix.engine.Core.Components.JCompiler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.valrerix.engine.Activities.Editor.Panels.Files.FilesUtils;

import com.valrerix.engine.Core.Components.Console.Log;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Components.JCompiler.JavaInjections.JavaInjections;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.io.File;
import java.nio.file.Files;

import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class JCompilerTest {

    /**
     * Creates missing parent folders such as Scripts/ before writing UTF-8 bytes, replacing any
     * existing file.
     */
    private static void write(File project, String path, String code) throws Exception {
        File file = new File(project, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), code.getBytes("UTF-8"));
    }

    @Test
    public void projectScriptCompilesAttachesAndMovesItsObjectInTheGameLoop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(EditorActivityLandScape.class).setup();
        File project = new File(ProjectController.getProjectLocation("JCompilerTest", context));
        // Each repeat adds 1 to the x position of the object the script is attached to and logs
        // moved.
        write(project, "Scripts/Mover.java", "import JAVARuntime.*;\npublic class Mover extends Component {\n"
                + " public void repeat() { Transform t = myObject.getTransform(); t.setPosition(t.getPosition().getX() + 1, 0, 0); Console.log(\"moved\"); }\n}\n");
        write(project, "Scripts/PngMenu.java", "public class PngMenu extends JAVARuntime.FilesPanelFileMenu {\n public PngMenu() { super(\"Convert/Png\"); }\n"
                + " public void onClick(JAVARuntime.File file) { JAVARuntime.Console.log(\"png \" + file.getName()); }\n}\n");
        // int x = "a" is a type error on the file's second line, the line the compiler output must
        // report.
        write(project, "Scripts/Broken.java", "public class Broken {\n int x = \"a\";\n}\n");
        write(project, "Scripts/Soft.java", "public class Soft implements JAVARuntime.Brush {\n public float getIntensity(float x, float y) { return 1 - x; }\n}\n");

        // Opening the project (as the projects page does) compiles its scripts.
        Core.swapProject("JCompilerTest");
        // Polls up to 600 times at 100 ms (60 s at most) and keeps waiting while Mover can't be
        // found yet or a compile is still running.
        for (int i = 0; i < 600 && (Core.jCompiler.trySearchClass("Mover") == null || JCompiler.isCompiling()); i++) Thread.sleep(100);

        assertEquals(2, Core.jCompiler.findClass("Broken").compilerOutputs.get(0).line);
        // Of the four scripts only Mover extends Component; Broken does not compile, and PngMenu
        // and Soft extend other bases.
        assertEquals("Mover", Core.jCompiler.getComponents().get(0).url);
        // An editor extension among the scripts joins the files panel's file menu.
        assertEquals(1, JavaInjections.filesDirectoryFileCount());
        // The menu path Convert/Png gives Convert as the title of the top-level item; Png is
        // reached below as the first item of its submenu.
        assertEquals("Convert", JavaInjections.filesDirectoryFileAt(0).getMenuItem(project).tittle);
        // A brush script is one of the engine's brushes, which the terrain tools paint with.
        assertEquals("Soft", Engine.brushLoader.brushes.get(0).getName());
        // getIntensity returns 1 - x, so at x = .25 the brush gives 1 - .25 = .75, compared with
        // no tolerance.
        assertEquals(.75f, Engine.brushLoader.brushes.get(0).getIntensity(.25f, 0), 0);
        // In the files panel's menu of a file, its item runs the script's onClick on that file.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the files panel's long-click menu for a.png, which Robolectric keeps as the latest
        // PopupMenu.
        FilesUtils.FileLongClick(activity, activity, new View(activity), new PFile(project + "/a.png"), "a.png", null);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The script's item is expected to be the last top-level entry of the menu.
        MenuItem convert = popup.getMenu().getItem(popup.getMenu().size() - 1);
        // Calls the popup's listener directly with the submenu item, as a tap would;
        // PngMenu.onClick then logs png followed by the file name.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(convert.getSubMenu().getItem(0));
        assertEquals("png a.png", Core.console.logAt(Core.console.logsCount() - 1).message);

        String[] refused = new String[1];
        // Attaching a class that failed to compile reports a message through the callback instead
        // of attaching.
        Core.jCompiler.tryAttachClassHasNewComponent(new GameObject("other"), "Broken", message -> refused[0] = message);
        assertEquals("Broken has compile errors", refused[0]);

        GameObject object = new GameObject("object");
        // Here the callback fails the test if it is called, so attaching Mover must succeed
        // without any message.
        Core.jCompiler.tryAttachClassHasNewComponent(object, "Mover", message -> { throw new AssertionError(message); });
        World world = new World();
        world.getObjects().add(object);
        // Scripts run while the game plays.
        GameController.gameRunning = true;
        for (int frame = 0; frame < 3; frame++) {
            Engine.preUpdateWorld(world, frame);
            Engine.updateWorld(world, frame);
        }
        // The first frame starts the component, the next two repeat it.
        assertEquals(2f, object.getTransform().getPosition().getX(), 0f);
        Log last = Core.console.logAt(Core.console.logsCount() - 1);
        assertEquals("moved", last.message);
        // The two repeats each log moved, and the console counts them in one entry with quantity
        // 2.
        assertEquals(2, last.quantity);

        // Saved with the world (play, then stop), the component runs its script again.
        GameObject loaded = new GameObject("loaded", Component.deserialize(object.getObjectComponents().getComponentsList().get(0).serialize(context)));
        world.getObjects().add(loaded);
        // Two more frames: the first starts loaded's component and the second repeats it once,
        // giving x = 1. The first object keeps moving in the same world but is not checked.
        for (int frame = 0; frame < 2; frame++) {
            Engine.preUpdateWorld(world, frame);
            Engine.updateWorld(world, frame);
        }
        assertEquals(1f, loaded.getTransform().getPosition().getX(), 0f);
    }
}
