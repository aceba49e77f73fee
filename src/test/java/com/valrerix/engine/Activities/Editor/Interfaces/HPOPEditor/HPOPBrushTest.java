package com.valrerix.engine.Activities.Editor.Interfaces.HPOPEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Laser.Laser;
import com.valrerix.engine.Engines.Engine.Laser.LaserHit;
import com.valrerix.engine.Engines.Engine.Laser.Ray;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;
import com.valrerix.game.Engines.Engine.ComponentsV2.HPOPV2.HPOPV2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An HPOP added from the inspector's Add component menu turns into an HPOPV2 on the same object;
 * on the HPOP tab, the add brush touched on the object's box collider (in front of the editor
 * camera) paints instances into it, and a pivot applied in the tab's Repivot box asks for a new
 * bake.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class HPOPBrushTest {

    @After
    public void tearDown() {
        OGLES.host = null;
    }

    @Test
    public void addedHPOPBecomesAnHPOPV2ThatTheTabBrushPaintsOn() throws Exception {
        EditorPage page = new EditorPage();
        page.newObject("Empty");
        GameObject ground = Core.editor.inspectorConfig.selectedGameObject;
        // A wide box: the brush places an instance each 2 units (the HPOP's object size) it moves.
        page.type(page.activity.getString(R.string.activity_editor_inspector_scale), "X", "8");
        page.addComponent("Box Collider");
        page.addComponent("HPOP");
        HPOPV2 hpop = null;
        for (int i = 0; i < 100 && hpop == null; i++, page.frames(1)) hpop = ground.findComponent(HPOPV2.class);
        assertNotNull(hpop);
        assertNull(ground.findComponent(Component.Type.HPOP));

        page.tab("HPOP");
        assertEquals(WorldViewConfig.Mode.HPOPEditor, Core.editor.worldViewConfig.mode);
        assertSame(hpop, Core.editor.worldViewConfig.selectedHPOP);
        page.pick("Empty");
        page.activity.findViewById(R.id.addMode).performClick();
        page.frames(3);

        // A stroke along the screen's middle row, across the points where the camera's rays find the box.
        float from = -1, to = -1;
        for (int x = 0; x < 800; x += 16) {
            LaserHit hit = new Laser().traceCollidersNonGizmo(new Ray(Core.editor.worldViewConfig.camera.screenPointToWorldRay(new Vector2(x, 240))), Core.engine, page.activity);
            if (hit == null) continue;
            if (from < 0) from = x;
            to = x;
        }
        Engine.input.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 240, 0));
        page.frames(2);
        for (int k = 1; k <= 8; k++) {
            Engine.input.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, from + (to - from) * k / 8, 240, 0));
            page.frames(2);
        }
        Engine.input.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 240, 0));
        for (int i = 0; i < 50 && hpop.getHpos().isEmpty(); i++) page.frames(1);
        assertFalse(hpop.getHpos().isEmpty());

        // The tab's Repivot box: a new pivot, applied, moves the instances, so their bake is made again.
        for (int i = 0; i < 50 && hpop.needsRebake; i++) page.frames(1);
        assertFalse(hpop.needsRebake);
        page.type("Repivot", "X", "1");
        page.click("Apply");
        assertTrue(hpop.needsRebake);
    }
}
