/*
 * Component that, once attached to a game object, spawns count clones of that object, each offset
 * one more step along the deslocation vector. The class registers itself with ComponentRegistry in
 * a static block. A dirty flag decides whether onAttach rebuilds the clones. setCount sets it, and
 * so does the first attach or a stored offset that differs from deslocation. Changes to the clone
 * list happen under lock, and onDetach destroys the clones.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.Modifiers;

import com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import objects.ObjectUtils;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import serialization.SerializedField;

public class Array extends Component {
    public final static String NAME = "Array";
    public final static Class CLASS = Array.class;

    static {
        // Runs once when the class is initialized and maps NAME to this class.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getName() {
                return NAME;
            }

            @Override
            public Class getComponentClass() {
                return CLASS;
            }
        });
    }

    @SerializedField
    private int count = 10;

    @SerializedField
    private Vector3 deslocation = new Vector3(0, 0, 1);

    /**
     * markDirty sets this flag and onAttach clears it with compareAndSet, so each change triggers
     * one rebuild.
     */
    public final AtomicBoolean dirty = new AtomicBoolean();
    public boolean initialized = false;
    public final Object lock = new Object();
    public final List<GameObject> clones = new ArrayList<>();
    /**
     * Copy of deslocation taken at the last rebuild; a mismatch with deslocation marks the array
     * dirty.
     */
    public final Vector3 tempOffset = new Vector3();


    public Array() {
        super(NAME);
    }


    /**
     * Destroys every clone and empties the list; Java monitors are reentrant, so onAttach can call
     * this while it already holds lock.
     */
    public final void clearClones() {
        synchronized (lock) {
            for (int i = 0; i < clones.size(); i++) {

                GameObject g = clones.get(i);
                ObjectUtils.destroy(g);
            }
            clones.clear();
        }

    }

    @Override
    public String getTypeName() {
        return NAME;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.Array;
    }

    public int getCount() {
        return count;
    }

    public final void markDirty() {
        synchronized (lock) {
            dirty.set(true);
        }
    }

    public void setCount(int count) {
        synchronized (lock) {
            // Only a real change marks dirty, so setting the same count does not cause a rebuild.
            boolean changed = this.count != count;

            this.count = count;

            if (changed) {
                markDirty();
            }
        }
    }


    @Override
    public void onAttach(GameObject gameObject, boolean userTriggered) {
        super.onAttach(gameObject, userTriggered);


        if (gameObject != null) {
            synchronized (lock) {
                if (!initialized) {
                    markDirty();
                }

                if (!tempOffset.equalsVector(deslocation)) {
                    markDirty();
                }

                // compareAndSet clears the flag atomically, so only one caller performs the
                // rebuild.
                if (dirty.compareAndSet(true, false)) {
                    tempOffset.copySet(deslocation);
                    initialized = true;
                    clearClones();

                    for (int i = 0; i < count; i++) {
                        GameObject clone = gameObject.clone();

                        // Clones must not carry this Array component, or they would spawn copies of their own
                        for (int ii = 0; ii < clone.getComponentCount(); ii++) {
                            Component component = clone.getComponent(ii);

                            if (component instanceof Array && component.getInfo().getId().isSame(getInfo().getId())) {
                                clone.removeComponent(component);
                            }
                        }

                        clones.add(clone);

                        // With a parent, each clone keeps the original's transform, is translated
                        // by deslocation times i+1 and becomes a sibling. Without one, it is
                        // placed at deslocation times i+1 with scale 1 and reset rotation, then
                        // parented to the original. For example, i=0 with (0,0,1) gives (0,0,1).
                        if (gameObject.getParent() != null) {
                            clone.transform.translate(deslocation.scaleByInt(i + 1));
                            ObjectUtils.setParent(clone, gameObject.getParent());
                        } else {
                            clone.transform.setPosition(deslocation.scaleByInt(i + 1));
                            clone.transform.setScale(1);
                            clone.transform.resetRotation();
                            ObjectUtils.setParent(clone, gameObject);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDetach() {
        clearClones();

        super.onDetach();
    }

    @Override
    public Component clone() {
        // Copies only count and deslocation; the copy starts with no clones, a clear dirty flag
        // and initialized false.
        Array component = new Array();
        component.count = count;
        component.deslocation = Vector3.copy(deslocation);

        return component;
    }
}
