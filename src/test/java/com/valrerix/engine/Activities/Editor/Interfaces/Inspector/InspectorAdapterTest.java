/*
 * Drives the editor page through its views to copy a ModelRenderer card onto another object and
 * then delete it there. find runs one editor frame before looking an object up by name in the
 * loaded scene, so taps and selections have taken effect first. componentsTab opens the selected
 * object's Components tab and drains the main looper. withText searches the view tree for a
 * labelled view. The order matters: the objects are made, the right panel is opened, and then each
 * card menu acts on whichever object the inspector currently shows.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.EditorPage;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.ComponentsV2.ModelRenderer.ModelRenderer;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A component card's long-press menu copies the component for pasting on another object, and deletes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class InspectorAdapterTest {
    /**
     * Set at the start of the test; find and componentsTab read it, so neither may run before
     * that.
     */
    private Activity activity;

    private GameObject find(String name) {
        // The frame lets queued editor work finish before the lookup, which returns null when no
        // object has the name, as the first assertion expects.
        EditorPage.frame(activity);
        return Core.worldController.loadedScene.findGameObjectWithName(name);
    }

    /** The selected object's Components tab lists its component cards. */
    private void componentsTab() {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.objecttabs)).getChildAt(0)).getChildAt(1).performClick();
        // Idling the main looper runs the posted UI work, so the card list is bound before
        // withText searches it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View view, String text) {
        // Depth-first search that returns the first TextView whose text equals text exactly;
        // contentEquals compares against the CharSequence as it is.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        // No match gives null, so a missing card makes the calling line fail with a
        // NullPointerException.
        return null;
    }

    @Test
    public void cardMenuCopiesToPasteAndDeletes() {
        activity = EditorPage.open(false);
        assertNull(find("Empty"));
        activity.findViewById(R.id.empty).performClick();
        activity.findViewById(R.id.cube).performClick();
        GameObject empty = find("Empty");
        GameObject cube = find("Cube");
        // The right panel's inspector tab opens the panel.
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.rigth_tab)).getChildAt(0)).getChildAt(0).performClick();
        // Called only for its frame; the result is ignored.
        find("Cube");
        componentsTab();

        withText(activity.findViewById(R.id.rigth_panel), "ModelRenderer").performLongClick();
        EditorPage.pick("Copy to paste");
        // Selects Empty through the event listeners rather than by a tap, and the next frame
        // applies it.
        Core.eventListeners.selectGameObject(empty);
        find("Empty");
        componentsTab();
        withText(activity.findViewById(R.id.rigth_panel), activity.getString(R.string.activity_editor_inspector_add_component)).performClick();
        EditorPage.pick("Paste copied");
        assertNotNull(find("Empty").getObjectComponents().findComponent(ModelRenderer.class));
        // Copying leaves the source component on the Cube.
        assertNotNull(cube.getObjectComponents().findComponent(ModelRenderer.class));

        withText(activity.findViewById(R.id.rigth_panel), "ModelRenderer").performLongClick();
        EditorPage.pick("Delete");
        // Delete first asks in a confirmation dialog; only its confirm button removes the card's
        // component.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertNull(find("Empty").getObjectComponents().findComponent(ModelRenderer.class));
    }
}
