/*
 * Deprecated contract in which update, turnGarbage and disableComponent receive the Engine and an
 * Android Context, getInspectorEntries builds InsEntry items from a Context, reloadFilesPaths
 * takes a BuildDictionary, and clone returns an Object.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV1;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Engines.Engine.Engine;

import java.util.List;

@Deprecated
public interface ComponentInterface {

    void update(Engine engine, Context context);

    List<InsEntry> getInspectorEntries(Context context);

    void turnGarbage(Engine engine, Context context);

    void reloadFilesPaths(BuildDictionary dictionary);

    void disableComponent(Engine engine, Context context);

    Object clone();
}
