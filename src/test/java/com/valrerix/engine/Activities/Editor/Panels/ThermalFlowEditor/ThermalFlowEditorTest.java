/*
 * Starts the core by hand on a plain FragmentActivity, loads a project, and writes a flow file
 * holding only a start event. It then starts the engine on an empty World with a HostGL. An
 * Editor3DFragment is added, the flow editor is picked in area 1 through its add button and
 * floating list, and the file is opened from the Files panel in area 0. After the add dropdown's
 * background load ends, a Branch block is tapped in and frames run on their own thread so that the
 * blocks get connection points. Two wires are then dropped: flow output to flow input, and flow
 * output to the condition. The saved file must hold the branch and exactly one connection.
 */
package com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.valrerix.engine.ViewFinder.shown;
import static com.valrerix.engine.ViewFinder.tapText;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valrerix.engine.Activities.Editor.Editor3DFragment;
import com.valrerix.engine.Activities.Editor.Interface.Areas.PanelArea;
import com.valrerix.engine.Activities.Editor.Interface.FloatingPanel.FloatingPanelArea;
import com.valrerix.engine.Activities.Editor.Interface.PanelsController;
import com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor.Inputs.ConnectingDots;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.OHString.OHString;
import com.valrerix.engine.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import org.ValreRix.ThermalFlow.Connections.ConnectablePoint;
import org.ValreRix.ThermalFlow.Connections.Types.CursorPoint;
import org.ValreRix.ThermalFlow.Dropdowns.AddBlockDropDown;
import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Elements.EndPoints.BranchElement;
import org.ValreRix.ThermalFlow.Elements.EndPoints.EventElement;
import org.ValreRix.ThermalFlow.ThermalFlowScript;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The flow editor, picked from a panel area's add button, opens the .tflow file tapped in the
 * Files panel; a Branch block added from its add dropdown and wired from the start event is in the
 * file after save.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {com.valrerix.engine.ShadowNativeLibraries.Batcher.class, com.valrerix.engine.ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class ThermalFlowEditorTest {

    @Test
    public void aBlockAddedFromTheDropdownAndConnectedIsSavedToTheFlowFile() throws Exception {
        // A bare FragmentActivity is used, with Main and Core started by hand, so only the
        // fragment's panels are built rather than a full editor activity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Main.setStartContext(activity);
        Core.onStart(activity);
        // The project must be loaded first, because the flow file's path comes from
        // getLoadedProjectLocation.
        ProjectController.loadProject("ThermalFlowEditorTest", activity);
        // The serialized flow holds a single EventElement, so element 0 in the opened and saved
        // scripts is this start event and the added block appears at index 1.
        ThermalFlowScript flow = new ThermalFlowScript();
        EventElement start = new EventElement("start");
        flow.addElement(start);
        File file = new File(ProjectController.getLoadedProjectLocation(activity), "Files/Flow.tflow");
        // Creating Files/Scripts also creates Files, the flow file's folder, before the file is
        // written into it.
        new File(file.getParentFile(), "Scripts").mkdirs();
        Files.write(file.toPath(), flow.serialize(activity).getBytes("UTF-8"));

        OGLES.host = new HostGL();
        Core.onStartEngine(activity, null);
        Engine.getGameSettings().getGraphicsSettings().setRenderer(GraphicsSettings.Renderer.Lite);
        // worldToLoad is set before the surface is created, so the first frame loads this empty
        // World.
        Core.worldController.worldToLoad = new World();
        Core.onSurfaceCreated(null, null, activity, 800, 480);
        frames(activity, 1);

        Editor3DFragment page = new Editor3DFragment();
        // commitNow attaches the fragment synchronously, so its PanelsController and areas exist
        // on the very next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        PanelsController controller = page.getPanelsController();
        // Area 1 hosts the chosen panel; its add button opens floating panel 0, which lists the
        // panel types, and tapping ThermalFlowEditor makes that editor the area's selected panel.
        PanelArea scene = controller.getAreas().get(1);
        scene.getView().findViewById(R.id.panel_area_add).performClick();
        tapText((ViewGroup) controller.getFloatings().get(0).getView(), "ThermalFlowEditor");
        ThermalFlowEditor editor = (ThermalFlowEditor) scene.getSelectedPanel();
        // In the Files panel (its tab tapped) the folder picked in the tree, its name shown whole,
        // lists the file; a tap on it hands it to the open panels.
        ViewGroup left = (ViewGroup) controller.getAreas().get(0).getView();
        tapText(left, "Files");
        // The idle lets the Files panel build its folder tree before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        TextView folder = shown(left, "Files", R.id.name);
        // The name must not be clipped: the TextView has to be at least as wide as the measured
        // width of "Files".
        assertTrue(folder.getWidth() >= folder.getPaint().measureText("Files"));
        folder.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((View) shown(left, "Flow.tflow", R.id.name).getParent().getParent()).findViewById(R.id.toucharea).performClick();
        // hasScript shows that the tap on the file's touch area reached the open flow editor.
        assertTrue(editor.hasScript());

        // Opening prepares the block lists in the background; the add button waits for that.
        for (int i = 0; i < 1000 && (AddBlockDropDown.isLoading.get() || AddBlockDropDown.willLoadStatic()); i++) {
            // This waits up to 1000 rounds of 10 ms (about 10 s) while the dropdown is loading or
            // is still due to load.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The add button opens the block dropdown as another floating panel.
        scene.getSelectedPanel().view.findViewById(R.id.add).performClick();
        boolean picked = false;
        // The dropdown may appear only after some looper rounds, so every floating panel is
        // searched each round. A copy of the list is walked because a tap can change it, and
        // picked stops both loops after the first tap that hits "Branch".
        for (int i = 0; i < 500 && !picked; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (FloatingPanelArea f : new ArrayList<>(controller.getFloatings())) picked |= !picked && f.getView() != null && tapText((ViewGroup) f.getView(), "Branch");
            Thread.sleep(10);
        }
        // openScript and editorListener are private to ThermalFlowEditor and are read through
        // field().
        ThermalFlowScript open = (ThermalFlowScript) field(editor, "openScript");
        // Two elements are expected: the start event and the new Branch.
        assertEquals(2, open.elements.size());
        BranchElement branch = (BranchElement) open.elements.get(1);

        // The program's frames run the panel's scene, whose flow component makes the blocks' points;
        // a wire dragged from the event's flow output to the branch's flow input joins them.
        frames(activity, 3);
        // Connection points are looked up by the listener, which only has them after the frames
        // above have run.
        EditorListener listener = (EditorListener) field(editor, "editorListener");
        ConnectablePoint out = listener.findConnectablePoint(open.elements.get(0).outFlow);
        ConnectablePoint in = listener.findConnectablePoint(branch.inFlow);
        CursorPoint cursor = new CursorPoint(new OHString("cursor"), listener, new Vector2());
        // The cursor is put at the centre of the target point's box, x + w/2 and y + h/2; for
        // example, a point at x 40 with width 20 puts it at 50.
        cursor.setX(in.getX() + in.getW() / 2f);
        cursor.setY(in.getY() + in.getH() / 2f);
        ConnectingDots wire = new ConnectingDots(out);
        // start followed by release, with the cursor over in, stands in for a drag from out that
        // ends on in.
        wire.start(null, listener, cursor, null);
        wire.release(null, listener, cursor, null);
        // The same wire dropped on the branch's condition (a value input) is not joined.
        ConnectablePoint condition = listener.findConnectablePoint(branch.condition.guid);
        cursor.setX(condition.getX() + condition.getW() / 2f);
        cursor.setY(condition.getY() + condition.getH() / 2f);
        // A fresh ConnectingDots from the same output is used for the second drop.
        wire = new ConnectingDots(out);
        wire.start(null, listener, cursor, null);
        wire.release(null, listener, cursor, null);

        // Save writes the open script to the file, which is read back and deserialized with the
        // same activity used to serialize it.
        scene.getSelectedPanel().view.findViewById(R.id.save).performClick();
        ThermalFlowScript saved = ThermalFlowScript.deserialize(new String(Files.readAllBytes(file.toPath()), "UTF-8"), activity);
        assertTrue(saved.elements.get(1) instanceof BranchElement);
        // Exactly one connection means the drop on the condition added nothing.
        assertEquals(1, saved.connections.size());
        // The one link must run from start's flow output (a) to the branch's flow input (b).
        assertTrue(saved.connections.get(0).a.equals(start.outFlow) && saved.connections.get(0).b.equals(branch.inFlow));
        // The static GL host is cleared so that it does not carry into other tests.
        OGLES.host = null;
    }

    // The engine's frames come from their own (GL) thread, as in the app.
    private static void frames(FragmentActivity activity, int count) throws InterruptedException {
        // Runs count frames on a new thread and joins it, then drains the main looper so that work
        // the frames posted there also runs.
        Thread gl = new Thread(() -> {
            for (int i = 0; i < count; i++) Core.onDrawFrame(800, 480, null, null, activity);
        });
        gl.start();
        gl.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // getDeclaredField only finds fields declared on ThermalFlowEditor itself, not inherited ones.
    private static Object field(Object target, String name) throws Exception {
        Field field = ThermalFlowEditor.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
