/*
 * Builds the editor state by hand: the landscape editor activity, the Demo project, a Lite
 * renderer over a plain HostGL, a new world W and one surface creation. Each frame is then drawn
 * by calling Core.onDrawFrame. The door is attached to an object made by
 * CreateNewFragment.createObject, and GameController.startGame must succeed before frames move it.
 * close() is called afterwards on that same door instance.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.Prototyping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valrerix.engine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.ShadowNativeLibraries;
import com.valrerix.engine.Utils.Project.FileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** While the game runs, a door that starts open slides its object along its direction by its distance; closed, it slides back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class DirectionalDoorTest {
    // Held in a field so each frame passes the same activity.
    private Activity activity;

    @After
    public void tearDown() {
        OGLES.host = null;
    }

    private void frames(int count) {
        // 800 by 480 matches the surface size given to onSurfaceCreated.
        for (int i = 0; i < count; i++) Core.onDrawFrame(800, 480, null, null, activity);
    }

    @Test
    public void opensAlongItsDirectionWhileTheGameRuns() {
        activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        Core.swapProject("Demo");
        shadowOf(Looper.getMainLooper()).idle();
        OGLES.host = new HostGL();
        Engine.getGameSettings().getGraphicsSettings().setRenderer(GraphicsSettings.Renderer.Lite);
        // Making and loading the world both report success, and each is asserted before the world
        // is used.
        assertTrue(FileUtils.makeScene("/Files/Worlds/", "W", activity));
        assertTrue(Core.worldController.loadWorld("/Files/Worlds/", "W.world", true, activity));
        Core.onSurfaceCreated(null, null, activity, 800, 480);
        frames(1);
        // The direction (0, 1, 0) and the 3 give the expected end y of 3.
        DirectionalDoor door = new DirectionalDoor(false, true, false, new Vector3(0, 1, 0), 3, 1000, 0);
        GameObject object = CreateNewFragment.createObject("Door", (GameObject) null, door);
        // Starting at x = 2 lets the test show that only y moves: x must still read 2 at the end.
        object.transform.setPosition(2, 0, 0);
        assertTrue(GameController.startGame(activity));
        // The frame time settles after ten frames; until then a frame moves nothing.
        frames(15);
        // From y = 0, sliding 3 along +y gives 3.
        assertEquals(3, object.transform.getPosition().y, 1e-4);
        assertEquals(2, object.transform.getPosition().x, 1e-4);

        door.close();
        frames(3);
        // Three frames are enough to slide back to 0 once the frame time has settled.
        assertEquals(0, object.transform.getPosition().y, 1e-4);
    }
}
