package com.valrerix.engine.Activities.Editor.Modules.Skeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.widget.PopupMenu;

import com.valrerix.engine.Core.Components.Editor.WorldViewConfig;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton.SkeletonData;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.SkeletonBone.SkeletonBone;
import com.valrerix.engine.Engines.Engine.World.World;
import com.valrerix.engine.Engines.Engine.World.WorldController;
import com.valrerix.engine.Engines.Engine.World.WorldInstantiate;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;
import com.valrerix.engine.Utils.ObjectSelectorUtil.SelectorDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * A model renderer added from Add component takes its model and material files from its inspector,
 * its material's diffuse colour there, and shows its skeleton there: without one, "Open Editor" opens
 * the skeleton module, which activates one; with a skeleton data file picked, the skeleton's own
 * "Open Editor" puts it into the scene view's skeleton editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class SkeletonModuleTest {

    @After
    public void tearDown() {
        OGLES.host = null;
    }

    @Test
    public void rendererInspectorOpensTheSkeletonEditor() throws Exception {
        EditorPage page = new EditorPage();
        // A model and a skeleton data file of the project (the data as the Files panel's
        // "SkeletonData" makes it).
        try (java.io.InputStream in = page.activity.getAssets().open("Engine/Primitives/Models/cube.obj")) {
            Core.classExporter.exportJson("Files/Box.obj", new String(in.readAllBytes(), "UTF-8"), page.activity);
        }
        Core.classExporter.exportJson("Files/Body.skd", Core.classExporter.getBuilder().toJson(new SkeletonData()), page.activity);
        Core.classExporter.exportJson("Files/Skin.mat", Core.classExporter.getBuilder().toJson(new Material()), page.activity);
        page.newObject("Empty");
        GameObject object = Core.editor.inspectorConfig.selectedGameObject;
        page.addComponent("Model Renderer");
        ModelRenderer renderer = object.findComponent(ModelRenderer.class);
        page.valueOf("Model").performClick();
        page.select("Box.obj");
        assertNotNull(renderer.getVertex());
        // Its material's box shows the settings the renderer draws it with.
        page.valueOf("Material").performClick();
        page.select("Skin.mat");
        page.componentsTab();
        page.type("Diffuse", "#FFFF0000");
        assertEquals(0xFFFF0000, renderer.material.deferredMaterialShader.getShaderBinder().findColor("diffuse").intColor);

        // The module starts once the world is saved (another thread) and offers a skeleton.
        page.componentsTab();
        page.click("Open Editor");
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) page.frames(1);
        EditorPage.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Activate").performClick();
        page.frames(3);
        assertNotNull(renderer.skeleton);

        page.componentsTab();
        page.valueOf("Data File").performClick();
        page.select("Body.skd");
        page.componentsTab();
        page.click("Open Editor");
        for (int i = 0; i < 200 && Core.editor.worldViewConfig.Skeleton == null; i++) page.frames(1);
        assertEquals(WorldViewConfig.Mode.SkeletonEditor, Core.editor.worldViewConfig.mode);
        assertEquals(object, Core.editor.worldViewConfig.Skeleton);
    }

    /**
     * In the skeleton editor, a bone's row in the object selector offers "new child bone", which
     * adds a bone under it, and "Set all semi static", which makes it semi static.
     */
    @Test
    public void objectSelectorRowMenuAddsAChildBoneAndSetsSemiStatic() {
        GameObject bone = new GameObject("Arm", new SkeletonBone());
        bone.transform.setState(Transform.State.STATIC);
        WorldController.loadedWorld = new World();
        WorldController.loadedWorld.children.add(bone);
        Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.SkeletonEditor;
        SelectorDialog dialog = Robolectric.buildActivity(SelectorDialog.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditorPage.find(dialog.getWindow().getDecorView(), "Arm").performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        assertEquals(dialog.getString(R.string.activity_editor_sceneobjects_newchildbone), menu.getItem(0).getTitle());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(0));
        assertEquals("Set all semi static", menu.getItem(5).getSubMenu().getItem(1).getTitle());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(5).getSubMenu().getItem(1));
        Core.editor.worldViewConfig.mode = WorldViewConfig.Mode.Free3D;
        WorldInstantiate.makeInstantiates();

        assertEquals(Transform.State.SEMI_STATIC, bone.transform.getState());
        assertEquals(1, bone.getChildren().size());
        assertNotNull(bone.getChildren().get(0).findComponent(SkeletonBone.class));
    }
}
