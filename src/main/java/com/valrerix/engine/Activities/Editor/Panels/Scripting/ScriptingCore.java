/*
 * Registry of scripting editor interfaces. It holds a fixed array of seven, built once in the
 * static initializer, followed by a growable list added through addJavaInterface. interfacesCount
 * and interfaceAt index both as one sequence. supportFile asks each fixed interface whether it
 * accepts a path. core2Editor is a shared static field for callers to set.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting;

import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.FragmentGLSLEditor;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.Java.JavaEditor;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.MissingEditorInterface;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.MissingJavaInterface;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.NodeScriptV2Editor;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.SuperClasses.ScriptingInterface;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.VertexGLSLEditor;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.WelcomeInterface;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.util.ArrayList;
import java.util.List;

public class ScriptingCore {
    private static final ScriptingInterface[] scriptingInterfaces;
    private static final List<ScriptingInterface> javaInterfaces;
    public static Core2Editor core2Editor;

    static {
        // Array order fixes the indices interfaceAt returns, for example index 0 is
        // WelcomeInterface; reordering changes which interface each index yields.
        ScriptingInterface[] interfaces = new ScriptingInterface[7];
        interfaces[0] = new WelcomeInterface();
        interfaces[1] = new JavaEditor();
        interfaces[2] = new MissingJavaInterface();
        interfaces[3] = new VertexGLSLEditor();
        interfaces[4] = new FragmentGLSLEditor();
        interfaces[5] = new MissingEditorInterface();
        interfaces[6] = new NodeScriptV2Editor();
        scriptingInterfaces = interfaces;
        javaInterfaces = new ArrayList<>();
    }

    public static boolean supportFile(String str) {
        // Only the fixed array is checked, so interfaces added through addJavaInterface play no
        // part here; the loop returns true at the first match.
        for (ScriptingInterface supportFile : scriptingInterfaces) {
            // A new PFile is built from the path for each interface tried.
            if (supportFile.supportFile(new PFile(str))) {
                return true;
            }
        }
        return false;
    }

    public static int interfacesCount() {
        return scriptingInterfaces.length + javaInterfaces.size();
    }

    public static ScriptingInterface interfaceAt(int i) {
        ScriptingInterface[] scriptingInterfaceArr = scriptingInterfaces;
        // Indices past the fixed array map into the Java list: with 7 fixed, i = 9 returns
        // javaInterfaces.get(2), and an index at or past interfacesCount throws from List.get.
        if (i < scriptingInterfaceArr.length) {
            return scriptingInterfaceArr[i];
        }
        return javaInterfaces.get(i - scriptingInterfaceArr.length);
    }

    public static void clearJavaInterfaces() {
        // The fixed interfaces stay, so afterwards interfacesCount returns 7.
        javaInterfaces.clear();
    }

    public static void addJavaInterface(ScriptingInterface scriptingInterface) {
        javaInterfaces.add(scriptingInterface);
    }
}
