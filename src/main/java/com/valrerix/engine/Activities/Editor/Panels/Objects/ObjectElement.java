/*
 * Builds one row of the editor's object tree for a GameObject and holds the object only through a
 * weak reference, so the tree does not keep it alive. The constructor adds a visibility toggle and
 * a selectability toggle on the left, an enabled toggle, and a draw hook that dims the label of a
 * disabled object. Every toggle and the hook reach the object through getGameObject. Once the
 * object is collected or rejected by ObjectUtils.notGarbage, toggles read as unchecked, writes are
 * dropped and the label uses the bright color.
 */
package com.valrerix.engine.Activities.Editor.Panels.Objects;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Utils.TreeList.DrawInterface;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.Extras.ImageToggleEntry;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.Extras.ToggleEntry;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.Extras.ToggleListener;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TextViewAppearance;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeElement;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.R;

import java.lang.ref.WeakReference;

public class ObjectElement extends TreeElement {

    public final static int TYPE = 1;

    public WeakReference<GameObject> objectReference;

    /**
     * Static, so every ObjectElement shares this one appearance instance instead of having one per
     * row.
     */
    public static final TextViewAppearance textViewAppearance = new TextViewAppearance();

    public ObjectElement(GameObject gameObject) {
        // The name passed up is a snapshot taken now, while getDisplayName below reads the live
        // name, so a rename shows without rebuilding the row.
        super(gameObject.getName(), new ObjectIconDrawer());

        // The toggle learns its state from isChecked, which returns false when the object is gone,
        // and onChange then does nothing.
        ImageToggleEntry visibleToggle = new ImageToggleEntry(new ToggleListener() {

            @Override
            public void onChange(boolean value) {
                GameObject obj = getGameObject();
                if (obj != null) {
                    obj.setVisibleAndChildren(value);
                }
            }

            @Override
            public boolean isChecked() {
                GameObject obj = getGameObject();
                if (obj != null) {
                    return obj.isVisible();
                }

                return false;
            }

        });

        // On and off use the same icon, so only the on/off color pair set next shows the state.
        visibleToggle.setOffImage(R.drawable.vision);
        visibleToggle.setOnImage(R.drawable.vision);
        visibleToggle.setOffColor(R.color.editor3d_v2_background);
        visibleToggle.setOnColor(R.color.editor3d_v2_high_text_color);
        visibleToggle.setPadding(4);
        addLeftExtra(visibleToggle);

        ImageToggleEntry selectableToggle = new ImageToggleEntry(new ToggleListener() {

            @Override
            public void onChange(boolean value) {
                GameObject obj = getGameObject();
                if (obj != null) {
                    obj.setSelectable(value);
                }
            }

            @Override
            public boolean isChecked() {
                GameObject obj = getGameObject();
                if (obj != null) {
                    return obj.isSelectable();
                }

                return false;
            }

        });

        selectableToggle.setOffImage(R.drawable.touch);
        selectableToggle.setOnImage(R.drawable.touch);
        selectableToggle.setOffColor(R.color.editor3d_v2_background);
        selectableToggle.setOnColor(R.color.editor3d_v2_high_text_color);
        selectableToggle.setPadding(4);
        addLeftExtra(selectableToggle);


        // Enabled is a plain ToggleEntry added through addExtra, not through addLeftExtra like the
        // two icon toggles.
        addExtra(new ToggleEntry(new ToggleListener() {

            @Override
            public void onChange(boolean value) {
                GameObject obj = getGameObject();
                if (obj != null) {
                    obj.setEnabled(value);
                }
            }

            @Override
            public boolean isChecked() {
                GameObject obj = getGameObject();
                if (obj != null) {
                    return obj.isEnabled();
                }

                return false;
            }

        }));

        // The hook gets the row to style and resolves the object from that row, not from this one.
        // An enabled object gets the high text color and a disabled one the background color; a
        // non-object row or a missing object falls through to the high text color.
        drawInterface = new DrawInterface() {
            @Override
            public void determineAppearance(TreeElement treeElement, Context context, TextViewAppearance appearance) {
                if (treeElement instanceof ObjectElement) {
                    GameObject obj = ((ObjectElement) treeElement).getGameObject();
                    if (obj != null) {
                        if (obj.isEnabled()) {
                            appearance.color = context.getResources().getColor(R.color.editor3d_v2_high_text_color);
                        } else {
                            appearance.color = context.getResources().getColor(R.color.editor3d_v2_background);
                        }
                        return;
                    }
                }

                appearance.color = context.getResources().getColor(R.color.editor3d_v2_high_text_color);
            }
        };

        // Assigned last, and the listeners and getGameObject dereference it whenever they run, so
        // it must be set before any toggle or draw call.
        this.objectReference = new WeakReference<>(gameObject);
    }

    @Override
    public String getDisplayName() {
        // Returns null, not the construction-time name, once the referent is cleared or fails
        // notGarbage.
        if (objectReference.get() != null) {
            GameObject obj = objectReference.get();
            if (ObjectUtils.notGarbage(obj)) {
                return obj.getName();
            }
        }
        return null;
    }

    /**
     * Returns the object only while the weak reference still holds it and notGarbage accepts it,
     * otherwise null. Every toggle and the draw hook depend on that null.
     */
    public GameObject getGameObject() {
        if (objectReference.get() != null) {
            GameObject obj = objectReference.get();
            if (ObjectUtils.notGarbage(obj)) {
                return obj;
            }
        }
        return null;
    }

}
