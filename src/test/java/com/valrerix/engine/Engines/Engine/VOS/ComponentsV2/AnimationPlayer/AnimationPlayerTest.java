package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.AnimationPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Time;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.Engines.Engine.VOS.Animation.AnimationEntry;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Keyframe;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.World.World;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationPlayerTest {

    @Test
    public void playingAnimationMovesTheBone() throws Exception {
        Main.setStartContext(RuntimeEnvironment.getApplication());
        GameObject bone = new GameObject("Bone");
        String guid = bone.getGuid().getDUPLICABLE_GUID();

        // An animation file of the project: the bone rises 2 units from frame 0 to frame 30.
        Animation animation = new Animation();
        Keyframe first = animation.insertKeyFrame(0);
        first.insertFrameEntryByGUID(guid).storePosition(new Vector3(0, 0, 0));
        Keyframe last = animation.insertKeyFrame(30);
        last.insertFrameEntryByGUID(guid).storePosition(new Vector3(0, 2, 0));
        Core.classExporter.exportJson("Rise.anim", animation.toJson(), Main.getContext());

        AnimationPlayer player = new AnimationPlayer(Collections.singletonList(new AnimationEntry("Rise.anim")));
        GameObject rig = new GameObject("Rig", player);
        rig.addChild(bone);
        World world = new World();
        world.children.add(rig);
        Animation played = player.getAnimationsList().get(0);
        played.play();

        // Stopped game: the animation waits.
        frames(world, 0, 3);
        assertEquals(0f, bone.transform.getPosition().y, 0f);

        GameController.gameRunning = true;
        frames(world, 3, 20);
        float y = bone.transform.getPosition().y;
        assertTrue(y > 0 && y < 2);

        // At its last keyframe a non-looping animation stops.
        played.frameTime = 29.5f;
        frames(world, 20, 21);
        assertEquals(2f * 29 / 30, bone.transform.getPosition().y, 1e-4f);
        assertFalse(played.isPlaying());
        GameController.gameRunning = false;
    }

    private static void frames(World world, int from, int to) throws InterruptedException {
        for (int frame = from; frame < to; frame++) {
            Thread.sleep(20);
            Time.addFrame();
            Engine.preUpdateWorld(world, frame);
            Engine.updateWorld(world, frame);
        }
    }
}
