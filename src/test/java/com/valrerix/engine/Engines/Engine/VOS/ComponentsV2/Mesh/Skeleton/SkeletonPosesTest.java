/*
 * Sets up a skeleton through the editor page. It writes an empty skeleton data file and a copy of
 * the engine's cube model into the project, gives an empty object a model renderer using that
 * model, activates the skeleton from the editor dialog and assigns the data file. It then creates
 * a root bone and stores a pose. The pose is renamed through its row's input field and deleted
 * through the row's trash button, with the renderer's stored poses checked after each step.
 * tearDown clears the static OGLES.host.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A skeleton's "Store pose" in the inspector lists the pose, whose name field renames it and whose delete removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class SkeletonPosesTest {

    @After
    public void tearDown() {
        OGLES.host = null;
    }

    @Test
    public void storedPoseIsRenamedAndDeleted() throws Exception {
        EditorPage page = new EditorPage();
        // SkeletonData is serialised with the exporter's builder, so the file holds an empty
        // skeleton's JSON.
        Core.classExporter.exportJson("Files/Body.skd", Core.classExporter.getBuilder().toJson(new SkeletonData()), page.activity);
        // The cube model is read from the app assets as UTF-8 text and written as Files/Box.obj,
        // the name selected below.
        try (java.io.InputStream in = page.activity.getAssets().open("Engine/Primitives/Models/cube.obj")) {
            Core.classExporter.exportJson("Files/Box.obj", new String(in.readAllBytes(), "UTF-8"), page.activity);
        }
        page.newObject("Empty");
        page.addComponent("Model Renderer");
        ModelRenderer renderer = Core.editor.inspectorConfig.selectedGameObject.findComponent(ModelRenderer.class);
        // valueOf returns the Model field's view, and clicking it opens a picker in which select
        // chooses the file by name.
        page.valueOf("Model").performClick();
        page.select("Box.obj");
        page.componentsTab();
        page.click("Open Editor");
        // Waits up to 200 frames for a dialog, then clicks Activate inside the latest dialog's
        // window.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) page.frames(1);
        EditorPage.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Activate").performClick();
        page.frames(3);
        page.componentsTab();
        page.valueOf("Data File").performClick();
        page.select("Body.skd");
        // Waits up to 200 frames for the data file to load into the renderer's skeleton.
        for (int i = 0; i < 200 && renderer.skeleton.skeletonData == null; i++) page.frames(1);
        page.componentsTab();

        // Poses need a bone tree: an empty root bone first.
        page.click("Create a bone");
        // The bone is chosen with the static pick of the activity-side EditorPage, written fully
        // qualified because the harness class shares its simple name.
        com.valrerix.engine.Activities.Editor.EditorPage.pick("Empty");
        page.frames(5);
        page.componentsTab();
        page.click("Store pose");
        page.frames(3);
        page.componentsTab();
        // The row is reached through the value view of the first stored pose, Pose 0, and the name
        // input and trash button are looked up under that view's parent.
        View restore = page.valueOf("Pose 0");
        TextView name = ((View) restore.getParent()).findViewById(R.id.input);
        name.setText("Idle");
        // IME_ACTION_DONE commits the typed name, which must then be the first stored pose's name.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Idle", renderer.skeleton.skeletonData.getStoredPoses().get(0).name);
        ((View) restore.getParent()).findViewById(R.id.trashButton).performClick();
        // After the trash click the pose list must be empty.
        assertTrue(renderer.skeleton.skeletonData.getStoredPoses().isEmpty());
    }
}
