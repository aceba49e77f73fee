/*
 * Deprecated contract for modifier objects that take an engine update with an Android context and
 * supply their own inspector entries.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.Engine;

import java.util.List;

@Deprecated
public interface MRModifierInterface {
    void update(Engine engine, Context context);
    List<InsEntry> getInspectorEntries(Context mcontext);
}
