package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Sound;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A sound player of a running game plays its project file from its first frame; the device's
 * player is Robolectric's, which knows the file by the media info registered here.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

    @Test
    public void playsItsFileWhenTheGameRunsOnly() throws Exception {
        Main.setStartContext(RuntimeEnvironment.getApplication());
        String path = StringUtils.fixPath(ProjectController.getLoadedProjectLocation() + "/beep.wav");
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(new byte[]{'R', 'I', 'F', 'F'});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(500, 0));

        SoundPlayer sound = new SoundPlayer();
        sound.file = "beep.wav";
        World world = new World();
        world.children.add(new GameObject("Speaker", sound));

        GameController.gameRunning = false;
        frame(world, 0);
        assertFalse(sound.isPlaying());

        GameController.gameRunning = true;
        SoundPlayer running = new SoundPlayer();
        running.file = "beep.wav";
        world.children.add(new GameObject("Speaker2", running));
        frame(world, 1);
        assertTrue(running.isPlaying());
        assertTrue(Engine.soundEngine.players.contains(running));
        GameController.gameRunning = false;
    }

    private static void frame(World world, int frame) {
        Engine.preUpdateWorld(world, frame);
        Engine.updateWorld(world, frame);
    }
}
