/*
 * Drives the editor through EditorPage in four stages. It writes a script source into the Demo
 * project's Scripts folder and waits until the compiler can find the class. It then adds the
 * script to a new empty object through the Add component popup's Java components submenu. Finally
 * it edits the inspector rows and reads the script's public fields back by reflection. Each field
 * read goes to the runtime script instance on the object named Empty in whichever scene is loaded
 * at that moment.
 */
package com.valrerix.engine.Engines.Engine.ClassInspector;

import static com.valrerix.engine.ViewFinder.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupMenu;

import com.valrerix.engine.Core.Components.JCompiler.JCompiler;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.Engines.Engine.ComponentsV2.JavaComponent.JavaComponent;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;

/**
 * A project script's public fields of the scripting types that only the fuller dictionary lists
 * (Point3, Curve, PropertiesButton) show in its object's inspector: a Point3 takes a value typed
 * there and keeps it through play and stop, a button runs its listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class ClassInspectorDicTest {

    @After
    public void tearDown() {
        // Clears the GL host after each test so one set during a run does not carry into the next.
        OGLES.host = null;
    }

    private static Object field(String name) throws Exception {
        // The object is looked up afresh on each call rather than cached. A read after play and
        // stop therefore sees whatever object the loaded scene holds then.
        Object script = Core.worldController.loadedScene.findGameObjectWithName("Empty").findComponent(JavaComponent.class).runtimeComponent;
        // getField finds only public fields, so each field the script declares and the test reads
        // must be public.
        return script.getClass().getField(name).get(script);
    }

    @Test
    public void scriptFieldsOfRuntimeTypesShowInTheInspector() throws Exception {
        File script = new File(ProjectController.getProjectLocation("Demo", RuntimeEnvironment.getApplication()), "Files/Scripts/Fields.java");
        // Creates the Files/Scripts folders if the project lacks them; Files.write needs the
        // parent folder to exist.
        script.getParentFile().mkdirs();
        Files.write(script.toPath(), ("import JAVARuntime.*;\npublic class Fields extends Component {\n"
                + " public Point3 cell = new Point3(1, 2, 3);\n public Curve fade = new Curve();\n public int presses;\n"
                + " public PropertiesButton press = new PropertiesButton(() -> presses++);\n}\n").getBytes("UTF-8"));
        EditorPage page = new EditorPage();
        // Polls every 100 ms for at most 600 tries, about a minute, until the compiler knows the
        // class and is no longer compiling. The loop only bounds the wait and never fails by
        // itself.
        for (int i = 0; i < 600 && (Core.jCompiler.trySearchClass("Fields") == null || JCompiler.isCompiling()); i++) Thread.sleep(100);
        page.newObject("Empty");
        page.componentsTab();
        page.click(page.activity.getString(R.string.activity_editor_inspector_add_component));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The click goes through the shadow's stored listener, since the popup is never really
        // shown. The nested lookups pick Java components and then Fields.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item(item(menu.getMenu(), "Java components").getSubMenu(), "Fields"));
        page.frames(3);

        // Types 7 into the Y box of the cell row. The starting value is (1, 2, 3), so only y
        // changes.
        page.type("cell", "Y", "7");
        // One press runs the lambda once, so presses goes from 0 to 1.
        page.click("press");
        // For the Curve field only its labelled row, "fade: ", is looked for in the right panel.
        assertNotNull(EditorPage.find(page.activity.findViewById(R.id.rigth_panel), "fade: "));
        assertEquals(7, field("cell").getClass().getField("y").getInt(field("cell")));
        assertEquals(1, field("presses"));

        page.activity.findViewById(R.id.gv_play).performClick();
        page.frames(3);
        page.activity.findViewById(R.id.gv_stop).performClick();
        page.frames(3);
        // After play and stop the value must still read (1, 7, 3). This shows the typed y was kept
        // in the world that stop returns to.
        assertEquals("(1, 7, 3)", field("cell").toString());
    }
}
