/*
 * Holds editor state and callback targets in static fields so adapters can reach the active editor
 * screens without references to them. Its static methods forward selection and refresh requests to
 * the registered callbacks and do nothing when the matching callback is null.
 */
package com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor;

import com.valrerix.engine.Activities.Editor.Editors.NodeScriptEditor.JointEditor.JointEdit;
import com.valrerix.engine.Activities.Editor.Interfaces.NSEditorV2.NSEFCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.NSEditorV2.NSEeditorV2Callbacks;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;

import java.util.LinkedList;
import java.util.List;

public class NSEShared {
    /**
     * Static fields live for the whole process and are shared by every editor instance, so
     * whichever screen assigns a callback last receives all forwarded calls.
     */
    public static NodeScript selectedScript;
    public static List<JointEdit> workingEdits = new LinkedList<>();
    public static NSECallBacks nseCallBacks;
    public static NSEFCallbacks nsefCallbacks;
    public static NSEeditorV2Callbacks nsEeditorV2Callbacks;
    public static MasterActCallbacks masterActCallbacks;

    public static void selectJoint(List<Joint> list, Function func, int pos){
        if(nseCallBacks != null){
            nseCallBacks.startFunctionEdit(list, func, pos);
        }
    }
    /**
     * Overload for joints nested under a method joint; the entries flag is passed through
     * unchanged.
     */
    public static void selectJoint(List<Joint> joints, Joint parentMethod, int pos, boolean entries){
        if(nseCallBacks != null){
            nseCallBacks.startFunctionFromMethodEdit(joints,parentMethod,pos,entries);
        }
    }
    public static void selectFuncENtries(int pos){
        if(masterActCallbacks != null){
            masterActCallbacks.startFunctionEntriesEdit(pos);
        }
    }
    public static void refreshFunc(int pos){
        if(masterActCallbacks != null){
            masterActCallbacks.refresh(pos);
        }
    }
}
