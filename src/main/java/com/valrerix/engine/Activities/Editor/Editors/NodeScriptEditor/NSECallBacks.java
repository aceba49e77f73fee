/*
 * Receiver for NSEShared's selection requests: editing a function's joint list, editing joints
 * under a parent method joint with an entries flag, and launching an activity.
 */
package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor;

import android.content.Intent;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Joint;

import java.util.List;

public interface NSECallBacks {
    void startFunctionEdit(List<Joint> executors, Function func, int pos);
    void startFunctionFromMethodEdit(List<Joint> joints, Joint parentMethod, int pos, boolean entries);
    void startActivity(Intent intent);
}
