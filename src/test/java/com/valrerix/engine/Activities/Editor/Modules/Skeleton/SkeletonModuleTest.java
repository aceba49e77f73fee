package com.valrerix.engine.Activities.Editor.Modules.Skeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Core.EditorCore;
import com.valrerix.engine.Activities.Editor.Interfaces.CreateNew.CreateNewFragment;
import com.valrerix.engine.Activities.Editor.Modules.Core.Module;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Utils.Project.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The skeleton module opened on a selected model without a skeleton offers to activate one; opened
 * again, it puts the new skeleton (with a root bone) into the scene view's skeleton editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {com.valrerix.engine.ShadowNativeLibraries.Batcher.class, com.valrerix.engine.ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class SkeletonModuleTest {

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void activatedSkeletonOpensInTheSkeletonEditor() throws Exception {
        Activity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        Core.swapProject("Demo");
        shadowOf(Looper.getMainLooper()).idle();
        FileUtils.makeScene("/Files/Worlds/", "World", activity);
        Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, activity);
        com.valrerix.engine.Engines.Graphics.OGL.OGLES.host = new com.valrerix.engine.Engines.Graphics.OGL.HostGL();
        com.valrerix.engine.Engines.Engine.Engine.getGameSettings().getGraphicsSettings().setRenderer(com.valrerix.engine.Engines.Engine.Settings.GraphicsSettings.Renderer.Lite);
        Core.onSurfaceCreated(null, null, activity, 800, 480);
        frames(activity, 1);
        // No material: ShaderManager holds no ShaderV3 yet, and enterEditorMode reads the material's one.
        CreateNewFragment.createObject("Cube", null, new ModelRenderer("Engine/Primitives/Models/cube.obj", true));
        frames(activity, 3);
        GameObject cube = Core.editor.inspectorConfig.selectedGameObject;
        ModelRenderer renderer = (ModelRenderer) cube.findComponent(Component.Type.ModelRenderer);
        Module skeletonModule = null;
        for (Module module : EditorCore.getAllModules()) if (module.getTittle().equals("Skeleton")) skeletonModule = module;

        // As the skeleton's "Open Editor" entry does; the module starts once the world is saved (another thread).
        EditorCore.editorCallbacks.requestFocus(skeletonModule);
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) frames(activity, 1);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Activate").performClick();
        frames(activity, 3);
        EditorCore.editorCallbacks.requestFocus(skeletonModule);
        for (int i = 0; i < 200 && Core.editor.worldViewConfig.Skeleton == null; i++) frames(activity, 1);

        assertEquals(WorldViewConfig.Mode.SkeletonEditor, Core.editor.worldViewConfig.mode);
        assertEquals(cube, Core.editor.worldViewConfig.Skeleton);
        assertNotNull(renderer.skeleton.rootJoint);
    }

    private static void frames(Activity activity, int count) throws InterruptedException {
        for (int i = 0; i < count; i++, Thread.sleep(5)) {
            Core.onDrawFrame(800, 480, null, null, activity);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        }
    }
}
