package com.valrerix.engine.Activities.Editor.Interfaces.AnimationTimeLine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.Animation.Animation;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * An animation file is added to a cube's AnimationPlayer from its inspector; on the Animation tab
 * the cube, picked in the scene, gets a keyframe at frame 0 and one at frame 10 further along X;
 * the time line's play moves it, and leaving the tab saves both keyframes to the file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class ATLFragmentTest {

    @After
    public void tearDown() {
        OGLES.host = null;
    }

    @Test
    public void animationAddedToAPlayerIsKeyframedPlayedAndSaved() throws Exception {
        EditorPage page = new EditorPage();
        // An animation file of the project, as the Files panel's "new animation" makes it.
        Core.classExporter.exportJson("Files/Walk.anim", Core.classExporter.getBuilder().toJson(new Animation()), page.activity);
        page.newObject("Cube");
        GameObject cube = Core.editor.inspectorConfig.selectedGameObject;
        page.addComponent("Box Collider");
        page.addComponent("AnimationPlayer");
        page.valueOf("Add animation").performClick();
        page.select("Walk.anim");

        page.tab("Animation");
        Animation walk = Core.editor.worldViewConfig.Animation;
        assertNotNull(walk);
        // The cube, in front of the editor camera, picked with a long press.
        Engine.input.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 240, 0));
        for (int i = 0; i < 200 && Core.editor.inspectorConfig.selectedGameObject != cube; i++, Thread.sleep(5)) page.frames(1);
        Engine.input.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 400, 240, 0));
        page.frames(2);
        page.transformTab();
        String position = page.activity.getString(R.string.activity_editor_inspector_position);
        page.longPress(position, "X", "Set keyframe");
        frame(page, 10);
        page.type(position, "X", "5");
        page.longPress(position, "X", "Set keyframe");
        assertEquals(2, walk.frames.size());

        frame(page, 0);
        assertEquals(0f, cube.transform.getPosition().x, 1e-4f);
        page.activity.findViewById(R.id.bottom_panel).findViewById(R.id.atl_play).performClick();
        for (int i = 0; i < 100 && cube.transform.getPosition().x == 0; i++) page.frames(1);
        float x = cube.transform.getPosition().x;
        assertTrue(x > 0 && x <= 5);

        page.tab("Editor");
        Animation saved = Core.classExporter.getBuilder().fromJson(Core.classExporter.loadJson("Files/Walk.anim"), Animation.class);
        assertEquals(2, saved.frames.size());
    }

    /** The time line's refresh loop, running while its view goes, ends instead of ticking on. */
    @Test
    public void refreshLoopEndsWithTheView() {
        ATLFragment timeLine = new ATLFragment();
        timeLine.startLooping();
        timeLine.onDestroyView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(timeLine.loopRunning);
    }

    /** A tap on the time line's cell of that frame. */
    private static void frame(EditorPage page, int frame) {
        RecyclerView timeLine = page.activity.findViewById(R.id.bottom_panel).findViewById(R.id.recycler);
        View cell = timeLine.findViewHolderForAdapterPosition(frame).itemView;
        cell.performClick();
        page.frames(2);
    }
}
