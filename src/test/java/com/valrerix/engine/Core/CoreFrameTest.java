package com.valrerix.engine.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valrerix.engine.Activities.Editor.Panels.GameView.GameView;
import com.valrerix.engine.Core.Components.Console.Log;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.Material.MaterialManager;
import com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.LigthSettings;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Graphics.OGL.HostGL;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class CoreFrameTest {

    @After
    public void tearDown() {
        OGLES.host = null;
        Core.worldController.unloadWorld(Core.engine, RuntimeEnvironment.getApplication());
    }

    private HostGL drawStarterWorld(GraphicsSettings.Renderer renderer) {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        Core.onStart(context);
        Core.onStartEngine(context, null);
        // No editor here: the game view panel reads as detached.
        GameView.staticCalls = GameView.nullStaticCalls;
        HostGL gl = new HostGL();
        OGLES.host = gl;
        // The world the Files panel opens when none loads: the frame loop swaps it in and builds
        // the starter scene.
        World world = new World();
        world.fileName = "World.world";
        world.folder = "/Files/Worlds/";
        world.createExampleWhenOpen = true;
        Core.worldController.worldToLoad = world;
        Engine.getGameSettings().getGraphicsSettings().setRenderer(renderer);

        int logs = Core.console.logsCount();
        Core.onSurfaceCreated(null, null, context, 320, 240);
        // The engine composes the cameras' quads and the GUI from its tenth frame on.
        for (int i = 0; i < 11; i++) Core.onDrawFrame(320, 240, null, null, context);
        for (int i = logs; i < Core.console.logsCount(); i++) {
            Log log = Core.console.logAt(i);
            assertTrue(log.tittle + " " + log.message, !"Exception".equals(log.tag));
        }
        for (HostGL.ShaderObject s : gl.compiledShaders) assertTrue(s.source + s.log, s.compiled);
        // Each frame reaches the scene's deferred pass, the skybox and the camera's screen quad.
        assertTrue(gl.passes.toString(), gl.passes.keySet().containsAll(java.util.Arrays.asList(
                "LiteSceneRenderer.drawShader", "LiteSkyboxRenderer.render", "FSQ.attributes")));
        return gl;
    }

    /** The starter world is drawn each frame by the Lite renderer through the program's shaders. */
    @Test
    public void liteRendererDrawsTheStarterWorld() {
        HostGL gl = drawStarterWorld(GraphicsSettings.Renderer.Lite);
        assertTrue(gl.drawCalls > 0);
    }

    /** The starter world's materials ("Standard/Specular", no template of that name) have their models drawn by the scene's deferred pass. */
    @Test
    public void starterMaterialsAreDrawnByTheScenePass() {
        HostGL gl = drawStarterWorld(GraphicsSettings.Renderer.Lite);
        for (Material material : MaterialManager.materials) assertTrue(material.shaderName, material.deferredMaterialShader != null);
        assertTrue(gl.passes.toString(), gl.passes.get("LiteSceneRenderer.drawShader") > 0);
    }

    /** The starter scene's ground and sphere each get their own material file. */
    @Test
    public void starterObjectsGetTheirOwnMaterials() {
        drawStarterWorld(GraphicsSettings.Renderer.Lite);
        java.util.List<GameObject> roots = Core.worldController.loadedScene.children;
        assertNotEquals(((ModelRenderer) roots.get(0).getObjectComponents().getComponentsList().get(0)).materialFile,
                ((ModelRenderer) roots.get(1).getObjectComponents().getComponentsList().get(0)).materialFile);
    }

    /** A frame draws the scene once for the starter world's one camera: its sky once and each of its two models once. */
    @Test
    public void eachFrameDrawsTheSceneOncePerCamera() {
        HostGL gl = drawStarterWorld(GraphicsSettings.Renderer.Lite);
        int models = gl.passes.get("LiteSceneRenderer.drawShader"), skies = gl.passes.get("LiteSkyboxRenderer.render");
        Core.onDrawFrame(320, 240, null, null, RuntimeEnvironment.getApplication());
        assertEquals(1, gl.passes.get("LiteSkyboxRenderer.render") - skies);
        assertEquals(2, gl.passes.get("LiteSceneRenderer.drawShader") - models);
    }

    /** The Advanced renderer draws the Lite passes, then its own: the atmospheric sky and its post renderer into the camera's screen buffer, which the screen quad shows. */
    @Test
    public void advancedRendererRunsItsOwnPasses() {
        HostGL gl = drawStarterWorld(GraphicsSettings.Renderer.Advanced);
        Core.worldController.loadedScene.getLigthSettings().skyboxType = LigthSettings.SkyboxType.Atmospheric;
        Core.onDrawFrame(320, 240, null, null, RuntimeEnvironment.getApplication());
        assertTrue(gl.passes.toString(), gl.passes.get("AtmosSkyboxRenderer.render") > 0);
        assertTrue(gl.passes.toString(), gl.passes.get("PostRenderer.fillBuffer") > 0);
    }
}
