/*
 * Unless it is itself the peer, the test starts a second JVM running the same test. Each copy
 * opens the editor on the Arena project, makes and loads an empty world, spawns an object carrying
 * an MPSync, starts the game and draws frames until an object whose MPSync is not its own appears.
 * The parent then waits for the peer to exit with 0, and destroys the peer in a finally block
 * whatever happens.
 */
package com.valrerix.engine.Engines.Engine.VOS.Multiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valrerix.backend.BackendServer;
import com.valrerix.backend.TestAccounts;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Multiplayer.MPSync;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.Utils.Project.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Two games, each playing a world with an MPSync object (this test's and a second process
 * running the same test as the peer), join one room on the backend stand-in: each shows the
 * other's object.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {com.valrerix.engine.ShadowNativeLibraries.Batcher.class, com.valrerix.engine.ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class MultiplayerTest {

    // System property whose presence marks the JVM as the peer.
    static final String PEER = "multiplayer.peer";

    /** The same test in a new JVM, as the second game, reaching this process's stand-in. */
    static Process startPeer() throws Exception {
        String store = BackendServer.STORE;
        // The child reuses this JVM's classpath, forwards the backend and store properties and
        // sets the backend property's running flag to true; JUnitCore exits with 0 only when every
        // test passed, which the parent checks, and all of the child's output goes to
        // target/multiplayer-peer.log.
        return new ProcessBuilder(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-Xmx1500m",
                "-cp", System.getProperty("java.class.path"), "-Drobolectric.usePreinstrumentedJars=false",
                "--add-opens", "java.base/java.io=ALL-UNNAMED", "-D" + PEER + "=true",
                "-D" + BackendServer.PROPERTY + "=" + System.getProperty(BackendServer.PROPERTY), "-D" + BackendServer.PROPERTY + ".running=true",
                "-D" + store + "=" + System.getProperty(store), "-D" + store + "pass=" + System.getProperty(store + "pass"),
                "org.junit.runner.JUnitCore", MultiplayerTest.class.getName()))
                .redirectErrorStream(true).redirectOutput(new File("target/multiplayer-peer.log")).start();
    }

    /** The object another game's MPSync brought into this game's world. */
    static GameObject remote() {
        // Returns the first object carrying an MPSync that is not this game's own, or null while
        // none has arrived.
        for (GameObject object : Core.worldController.loadedScene.getObjects()) {
            for (Component c : object.getObjectComponents().getComponentsList()) {
                if (c instanceof MPSync && !((MPSync) c).isMine()) return object;
            }
        }
        return null;
    }

    static void play(Activity activity, long millis, BooleanSupplier until) throws InterruptedException {
        // Draws an 800 by 480 frame and advances the main looper by 20 ms every 10 ms of wall
        // time, stopping at the deadline or as soon as until is true.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end && !until.getAsBoolean(); Thread.sleep(10)) {
            Core.onDrawFrame(800, 480, null, null, activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void twoGamesWithAnMPSyncObjectJoinOneRoom() throws Exception {
        boolean peer = System.getProperty(PEER) != null;
        TestAccounts.standIn();
        // Only the parent starts a peer; in the peer, other is null, so it skips the exit check
        // below.
        Process other = peer ? null : startPeer();

        try {
            Activity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
            Core.swapProject("Arena");
            shadowOf(Looper.getMainLooper()).idle();
            FileUtils.makeScene("/Files/Worlds/", "World", activity);
            Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, activity);
            OGLES.host = new HostGL();
            Engine.getGameSettings().getGraphicsSettings().setRenderer(GraphicsSettings.Renderer.Lite);
            Core.onSurfaceCreated(null, null, activity, 800, 480);
            // A condition that never holds makes play run for the full 300 ms.
            play(activity, 300, () -> false);
            // Each side names its object differently: Guest in the peer and Host in the parent.
            new GameObject(peer ? "Guest" : "Host", new MPSync()).Spawn();
            play(activity, 300, () -> false);
            assertTrue(Core.gameController.startGame(activity));

            // Allows up to a minute of frames for the peer's object to come through the room.
            play(activity, 60000, () -> remote() != null);
            assertNotNull(remote());
            assertEquals(Multiplayer.State.CONNECTED, Multiplayer.getState());
            // Stays in the room a while, so the other game sees this one too.
            play(activity, 3000, () -> false);
            if (other != null) {
                // The peer gets 90 seconds to finish its own run of this test and must exit with
                // 0.
                assertTrue(other.waitFor(90, TimeUnit.SECONDS));
                assertEquals(0, other.exitValue());
            }
            Core.gameController.stopGame(activity);
        } finally {
            // Destroys the peer even when an assertion above fails.
            if (other != null) other.destroy();
        }
    }
}
