package com.valrerix.engine.Activities.Editor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.valrerix.engine.Core.Components.GameController.GameController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIButton;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** While the game plays on the editor page (its Game tab), a touch inside a SupremeUI button presses it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class GameTabTest {
    private Activity activity;

    @After
    public void tearDown() {
        OGLES.host = null;
    }

    private void frame(int action, float x, float y) {
        if (action >= 0) {
            long now = SystemClock.uptimeMillis();
            activity.findViewById(R.id.editor_surface).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        EditorPage.frame(activity);
    }

    @Test
    public void touchPressesAButtonWhileTheGamePlays() {
        activity = EditorPage.open(true);
        activity.findViewById(R.id.opencontextmenu).performClick();
        activity.findViewById(R.id.cm_new).performClick();
        EditorPage.pick("SUI Button");
        frame(-1, 0, 0);
        assertTrue(Core.worldController.saveWorld(activity));

        activity.findViewById(R.id.gv_play).performClick();
        for (int i = 0; i < 15; i++) frame(-1, 0, 0);
        assertTrue(GameController.isRunning());
        GameObject button = Core.worldController.loadedScene.findGameObjectWithName("SUI Interface").findChildObject("Button");
        SUIRect rect = button.getObjectComponents().findComponent(SUIRect.class);
        SUIButton suiButton = button.getObjectComponents().findComponent(SUIButton.class);

        // The rect's y counts from the bottom of the game view.
        float x = rect.screenX + rect.screenW / 2f, y = 480 - rect.screenY - rect.screenH / 2f;
        frame(MotionEvent.ACTION_DOWN, x, y);
        frame(-1, 0, 0);
        assertTrue(suiButton.isPressed());
        frame(MotionEvent.ACTION_UP, x, y);
        assertFalse(suiButton.isPressed());
        activity.findViewById(R.id.gv_stop).performClick();
    }
}
