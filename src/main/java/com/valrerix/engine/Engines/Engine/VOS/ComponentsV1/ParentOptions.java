/*
 * Component holding one saved flag that decides whether the owning game object's transform ignores
 * its parent's matrix. The inspector entry edits only the flag. The next update copies it onto the
 * transform, so a change shows only after update runs.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class ParentOptions implements Serializable, ComponentInterface {
    @Expose
    public boolean ignoreParentTransform = true;
    /**
     * Left out of serialization, so it must be set again after loading; update does nothing while
     * it or its transform is null.
     */
    public transient GameObject gameObject;

    @Override
    public void update(Engine engine, Context context) {
        if(gameObject != null){
            if(gameObject.transform != null){
                gameObject.transform.ignoreParentMatrix = ignoreParentTransform;
            }
        }
    }

    @Override
    public List<InsEntry> getInspectorEntries(Context mcontext) {
        List<InsEntry> toReturn = new LinkedList<>();
        // Without a context no entry is built and an empty list is returned.
        if (mcontext == null) {
            return toReturn;
        }
        toReturn.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                // A null value leaves the flag unchanged.
                if (value != null) {
                    ignoreParentTransform = value.booolean_value;
                }
            }

            @Override
            public Variable get() {
                // The flag travels as its text form, "true" or "false".
                return new Variable("", ignoreParentTransform + "");
            }
        }, "Ignore parent transform", InsEntry.Type.SingleLineBoolean));
        return toReturn;
    }

    @Override
    public Object clone() {
        return null;
    }

    @Override
    public void turnGarbage(Engine engine, Context context) {

    }

    @Override
    public void disableComponent(Engine engine, Context context) {

    }

    @Override
    public void reloadFilesPaths(BuildDictionary buildDictionary) {

    }
}
