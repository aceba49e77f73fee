/*
 * Deprecated contract with two members: update, given the Engine and an Android Context, and
 * getInspectorEntries, returning InsEntry items.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV1;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.Engine;

import java.util.List;

@Deprecated
public interface MRModifierInterface {

    void update(Engine engine, Context context);

    List<InsEntry> getInspectorEntries(Context context);
}
