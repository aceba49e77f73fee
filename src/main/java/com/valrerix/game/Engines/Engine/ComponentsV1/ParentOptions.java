/*
 * Legacy per-object option that holds a back-reference to its GameObject and a flag for ignoring
 * the parent transform; its start, update and stop hooks do nothing.
 */
package com.valrerix.game.Engines.Engine.ComponentsV1;

import app.world.Engine;

import android.content.Context;

import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;

import lifecycle.Lifecycle;
import serialization.SerializedField;

import java.io.Serializable;

@Deprecated
public class ParentOptions implements Serializable, Lifecycle {

    /**
     * transient, so Java serialization does not write this reference, and it must be set again
     * after an object is read back.
     */
    public transient GameObject gameObject;
    /**
     * Starts true, so new options ignore the parent transform unless this is cleared.
     */
    @SerializedField
    public boolean ignoreParentTransform = true;

    @Override
    public void start(Engine engine, Context context) {

    }

    @Override
    public void update(Engine engine, Context context) {

    }

    @Override
    public void stop(Engine engine, Context context) {

    }

    @Override
    public Object clone() {
        return null;
    }
}
