/*
 * Checks the AnimationPlayer component in two ways. The first writes an animation file with the
 * class exporter and builds a rig whose player loads it; the rig's child bone is the object the
 * keyframes address by its duplicable GUID. The frames helper then ticks a bare World by hand, and
 * toggling the static GameController.gameRunning flag shows the animation advancing only while the
 * game runs. The second goes through the editor harness: it sets the file through the player's
 * inspector entry and compiles a MagicScript that plays the animation from start(). It then saves,
 * reopens and plays, and runs frames until the animation stops. Both tests touch static engine
 * state such as Time and the running flag.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.EditorPlay;
import com.valrerix.engine.ShadowNativeLibraries;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.MagicScript.MagicScript;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.Engines.Engine.VOS.Animation.AnimationEntry;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Keyframe;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.AttachedScripts;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.World.World;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class AnimationPlayerTest {

    @Test
    public void playingAnimationMovesTheBone() throws Exception {
        // The start context is set first because the exporter below writes through
        // Main.getContext().
        Main.setStartContext(RuntimeEnvironment.getApplication());
        GameObject bone = new GameObject("Bone");
        // Keyframe entries are keyed by this GUID, so the bone attached to the rig is the object
        // they move.
        String guid = bone.getGuid().getDUPLICABLE_GUID();

        // An animation file of the project: the bone rises 2 units from frame 0 to frame 30.
        Animation animation = new Animation();
        Keyframe first = animation.insertKeyFrame(0);
        first.insertFrameEntryByGUID(guid).storePosition(new Vector3(0, 0, 0));
        Keyframe last = animation.insertKeyFrame(30);
        last.insertFrameEntryByGUID(guid).storePosition(new Vector3(0, 2, 0));
        Core.classExporter.exportJson("Rise.anim", animation.toJson(), Main.getContext());

        // The player is given only the file name, so the file must already be written under that
        // name.
        AnimationPlayer player = new AnimationPlayer(Collections.singletonList(new AnimationEntry("Rise.anim")));
        GameObject rig = new GameObject("Rig", player);
        rig.addChild(bone);
        World world = new World();
        world.children.add(rig);
        Animation played = player.getAnimationsList().get(0);
        // play() is called here, but the frames below show the animation advancing only once
        // GameController.gameRunning is true.
        played.play();

        // Stopped game: the animation waits.
        frames(world, 0, 3);
        // Tolerance 0: the bone must not have moved at all.
        assertEquals(0f, bone.transform.getPosition().y, 0f);

        GameController.gameRunning = true;
        // Seventeen frames, indices 3 to 19, each after a 20 ms sleep, must move the bone part
        // way, strictly between the keyframe values 0 and 2.
        frames(world, 3, 20);
        float y = bone.transform.getPosition().y;
        assertTrue(y > 0 && y < 2);

        // Past its last keyframe a non-looping animation stops there, posed at it.
        played.frameTime = 29.5f;
        // With frameTime at 29.5 the playhead sits half a frame before keyframe 30, so this one
        // frame must take it past the end.
        frames(world, 20, 21);
        assertEquals(2f, bone.transform.getPosition().y, 1e-4f);
        assertFalse(played.isPlaying());
        // The running flag is static and is reset here so later code starts with the game stopped.
        GameController.gameRunning = false;
    }

    /**
     * A cube's AnimationPlayer holds Walk.anim (x 0 at frame 0 to 6 at frame 20); the cube's script plays
     * it from start, through the player's node-script members, once the game plays, and it ends at x 6.
     */
    @Test
    public void scriptPlaysThePlayersAnimationWhileTheGameRuns() throws Exception {
        EditorPlay editor = new EditorPlay();
        GameObject cube = editor.create("Cube", "Cube");
        // The component is then fetched from the cube, so addComponent is expected to act on the
        // object just created.
        editor.addComponent("AnimationPlayer");
        Animation walk = new Animation();
        walk.insertKeyFrame(0).insertFrameEntryByGUID(cube.getGuid().getDUPLICABLE_GUID()).storePosition(new Vector3(0, 0, 0));
        walk.insertKeyFrame(20).insertFrameEntryByGUID(cube.getGuid().getDUPLICABLE_GUID()).storePosition(new Vector3(6, 0, 0));
        // Walk.anim is written under Files/, the same path then given to the player's inspector
        // entry.
        Core.classExporter.exportJson("Files/Walk.anim", walk.toJson(), editor.activity);
        // The first inspector entry's callback is set as the editor would set it, with the file
        // path as the Variable's value and an empty name.
        cube.findComponent(AnimationPlayer.class).getInspectorEntries(editor.activity).get(0).insEntryCallBack.set(new Variable("", "Files/Walk.anim"));
        // The script finds the player by component name and the animation by file name alone,
        // without the Files/ folder.
        MagicScript script = new MagicScript("cls Walker {\n fun start() {\n  myObject.findComponent(\"AnimationPlayer\").getAnimation(\"Walk.anim\").play();\n }\n}\n");
        // Folder and file set before compiling match the AttachedScripts entry below, which names
        // the same Scripts folder and Walker.ms with true.
        script.folder = "Scripts";
        script.file = "Walker.ms";
        script.compile(editor.activity, null);
        cube.setObjectScripts(new ObjectScripts(new ArrayList<>(Arrays.asList(new AttachedScripts("Scripts", "Walker.ms", true, new ArrayList<>())))));

        // After the round trip the cube is looked up again by name rather than through the earlier
        // reference.
        editor.saveReopenPlay();
        editor.frames(10);
        // Ten frames in, x must have left 0, showing that the script's start() ran and the
        // animation advanced.
        assertTrue(editor.object("Cube").transform.getPosition().x > 0);
        Animation played = editor.object("Cube").findComponent(AnimationPlayer.class).getAnimationsList().get(0);
        // Frames run one at a time until playing stops, capped at 1000 so the loop ends even if it
        // never does.
        for (int i = 0; i < 1000 && played.isPlaying(); i++) editor.frames(1);
        assertFalse(played.isPlaying());
        // The cube must end at the last keyframe's x of 6, within 1e-4.
        assertEquals(6f, editor.object("Cube").transform.getPosition().x, 1e-4f);
    }

    // Ticks a world through frames from inclusive to exclusive. Each frame sleeps 20 ms so
    // wall-clock time passes, calls Time.addFrame, then runs pre-update and update with the frame
    // index. For example, frames(world, 3, 20) runs 17 frames, indices 3 to 19.
    private static void frames(World world, int from, int to) throws InterruptedException {
        for (int frame = from; frame < to; frame++) {
            Thread.sleep(20);
            Time.addFrame();
            Engine.preUpdateWorld(world, frame);
            Engine.updateWorld(world, frame);
        }
    }
}
