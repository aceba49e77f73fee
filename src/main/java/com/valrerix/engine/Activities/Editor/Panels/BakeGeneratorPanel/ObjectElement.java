/*
 * A tree-list row that stands for one ObjectDisplay, held only through a weak reference, and shows
 * the name of that display's game object. A toggle on the row reads and writes the display's
 * selected flag. After a write, the row's draw interface picks a new name color and repaints the
 * bound text view. The draw interface uses the high text color when the display is selected, gone,
 * or the element is of another type, and the background color when it is unselected. Once the
 * display has been collected, the toggle reads as unchecked and ignores changes.
 */
package com.valrerix.engine.Activities.Editor.Panels.BakeGeneratorPanel;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Panels.Objects.ObjectIconDrawer;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.DrawInterface;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.Extras.ToggleEntry;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.Extras.ToggleListener;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TextViewAppearance;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeElement;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.R;

import java.lang.ref.WeakReference;

public class ObjectElement extends TreeElement {


    /**
     * A single shared buffer that every ObjectElement passes to determineAppearance; its color is
     * read right after it is filled, so it only ever holds the last computed value.
     */
    public static final TextViewAppearance textViewAppearance = new TextViewAppearance();

    public static final int TYPE = 1;

    /**
     * Weak, so the row does not keep the display alive; every read must cope with get() returning
     * null.
     */
    public WeakReference<ObjectDisplay> objectReference;

    public ObjectElement(ObjectDisplay d) {
        // The name is read eagerly here, so d and d.gameObject must be non-null when the row is
        // built; later reads go through getDisplayName.
        super(d.gameObject.getName(), new ObjectIconDrawer());
        super.addExtra(
                new ToggleEntry(
                        new ToggleListener() {
                            @Override
                            public void onChange(boolean value) {
                                ObjectDisplay objectReference = getGameObject();
                                if (objectReference != null) {
                                    objectReference.selected = value;

                                    // The selected flag is stored either way; the name is only
                                    // repainted when the row is bound to a view holder and has a
                                    // draw interface.
                                    if (treeViewHolder != null && drawInterface != null) {
                                        drawInterface.determineAppearance(ObjectElement.this, adapterToTreeElement.getContext(), textViewAppearance);
                                        treeViewHolder.name.setTextColor(textViewAppearance.color);
                                    }
                                }
                            }

                            @Override
                            public boolean isChecked() {
                                ObjectDisplay objectReference = getGameObject();
                                if (objectReference != null) return objectReference.selected;
                                else return false;
                            }
                        }
                )
        );

        // Example: a selected display gives high text color, an unselected one gives background
        // color, and a collected display or a non-ObjectElement falls back to high text color.
        drawInterface = new DrawInterface() {
            @Override
            public void determineAppearance(TreeElement element, Context context, TextViewAppearance textViewAppearance) {
                if (element instanceof ObjectElement) {
                    ObjectElement objectElement = (ObjectElement) element;


                    ObjectDisplay objectReference = objectElement.getGameObject();

                    if (objectReference != null) {
                        if (objectReference.selected) {
                            textViewAppearance.color = context.getResources().getColor(R.color.editor3d_v2_high_text_color);
                        } else {
                            textViewAppearance.color = context.getResources().getColor(R.color.editor3d_v2_background);
                        }
                    } else {
                        textViewAppearance.color = context.getResources().getColor(R.color.editor3d_v2_high_text_color);
                    }
                } else {
                    textViewAppearance.color = context.getResources().getColor(R.color.editor3d_v2_high_text_color);
                }
            }
        };

        // getGameObject dereferences this field, so it must be set before the toggle or draw
        // callbacks call it.
        objectReference = new WeakReference<>(d);
    }


    @Override
    public String getDisplayName() {
        // Returns null both when the display was collected and when ObjectUtils.notGarbage rejects
        // its game object, so callers must accept a null name.
        ObjectDisplay objectReference = this.objectReference.get();
        if (objectReference != null) {
            if (ObjectUtils.notGarbage(objectReference.gameObject)) {
                return objectReference.gameObject.getName();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * @return NULL if the object was destroyed or GameObject if exists
     */
    public ObjectDisplay getGameObject() {
        // The reference is read twice; the null check on the second read covers a collection that
        // happens between the two reads.
        if (objectReference.get() != null) {
            ObjectDisplay r = objectReference.get();
            if (r != null) return r;
            else return null;
        } else {
            return null;
        }
    }

}
