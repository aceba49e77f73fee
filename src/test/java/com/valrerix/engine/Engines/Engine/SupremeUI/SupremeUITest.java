/*
 * Runs two SupremeUI checks under Robolectric. The first writes a temporary apk holding only an
 * empty main world and adds it to the application's asset paths. It then walks from MainActivity
 * through the intro and permissions screens to the compiled player, building each activity from
 * the intent the previous one started. Next it drives the player's renderer by hand through Core's
 * surface and frame callbacks, inserts a canvas with a button into the loaded world, and checks
 * layout and touch. The second test lays out one fixed-size child in both the constraint and the
 * linear layout overrides and compares the measured bounds.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.valrerix.engine.Activities.CompiledPlayer.CompiledPlayer;
import com.valrerix.engine.Activities.CompiledPlayer.CompilledIntro;
import com.valrerix.engine.Activities.CompiledPlayer.CompilledPermisions;
import com.valrerix.engine.Activities.MainActivity;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIButton;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIController;
import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Override.LayoutOverride;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The listed shadows replace the batcher and RGBA4 texture classes, and their packages are
 * instrumented so Robolectric can apply those shadows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class SupremeUITest {

    // Takes the application's next started intent and fully sets up an activity of the given type
    // from it. It then drains the main looper so work posted during creation runs before the
    // caller reads the activity. getNextStartedActivity consumes the intent, so successive calls
    // follow the activities in the order they were started.
    private static Activity follow(Class<? extends Activity> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** In the compiled player the layout sizes a button and a touch on the player's view reaches it. */
    @Test
    public void touchInCompiledPlayerReachesLaidOutButton() throws Exception {
        // The single entry puts an empty JSON object at the path the compiled assets use for the
        // main world.
        File apk = File.createTempFile("compiled", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/compiled/Files/Worlds/Main.world"));
            out.write("{}".getBytes("UTF-8"));
            out.closeEntry();
        }
        // addAssetPath is called by reflection so the application's asset manager also reads from
        // the temporary apk.
        AssetManager.class.getMethod("addAssetPath", String.class)
                .invoke(RuntimeEnvironment.getApplication().getAssets(), apk.getPath());
        // Setting up MainActivity starts the intro, which follow then picks up.
        Robolectric.buildActivity(MainActivity.class).setup();
        CompilledIntro intro = (CompilledIntro) follow(CompilledIntro.class);
        // Calling the video view's completion listener with a null player ends the intro as the
        // video finishing would, so the next started intent is the permissions screen.
        shadowOf((VideoView) intro.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        follow(CompilledPermisions.class);
        Activity player = follow(CompiledPlayer.class);

        // The player's renderer: a surface the size of its view, then frames.
        View view = player.findViewById(R.id.myGLSurfaceView);
        // The view has been laid out by setup and the idle looper, so its size serves as the
        // surface size for every frame below.
        int w = view.getWidth(), h = view.getHeight();
        // A HostGL host is installed before the surface is created and is cleared again at the end
        // of the test.
        OGLES.host = new HostGL();
        Engine.getGameSettings().getGraphicsSettings().setRenderer(GraphicsSettings.Renderer.Lite);
        Core.onSurfaceCreated(null, null, player, w, h);
        // A first frame runs before WorldController.loadedWorld is read below.
        Core.onDrawFrame(w, h, null, null, player);

        SUIRect rect = new SUIRect();
        SUIButton button = new SUIButton();
        // The canvas carries the SUIController and its own SUIRect, and the button is its child,
        // so the button's rect is laid out inside the canvas.
        GameObject canvas = new GameObject("Canvas", new SUIRect(), new SUIController());
        canvas.addChild(new GameObject("Button", rect, button));
        WorldController.loadedWorld.getObjects().add(canvas);
        // After twelve frames the button's rect must start at x 0 and have a positive width and
        // height.
        for (int i = 0; i < 12; i++) Core.onDrawFrame(w, h, null, null, player);
        assertEquals(0, rect.screenX);
        assertTrue(rect.screenW > 0 && rect.screenH > 0);

        // Rect y counts from the bottom of the game view: touch the middle of the button.
        float x = rect.screenW / 2f, y = h - rect.screenY - rect.screenH / 2f;
        // Worked numbers: for a rect of width 200 at y 0 with height 100 in a view 480 high, the
        // touch is at x 100, y 480 - 0 - 50 = 430.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The down state must show after one frame and the pressed state after a second, so each
        // assertion sits behind its own frame.
        Core.onDrawFrame(w, h, null, null, player);
        assertTrue(button.isDown());
        Core.onDrawFrame(w, h, null, null, player);
        assertTrue(button.isPressed());
        // Releasing at the same point and drawing one frame must clear the pressed state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        Core.onDrawFrame(w, h, null, null, player);
        assertFalse(button.isPressed());
        OGLES.host = null;
    }

    /** The constraint layout reports a laid-out child's bounds in its own coordinates. */
    @Test
    public void constraintAndLinearLayoutsMeasureTheirChild() {
        // Both layouts get the same setup: padding of 10 left and 20 top, one child with fixed 120
        // by 40 params, and execute over 300 by 200 from origin 0,0.
        LayoutOverride layout = new LayoutOverride(RuntimeEnvironment.getApplication(), null, null);
        View child = new View(RuntimeEnvironment.getApplication());
        layout.setPadding(10, 20, 0, 0);
        layout.addView(child, new ViewGroup.LayoutParams(120, 40));
        layout.execute(0, 0, 300, 200);
        Rect out = new Rect();
        layout.measureChild(child, out);
        // Expected bounds: left 10 and top 20 from the padding, right 10 + 120 = 130, bottom 20 +
        // 40 = 60.
        assertEquals(new Rect(10, 20, 130, 60), out);

        // The linear override has the same simple name as the imported constraint one, so it is
        // written fully qualified.
        com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Linear.Override.LayoutOverride linear =
                new com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Linear.Override.LayoutOverride(RuntimeEnvironment.getApplication(), null, null);
        View linearChild = new View(RuntimeEnvironment.getApplication());
        linear.setPadding(10, 20, 0, 0);
        linear.addView(linearChild, new ViewGroup.LayoutParams(120, 40));
        linear.execute(0, 0, 300, 200);
        // out is reused, and measureChild is expected to overwrite it with the linear child's
        // bounds.
        linear.measureChild(linearChild, out);
        assertEquals(new Rect(10, 20, 130, 60), out);
    }
}
