/*
 * Checks that a project script which adds a SoundListener in its start method leaves the engine's
 * own sound listener on its object once the world is updated. The test starts Core, loads a
 * project, writes the script into the project's Scripts folder, then has the compiler start on the
 * project and polls until the class is found and compiling has ended. It then attaches the script
 * to a new object, checks that no engine listener is there yet, and runs one pre-update and one
 * update pass with the game marked as running.
 */
package JAVARuntime;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.valrerix.engine.Core.Components.JCompiler.JCompiler;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.World.World;

import java.io.File;
import java.nio.file.Files;

import com.valrerix.engine.Core.Components.GameController.GameController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoundListenerTest {

    @Test
    public void scriptGivesItsObjectTheEnginesSoundListener() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Core.onStart(context);
        ProjectController.loadProject("SoundListenerTest", context);
        File script = new File(ProjectController.getLoadedProjectLocation(context), "Scripts/Ears.java");
        script.getParentFile().mkdirs();
        Files.write(script.toPath(), ("import JAVARuntime.*;\npublic class Ears extends Component {\n"
                + " public void start() { myObject.addComponent(new SoundListener()); }\n}\n").getBytes("UTF-8"));
        Core.jCompiler.onStartProject(context);
        // Polls at most 600 times at 100 ms, about 60 s; both conditions must hold, since a class
        // can be found while a compile is still going on.
        for (int i = 0; i < 600 && (Core.jCompiler.trySearchClass("Ears") == null || JCompiler.isCompiling()); i++) Thread.sleep(100);

        GameObject object = new GameObject("head");
        // Any message the attach reports is turned into an AssertionError, so a failed attach
        // fails the test here rather than at the final check.
        Core.jCompiler.tryAttachClassHasNewComponent(object, "Ears", message -> { throw new AssertionError(message); });
        // The script builds the JAVARuntime SoundListener, but this check looks for the engine's
        // class of the same simple name.
        Class<com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener> engineListener =
                com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound.SoundListener.class;
        // Absent before any update, so the final assertion shows that the update passes added it.
        assertNull(object.findComponent(engineListener));
        World world = new World();
        world.getObjects().add(object);
        // Scripts run while the game plays.
        GameController.gameRunning = true;
        Engine.preUpdateWorld(world, 0);
        Engine.updateWorld(world, 0);
        // One pre-update and one update pass, each with a time step of 0, are enough for the
        // script's start to have added the listener.
        assertNotNull(object.findComponent(engineListener));
    }
}
