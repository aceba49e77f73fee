package com.valrerix.engine.Engines.Graphics.VOS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.valrerix.engine.Core.Core;
import com.valrerix.engine.EditorPage;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.Material.Material;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;
import com.valrerix.engine.R;
import com.valrerix.engine.ShadowNativeLibraries;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * A material made by the Project tab's "New material", picked in a model renderer's inspector and
 * given a diffuse colour there, is saved with the project (the UI tab saves it before it opens) and
 * draws with that colour again once the project and its world are opened anew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land", shadows = {ShadowNativeLibraries.Batcher.class, ShadowNativeLibraries.TextureRGBA4.class},
        instrumentedPackages = {"com.valrerix.engine.Engines.Engine.Batching.Native.NativeBatcher",
                "com.valrerix.engine.Engines.Engine.Texture.Data.RGBA4.NativeTextureRGBA4"})
public class MaterialManagerTest {

    @After
    public void tearDown() {
        OGLES.host = null;
    }

    /** The Project tab's row named so (its list, in a scrolling panel, is laid out whole). */
    private static View row(View view, String name) {
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), 2000);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = ((ViewGroup) view).getChildAt(i).getParent() instanceof RecyclerView
                    ? EditorPage.find(((ViewGroup) view).getChildAt(i), name) : row(((ViewGroup) view).getChildAt(i), name);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The editor page with the Project tab open, a material made there by its "New material" and
     * an object whose model renderer draws with it.
     */
    private static EditorPage pageWithMaterial() throws Exception {
        EditorPage page = new EditorPage();
        ((ViewGroup) ((ViewGroup) page.activity.findViewById(R.id.left_tab)).getChildAt(0)).getChildAt(1).performClick();
        View files = null;
        for (int i = 0; i < 100 && files == null; i++) {
            Thread.sleep(30);
            EditorPage.idle();
            files = row(page.activity.findViewById(R.id.left_panel), "_EDITOR");
        }
        files.performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++)
            if (page.activity.getString(R.string.activity_editor_pfilelongclick_new_material).contentEquals(menu.getMenu().getItem(i).getTitle()))
                org.robolectric.Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        page.newObject("Empty");
        page.addComponent("Model Renderer");
        page.valueOf("Material").performClick();
        page.select("NewMaterial.mat");
        return page;
    }

    @Test
    public void typedMaterialSettingIsSavedAndDrawnAfterReopening() throws Exception {
        EditorPage page = pageWithMaterial();
        GameObject object = Core.editor.inspectorConfig.selectedGameObject;
        page.componentsTab();
        page.type("Diffuse", "#FFFF0000");
        Material typed = object.findComponent(ModelRenderer.class).material;
        page.tab("Scripting");

        Core.swapProject("Demo");
        Core.worldController.loadWorld("/Files/Worlds/", "World.world", true, page.activity);
        page.frames(3);
        Material reopened = Core.worldController.loadedScene.findGameObjectWithName("Empty").findComponent(ModelRenderer.class).material;
        assertNotSame(typed, reopened);
        assertEquals(0xFFFF0000, reopened.deferredMaterialShader.getShaderBinder().findColor("diffuse").intColor);
    }

    /**
     * A tap on the material's file in the Project tab shows its settings in the inspector, where a
     * typed colour is the one its renderer draws with.
     */
    @Test
    public void materialFileTappedOpensItsSettings() throws Exception {
        EditorPage page = pageWithMaterial();
        Material drawn = Core.editor.inspectorConfig.selectedGameObject.findComponent(ModelRenderer.class).material;
        row(page.activity.findViewById(R.id.left_panel), "_EDITOR").performClick();
        View file = null;
        for (int i = 0; i < 100 && file == null; i++) {
            Thread.sleep(30);
            page.frames(1);
            file = row(page.activity.findViewById(R.id.left_panel), "NewMaterial");
        }
        file.performClick();
        page.frames(2);
        page.type("Diffuse", "#FF00FF00");
        assertEquals(0xFF00FF00, drawn.deferredMaterialShader.getShaderBinder().findColor("diffuse").intColor);
    }
}
