/*
 * Covers a Java script component at two levels. The first is an end-to-end run in the landscape
 * editor activity. It writes Mover.java, swaps to the Demo project, waits for compilation, builds
 * a Lite world and draws frames by calling Core.onDrawFrame directly. The other tests use small
 * nested Component subclasses and call JavaComponent or ClassInspector's getInspector,
 * storeVariables and restoreVariables directly. They read and set values through each InsEntry's
 * callback, where a Variable carries the value and str_value gives the text it shows as.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.JavaComponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static com.valrerix.engine.ViewFinder.item;
import static com.valrerix.engine.ViewFinder.shown;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupMenu;

import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.engine.Activities.Editor.Extensions.ContextMenuWorker;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Utils.Utils;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Components.JCompiler.JCompiler;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent.ClassInspector;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;
import com.valrerix.engine.Utils.Project.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A project's Java script attached to an object from its inspector runs between play and stop
 * only: not in the editor before play, not in the world that stop restores; its field typed into
 * the inspector is the one it runs with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class JavaComponentTest {
    // Kept in a field so framesThenX passes the same activity to every frame.
    private Activity activity;

    @After
    public void tearDown() {
        OGLES.host = null;
    }

    private float framesThenX(String name) {
        // Three frames per call. After play with step 3 that is one start and two repeats: 0 + 3 +
        // 3 = 6.
        for (int i = 0; i < 3; i++) Core.onDrawFrame(800, 480, null, null, activity);
        // Reads the object by name from whichever scene is loaded now, so after stop it sees the
        // restored object.
        return Core.worldController.loadedScene.findGameObjectWithName(name).getTransform().getPosition().getX();
    }

    @Test
    public void aScriptRunsOnlyBetweenPlayAndStop() throws Exception {
        activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        File script = new File(ProjectController.getProjectLocation("Demo", activity), "Files/Scripts/Mover.java");
        // Creates the Scripts folder if missing, as Files.write needs the parent folder to exist.
        script.getParentFile().mkdirs();
        Files.write(script.toPath(), ("import JAVARuntime.*;\npublic class Mover extends Component {\n"
                + " public float step = 1;\n"
                + " public void repeat() { Transform t = myObject.getTransform(); t.setPosition(t.getPosition().getX() + step, 0, 0); }\n}\n").getBytes("UTF-8"));
        // The file is written before the swap, so it is already in the project when the wait below
        // looks for Mover.
        Core.swapProject("Demo");
        // Runs any work waiting on the main looper before the compile wait starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Polls every 100 ms for at most 600 tries until Mover is found and compiling has stopped.
        // It does not fail by itself on timeout.
        for (int i = 0; i < 600 && (Core.jCompiler.trySearchClass("Mover") == null || JCompiler.isCompiling()); i++) Thread.sleep(100);
        // A plain HostGL gives the frames below a GL host to call into.
        OGLES.host = new HostGL();
        Engine.getGameSettings().getGraphicsSettings().setRenderer(GraphicsSettings.Renderer.Lite);
        FileUtils.makeScene("/Files/Worlds/", "World", activity);
        Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, activity);
        Core.onSurfaceCreated(null, null, activity, 800, 480);
        Core.onDrawFrame(800, 480, null, null, activity);
        ContextMenuWorker.catchAll("Empty");
        Core.onDrawFrame(800, 480, null, null, activity);
        shadowOf(Looper.getMainLooper()).idle();

        // shown finds the visible view with this text inside the right panel; clicking it opens
        // the selected object's components.
        shown(activity.findViewById(R.id.rigth_panel), "Components").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown(activity.findViewById(R.id.rigth_panel), activity.getString(R.string.activity_editor_inspector_add_component)).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Delivers the menu choice through the shadow's stored listener, picking Mover inside the
        // Java components submenu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item(item(menu.getMenu(), "Java components").getSubMenu(), "Mover"));
        // Kept so the object after stop can be compared with this instance.
        GameObject edited = Core.worldController.loadedScene.findGameObjectWithName("Empty");
        // Before play the script does not run, so three editor frames leave x at 0.
        assertEquals(0f, framesThenX("Empty"), 0f);
        // The script's field, typed into its box, is saved with the world that play runs.
        shown(activity.findViewById(R.id.rigth_panel), "Components").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View step = shown(activity.findViewById(R.id.rigth_panel), "step");
        ViewGroup row = (ViewGroup) step.getParent();
        // The input box sits right after the step label in the same row, so it is found by the
        // label's index plus one.
        TextInputEditText field = Utils.getTiet(row.getChildAt(row.indexOfChild(step) + 1));
        field.setText("3");
        // Sends the done action after setText, as a keyboard would when the edit is finished.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);

        activity.findViewById(R.id.gv_play).performClick();
        // The first played frame starts the script in place of its repeat; each later one repeats it.
        assertEquals(6f, framesThenX("Empty"), 0f);

        activity.findViewById(R.id.gv_stop).performClick();
        // After stop, x is 0 again in the loaded scene, and three more frames do not move it.
        assertEquals(0f, framesThenX("Empty"), 0f);
        // The restored Empty is a new instance, not the edited one moved back.
        assertNotSame(edited, Core.worldController.loadedScene.findGameObjectWithName("Empty"));
    }
    /** A script whose array field was never set. */
    public static class Unset extends JAVARuntime.Component {
        /**
         * Left null, so saving must skip it without dropping count.
         */
        public float[] steps;
        public int count = 4;
    }

    @Test
    public void aScriptWithANullArrayFieldSavesItsOtherFields() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JavaComponent component = new JavaComponent(new Unset(), Unset.class);
        component.serialize(activity);
        // Only count is stored: one variable holding 4. The null steps array adds none.
        assertEquals(1, component.variables.size());
        assertEquals(4, component.variables.get(0).int_value);
    }
    /** A script with a boolean array. */
    public static class Flags extends JAVARuntime.Component {
        public boolean[] on = new boolean[2];
    }

    @Test
    public void aScriptsBooleanArrayIsRestoredFromItsSave() {
        Flags saved = new Flags();
        saved.on[1] = true;
        Flags loaded = new Flags();
        // storeVariables turns the fields into a save, and restoreVariables writes it into another
        // instance. loaded.on[1] starts false, so true can only come from the save.
        ClassInspector.restoreVariables(ClassInspector.storeVariables(Flags.class, saved), Flags.class, loaded);
        assertTrue(loaded.on[1]);
    }
    /** A script with List fields. */
    public static class Lists extends JAVARuntime.Component {
        /**
         * A null first element and a Float 1f. The null checks that an edit lands at its element's
         * list position.
         */
        public List<Object> values = new ArrayList<>(Arrays.asList(null, 1f));
        public List<JAVARuntime.Vector3> points = new ArrayList<>(Arrays.asList(new JAVARuntime.Vector3(2, 3, 4)));
    }

    @Test
    public void aScriptsListElementIsEditedAndSavedAtItsPosition() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Lists lists = new Lists();
        // Entry 0 of the values row edits the 1f at index 1 and leaves index 0 null. The result
        // [null, 5f] shows an entry keeps its element's position rather than its own index.
        ClassInspector.getInspector(Lists.class, lists, activity, null).get(0).insComponent.entries.get(0).insEntryCallBack.set(new Variable("", 5f));
        assertEquals(Arrays.asList(null, 5f), lists.values);
        Lists loaded = new Lists();
        // Cleared so that the one point present afterwards can only come from the save.
        loaded.points.clear();
        ClassInspector.restoreVariables(ClassInspector.storeVariables(Lists.class, lists), Lists.class, loaded);
        assertEquals(1, loaded.points.size());
    }
    /** A script with boxed fields, a text field never set and a Boolean array. */
    public static class Boxed extends JAVARuntime.Component {
        public Float speed = 1.5f;
        public Integer count = 2;
        public Boolean on = false;
        /**
         * Never set, so it starts null.
         */
        public String label;
        /**
         * Both elements start null.
         */
        public Boolean[] flags = new Boolean[2];
    }

    @Test
    public void aScriptsBoxedFieldsAreShownEditedAndSaved() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Boxed boxed = new Boxed();
        JavaComponent component = new JavaComponent(boxed, Boxed.class);
        List<InsEntry> rows = component.getInspectorEntries(activity);
        // Rows follow field order: 0 speed, 1 count, 2 on, 3 label, 4 flags. The Float 1.5f shows
        // as the text 1.5.
        assertEquals("1.5", rows.get(0).insEntryCallBack.get().str_value);
        rows.get(0).insEntryCallBack.set(new Variable("", 3f));
        // An int 5 goes into the Integer count.
        rows.get(1).insEntryCallBack.set(new Variable("", 5));
        rows.get(2).insEntryCallBack.set(new Variable("", Boolean.TRUE));
        // In the flags row, entry 2 sets element 1 and entry 1 is element 0. The check that entry
        // 1 does not then read true shows the two hold separate elements.
        rows.get(4).insComponent.entries.get(2).insEntryCallBack.set(new Variable("", Boolean.TRUE));
        assertNotEquals("true", rows.get(4).insComponent.entries.get(1).insEntryCallBack.get().str_value);
        component.serialize(activity);
        Boxed loaded = new Boxed();
        ClassInspector.restoreVariables(component.variables, Boxed.class, loaded);
        // label was never set, yet it comes back as an empty string rather than null.
        assertEquals(Arrays.asList(3f, 5, true, ""), Arrays.asList(loaded.speed, loaded.count, loaded.on, loaded.label));
        // flags[0] was never set and comes back null; only element 1 was saved, as true.
        assertEquals(Arrays.asList(null, true), Arrays.asList(loaded.flags));
    }
    /** A script with boolean elements in an array and in lists. */
    public static class Checks extends JAVARuntime.Component {
        public boolean[] on = {false, true};
        public ArrayList<Object> picked = new ArrayList<>(Arrays.asList(true));
        public List<Object> marked = new ArrayList<>(Arrays.asList(true));
    }

    @Test
    public void aScriptsBooleanElementShowsItsStateBeforeAndAfterAnEdit() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<InsEntry> rows = ClassInspector.getInspector(Checks.class, new Checks(), activity, null);
        for (int i = 0; i < 3; i++) {
            // In the array row the true element, index 1, is entry 2. In the two list rows it is
            // entry 0, their only element.
            InsEntry element = rows.get(i).insComponent.entries.get(i == 0 ? 2 : 0);
            assertEquals("true", element.insEntryCallBack.get().str_value);
            element.insEntryCallBack.set(new Variable("", Boolean.FALSE));
            // The same entry must read true before the edit and false after, for the array and for
            // both kinds of list.
            assertEquals("false", element.insEntryCallBack.get().str_value);
        }
    }
}
