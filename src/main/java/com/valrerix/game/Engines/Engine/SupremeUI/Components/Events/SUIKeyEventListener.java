/*
 * Turns touches on the SUIRect this component depends on into one-frame down and up pulses plus a
 * held pressed state, and mirrors them into an input Key looked up by keyName. Each update
 * re-checks the key against its name, clears last frame's pulses, updates the touch, raises down
 * on the first touched frame and up on the first untouched one, and writes the three states to the
 * key. editorUpdate and onDetach release the touch and reset the key; keyInitialized limits the
 * editor reset to the first editor frame after an update.
 */
package com.valrerix.game.Engines.Engine.SupremeUI.Components.Events;

import editor.rules.SUIComponentRefs;

import JAVARuntime.Component;

import scene.ui.SizeSpec;

import app.ui.layout2.RectBounds;

import app.input.Input;

import ids.Guid;

import serialization.SerializedField;

import binding.ComponentBinding;
import binding.ComponentDependency;

import registry.ComponentRegistry;
import registry.ComponentDescriptor;

import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.game.Engines.Engine.SupremeUI.ComponentExtras.SUIEventEntry;
import com.valrerix.game.Engines.Engine.SupremeUI.Components.Rect.SUIRect;
import com.valrerix.game.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Input.VOS.Key;

public class SUIKeyEventListener extends SUIComponentRefs {

    public static final String NAME = "SUIKeyEventListener";
    public static final Class CLASS = SUIKeyEventListener.class;

    @SerializedField
    private Guid keyName = new Guid("keyName");

    public Key key;

    @SerializedField
    public SUIEventEntry eventEntry = new SUIEventEntry();

    @SerializedField
    public InspectorEditor eventEditor = new InspectorEditor();

    /**
     * down and up are true for a single update; pressedFrame and upFrame latch until the opposite
     * state, so each touch raises down once and each release raises up once.
     */
    public boolean down = false;
    public boolean pressedFrame = false;
    public boolean up = false;
    public boolean upFrame = false;

    public final RectBounds localBounds = new RectBounds();
    public final RectBounds screenBounds = new RectBounds();
    public final Vector2 lastPosition = new Vector2();
    public final SizeSpec inputState = new SizeSpec();
    /**
     * Set false at the end of every update and true by every editorUpdate.
     */
    public boolean keyInitialized = false;

    public final ComponentBinding rectDependency = new ComponentDependency(SUIRect.class, NAME, "SUIRect");
    public Component runtimeComponent;

    static {
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return CLASS;
            }

            @Override
            public String getName() {
                return NAME;
            }
        });
    }

    public SUIKeyEventListener() {
        super(NAME);
    }

    public SUIKeyEventListener(String keyName) {
        super(NAME);
        this.keyName = new Guid(keyName);
    }

    public SUIKeyEventListener(Guid keyName) {
        super(NAME);
        this.keyName = keyName;
    }

    public SUIKeyEventListener(String keyName, SUIEventEntry eventEntry) {
        super(NAME);
        this.keyName = new Guid(keyName);
        this.eventEntry = eventEntry;
    }

    public SUIKeyEventListener(Guid keyName, SUIEventEntry eventEntry) {
        super(NAME);
        this.keyName = keyName;
        this.eventEntry = eventEntry;
    }

    @Override
    public String getComponentName() {
        return NAME;
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type getComponentType() {
        return com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.Type.SUIKeyEventListener;
    }

    public SUIEventEntry getEventEntry() {
        return eventEntry;
    }

    public Key getKey() {
        return key;
    }

    public Guid getKeyName() {
        return keyName.clone();
    }

    // The bounds are measured from the top, so y is flipped against the screen height
    public final boolean containsPoint(RectBounds bounds, Vector2 point) {
        // Flips using screenBounds.height, not the given bounds: with a screen height of 1000, y
        // 100 and height 200, bottomY is 700 and points with y from 700 to 900 inclusive match.
        int bottomY = screenBounds.height - bounds.y - bounds.height;
        return point.x >= bounds.x && point.x <= (bounds.x + bounds.width)
                && point.y >= bottomY && point.y <= (bottomY + bounds.height);
    }

    public boolean isDown() {
        return down;
    }

    public boolean isPressed() {
        return eventEntry.isTouched();
    }

    public boolean isUp() {
        return up;
    }

    public void setKey(Key key) {
        // A null key also clears keyName, so update leaves key null instead of looking one up.
        this.keyName = key != null ? new Guid(key.getName()) : null;
        this.key = key;
    }

    public void setKeyNameCopy(Guid keyName) {
        this.keyName = new Guid(keyName);
    }

    @Override
    public void editorUpdate(GameObject gameObject, boolean newScene) {
        super.editorUpdate(gameObject, newScene);
        eventEntry.release();
        // setUp receives up before it is cleared below, so a release pulse from the last update
        // still reaches the key.
        if (!keyInitialized && key != null) {
            key.setPressed(false);
            key.setDown(false);
            key.setUp(up);
        }
        keyInitialized = true;
        if (down) {
            down = false;
            pressedFrame = false;
        }

        if (up) {
            up = false;
            upFrame = false;
        }
    }

    @Override
    public void update(GameObject gameObject, boolean newScene) {
        super.update(gameObject, newScene);
        if (keyName == null || keyName.isEmpty())
            key = null;

        // A cached key is kept only while it still matches keyName; after a rename, or if matches
        // throws, it is dropped and looked up again below, every update while nothing is found.
        if (key != null) {
            if (keyName == null || keyName.isEmpty())
                key = null;
            else {
                try {
                    if (!key.matches(keyName))
                        key = null;
                } catch (Exception e) {
                    e.printStackTrace();

                    key = null;
                }
            }
        }

        if (key == null) {
            if (keyName != null && !keyName.isEmpty())
                key = Input.findKey(keyName);
        }

        // Pulses from the previous update are cleared before the touch state is recomputed.
        if (down) {
            down = false;
        }

        if (up) {
            up = false;
        }

        if (rect != null) {
            eventEntry.updateTouch(rect, null);
        } else {
            eventEntry.release();
        }

        // While a touch lasts, pressedFrame keeps down false after its first frame; the first
        // untouched update sets up and upFrame. Because upFrame starts false, the first untouched
        // update after creation also raises up once.
        if (eventEntry.isTouched()) {
            upFrame = false;
            if (!down && !pressedFrame) {
                down = true;
                pressedFrame = true;
            }
        } else {
            pressedFrame = false;
            if (!up && !upFrame) {
                up = true;
                upFrame = true;
            }
        }

        if(key != null) {
            key.setPressed(isPressed());
            key.setDown(isDown());
            key.setUp(isUp());
        }

        keyInitialized = false;
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Only keyName and eventEntry are copied; the key, state flags and eventEditor start
        // fresh, and the key is found by name on the first update.
        SUIKeyEventListener suiKeyEventListener = new SUIKeyEventListener();
        suiKeyEventListener.keyName = Guid.copy(keyName);
        suiKeyEventListener.eventEntry = eventEntry.clone();
        return suiKeyEventListener;
    }

    @Override
    public ComponentBinding getDependency() {
        return rectDependency;
    }

    public void setKeyName(String keyName) {
        this.keyName = new Guid(keyName);
    }

    @Override
    public void setRuntimeComponent(Component component) {
        runtimeComponent = component;
    }

    @Override
    public Component getRuntimeComponent() {
        // Created on first request and cached; setRuntimeComponent can replace it.
        if (runtimeComponent == null) {
            runtimeComponent = new JAVARuntime.SUIKeyEventListener(this);
        }
        return runtimeComponent;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears all three key states so the key does not stay pressed after this component is
        // removed.
        if (key != null) {
            key.setPressed(false);
            key.setDown(false);
            key.setUp(false);
        }
        eventEntry.stop();
    }
}
