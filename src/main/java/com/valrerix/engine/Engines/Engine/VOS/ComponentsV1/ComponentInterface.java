/*
 * Deprecated contract for first-generation object components: cloning, updating with the engine
 * and an Android context, listing inspector entries, teardown, disabling and reloading file paths
 * from a build dictionary.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Engines.Engine.Engine;

import java.util.List;

@Deprecated
public interface ComponentInterface {
    Object clone();
    void update(Engine engine, Context context);
    List<InsEntry> getInspectorEntries(Context mcontext);
    void turnGarbage(Engine engine, Context context);
    void disableComponent(Engine engine, Context context);
    void reloadFilesPaths(BuildDictionary buildDictionary);
}
