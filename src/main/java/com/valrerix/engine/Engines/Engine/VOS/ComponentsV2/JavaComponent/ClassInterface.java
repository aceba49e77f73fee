package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.JCompiller.GhostList;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.lang.reflect.Field;

/**
 * What ClassInspector needs from one registered scripting type (see ClassInspectorDic): whether a
 * class name belongs to it, a new value, saving a value to a Variable and restoring it, and the
 * inspector rows for a field, an array element or a list element of that type. The rows report
 * edits through the GetSetterListener.
 */
public interface ClassInterface {

    boolean match(String className);

    Object newInstance();

    Object restore(Variable variable);

    Variable save(String name, Object object);

    InsEntry getInspector(Context context, Field field, Object instance, String name, GetSetterListener listener);

    InsEntry getInspectorForArray(Context context, Object[] objects, int index, Object instance, String name, GetSetterListener listener);

    InsEntry getInspectorForList(Context context, GhostList list, int index, Object instance, String name, GetSetterListener listener);
}
