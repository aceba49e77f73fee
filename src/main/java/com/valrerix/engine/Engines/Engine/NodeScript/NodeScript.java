/*
 * Holds one script's saved globals and functions and drives them once per frame. After a load,
 * getUpdateFunc picks the entry functions by name for the script's Type and injects the built-in
 * globals, while reloadBehaviours sets owner and type and points every Setter, Return, Condition
 * and For node back at this instance. Run then executes start once, update or disabled update on
 * every call, and the timed functions on per-instance phase counters. Transient fields are skipped
 * by Java serialization and by Gson, so entry functions, timers, type and owner have to be rebuilt
 * after a load. The static dictionary lets scripts read and write the globals of another script.
 */
package com.valrerix.engine.Engines.Engine.NodeScript;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDicFile;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Joint;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Joint.Method.Method;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.VariableUtils;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Utils.Mathematicals.RandomF;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NodeScript implements Serializable {
    /**
     * Entry points resolved by name from functions; they are transient, so null after a load until
     * getUpdateFunc runs.
     */
    public transient Function updateFunction = null;
    public transient Function disabledUpdateFunction = null;

    public transient Function startFunction = null;
    /**
     * Set after the first enabled Run and never reset here, so startFunction runs at most once per
     * instance even if the script is disabled and enabled again.
     */
    public transient boolean startRunned = false;

    public transient Function oncePerSecond = null;
    public transient Function twicePerSecond = null;
    /**
     * Phase counters in scaled seconds; a timed function fires on a call where its counter is
     * exactly 0, which happens after each wrap.
     */
    public transient float oncePS = 0;
    public transient float twicePS = 0;
    /**
     * Script globals; new built-ins are inserted at indices 0, 1 and 2 for NodeScript and
     * MagicScript, and appended for Plugin.
     */
    @Expose
    public List<Variable> global_variables = new LinkedList<>();
    @Expose
    public List<Function> functions = new LinkedList<>();
    /**
     * Selects the naming scheme and dispatch; set by reloadBehaviours and null after a load until
     * then.
     */
    public transient Type type;
    public transient InsComponent insComponent;
    @Expose
    public String fileName;
    @Expose
    public String folder;
    @Expose
    public boolean enabled;
    public transient ObjectScripts objectScripts;

    public NodeScript(ObjectScripts objectScripts) {
        this.objectScripts = objectScripts;
    }

    public NodeScript() {

    }

    /**
     * For the Plugin type only the built-ins are refreshed and no function runs; every other type
     * goes through the timing logic below.
     */
    public void Run(Engine engine, Context context, boolean enabledPriority) {
        // The effective flag is true only when both the script itself and the caller allow it.
        if (enabled && enabledPriority) {
            enabledPriority = true;
        } else {
            enabledPriority = false;
        }

        if (type == Type.Plugin) {
            setBehaviourVariablesP();
        } else {
            if (enabledPriority) {
                // On the first enabled call both phases get random starting values, which spreads
                // instances over different frames, and the built-ins are injected again before
                // start runs.
                if (!startRunned) {
                    oncePS = RandomF.Range(0, 1);
                    twicePS = RandomF.Range(0, 1);

                    if (type == Type.NodeScript) {
                        setBehaviourVariablesNS();
                    } else if (type == Type.MagicScript) {
                        setBehaviourVariablesMS();
                    } else if (type == Type.Plugin) {
                        setBehaviourVariablesP();
                    }

                    if (startFunction != null) {
                        startFunction.run(null, engine, context);
                    }
                    startRunned = true;
                }
            }

            if (updateFunction != null && enabledPriority) {
                updateFunction.run(null, engine, context);
            }

            // Runs only while the effective flag is false; the two timed functions below run
            // whether or not the script is enabled.
            if (disabledUpdateFunction != null && !enabledPriority) {
                disabledUpdateFunction.run(null, engine, context);
            }

            // Exact comparison with 0 works because a counter only returns to 0 by the assignment
            // below; a counter randomised to a non-zero value waits for its first wrap.
            if (oncePS == 0) {
                if (oncePerSecond != null) {
                    oncePerSecond.run(null, engine, context);
                }
            }

            if (twicePS == 0) {
                if (twicePerSecond != null) {
                    twicePerSecond.run(null, engine, context);
                }
            }

            // Example: at 60 fps with time scale 1 the delta is about 0.0167, so oncePS wraps
            // about every 60 calls and twicePS about every 30; overshoot past the threshold is
            // dropped. With a zero delta a counter stays put, so its function fires on every call
            // if it sits at 0 and never otherwise.
            oncePS += 1 * Time.getScaledDeltaTime();
            if (oncePS >= 1) {
                oncePS = 0;
            }

            twicePS += 1 * Time.getScaledDeltaTime();
            if (twicePS >= 0.5f) {
                twicePS = 0;
            }
        }
    }

    /**
     * First marks every non-null global editable with no note, then makes sure the three
     * PascalCase built-ins exist and are locked; an existing global with a built-in name is
     * retyped in place rather than duplicated.
     */
    public void setBehaviourVariablesNS() {
        if (global_variables != null) {
            if (global_variables.size() > 0) {
                for (int i = 0; i < global_variables.size(); i++) {
                    if (global_variables.get(i) != null) {
                        global_variables.get(i).editableInNSE = true;
                        global_variables.get(i).nonEditableNote = "";
                    }
                }
            }
        }

        // getVariable reads each entry's name, so every entry and name in global_variables must be
        // non-null from here on.
        Variable valrerixInstance = getVariable("ValreRix");
        if (valrerixInstance == null) {
            valrerixInstance = new Variable("ValreRix", Variable.Type.ValreRix);
            valrerixInstance.editableInNSE = false;
            valrerixInstance.nonEditableNote = "Engine functions.";
            global_variables.add(0, valrerixInstance);
        } else {
            valrerixInstance.type = Variable.Type.ValreRix;
            valrerixInstance.editableInNSE = false;
            valrerixInstance.nonEditableNote = "Engine functions.";
        }

        Variable myObject = getVariable("MyObject");
        if (myObject == null) {
            if (objectScripts != null) {
                // Without an owner a fresh GameObject is bound, so MyObject still holds an object.
                myObject = new Variable("MyObject", objectScripts.gameObject);
            } else {
                myObject = new Variable("MyObject", new GameObject());
            }
            myObject.editableInNSE = false;
            myObject.nonEditableNote = "The object scripts its attached to.";
            // Index 1 is valid because ValreRix was just inserted or already existed, so the list
            // has at least one entry.
            global_variables.add(1, myObject);
        } else {
            if (objectScripts != null) {
                myObject.gameObject_value = objectScripts.gameObject;
            } else {
                myObject.gameObject_value = new GameObject();
            }
            myObject.editableInNSE = false;
            myObject.nonEditableNote = "The object scripts its attached to.";
        }


        Variable math = getVariable("Math");
        if (math == null) {
            math = new Variable("Math", Variable.Type.Math);
            math.editableInNSE = false;
            math.nonEditableNote = "Math operations.";
            // Index 2 is valid because ValreRix and MyObject are both present by now.
            global_variables.add(2, math);
        } else {
            math.type = Variable.Type.Math;
            math.editableInNSE = false;
            math.nonEditableNote = "Math operations.";
        }
    }

    /**
     * MagicScript naming is lower camel case ("valreRix", "myObject", "math"). A script that only
     * has NodeScript-named globals gets a second set of globals added.
     */
    public void setBehaviourVariablesMS() {
        // Unlike the NodeScript variant, the other globals keep their editable flags and notes;
        // only the built-ins are locked.
        Variable valrerixInstance = getVariable("valreRix");
        if (valrerixInstance == null) {
            valrerixInstance = new Variable("valreRix", Variable.Type.ValreRix);
            valrerixInstance.editableInNSE = false;
            valrerixInstance.nonEditableNote = "Engine functions.";
            global_variables.add(0, valrerixInstance);
        } else {
            valrerixInstance.type = Variable.Type.ValreRix;
            valrerixInstance.editableInNSE = false;
            valrerixInstance.nonEditableNote = "Engine functions.";
        }

        Variable myObject = getVariable("myObject");
        if (myObject == null) {
            if (objectScripts != null) {
                myObject = new Variable("myObject", objectScripts.gameObject);
            } else {
                myObject = new Variable("myObject", new GameObject());
            }
            myObject.editableInNSE = false;
            myObject.nonEditableNote = "The object scripts its attached to.";
            global_variables.add(1, myObject);
        } else {
            if (objectScripts != null) {
                myObject.gameObject_value = objectScripts.gameObject;
            } else {
                myObject.gameObject_value = new GameObject();
            }
            myObject.editableInNSE = false;
            myObject.nonEditableNote = "The object scripts its attached to.";
        }


        Variable math = getVariable("math");
        if (math == null) {
            math = new Variable("math", Variable.Type.Math);
            math.editableInNSE = false;
            math.nonEditableNote = "Math operations.";
            global_variables.add(2, math);
        } else {
            math.type = Variable.Type.Math;
            math.editableInNSE = false;
            math.nonEditableNote = "Math operations.";
        }
    }

    /**
     * Plugins get only the engine and math built-ins, appended at the end rather than inserted at
     * fixed indices, with no object binding.
     */
    public void setBehaviourVariablesP() {
        Variable valrerixInstance = getVariable("valreRix");
        if (valrerixInstance == null) {
            valrerixInstance = new Variable("valreRix", Variable.Type.ValreRix);
            valrerixInstance.editableInNSE = false;
            valrerixInstance.nonEditableNote = "Engine functions.";
            global_variables.add(valrerixInstance);
        } else {
            valrerixInstance.type = Variable.Type.ValreRix;
            valrerixInstance.editableInNSE = false;
            valrerixInstance.nonEditableNote = "Engine functions.";
        }

        Variable math = getVariable("math");
        if (math == null) {
            math = new Variable("math", Variable.Type.Math);
            math.editableInNSE = false;
            math.nonEditableNote = "Math operations.";
            global_variables.add(math);
        } else {
            math.type = Variable.Type.Math;
            math.editableInNSE = false;
            math.nonEditableNote = "Math operations.";
        }
    }


    /**
     * Does nothing when type is null, so type must be set first, as reloadBehaviours does.
     */
    public void getUpdateFunc() {
        if (type == Type.NodeScript) {
            getUpdateFuncNS();
        } else if (type == Type.MagicScript) {
            getUpdateFuncMS();
        } else if (type == Type.Plugin) {
            getUpdateFuncP();
        }
    }

    /**
     * A later function with the same name overwrites an earlier match, so the last one in list
     * order wins; fields are only assigned here, not cleared.
     */
    private void getUpdateFuncNS() {
        for (Function f : functions) {
            if (f != null) {
                switch (f.name) {
                    case "Update":
                        updateFunction = f;
                        break;
                    case "Start":
                        startFunction = f;
                        break;
                    case "DisabledUpdate":
                        disabledUpdateFunction = f;
                        break;
                    case "OncePerSecond":
                        oncePerSecond = f;
                        break;
                    case "TwicePerSecond":
                        twicePerSecond = f;
                        break;
                }
            }
        }

        // A missing Update or Start is created and the whole scan repeats; each pass adds at most
        // one function, so there are at most two extra passes, and the returns make only the final
        // pass inject built-ins.
        if (updateFunction == null) {
            functions.add(new Function("Update"));
            getUpdateFuncNS();
            return;
        }

        if (startFunction == null) {
            functions.add(new Function("Start"));
            getUpdateFuncNS();
            return;
        }

        setBehaviourVariablesNS();
    }

    /**
     * Names are lower camel case and "repeat" fills the update slot; nothing is created for a
     * missing function, so a MagicScript without "repeat" has no per-frame call.
     */
    private void getUpdateFuncMS() {
        for (Function f : functions) {
            if (f != null) {
                if (f.name.equals("repeat")) {
                    updateFunction = f;
                } else if (f.name.equals("disabledRepeat")) {
                    disabledUpdateFunction = f;
                } else if (f.name.equals("start")) {
                    startFunction = f;
                } else if (f.name.equals("oncePerSecond")) {
                    oncePerSecond = f;
                } else if (f.name.equals("twicePerSecond")) {
                    twicePerSecond = f;
                }
            }
        }

        // Every global becomes editable first and setBehaviourVariablesMS then locks the built-ins
        // again; entries must be non-null here.
        for (Variable global_variable : global_variables) {
            global_variable.editableInNSE = true;
        }

        setBehaviourVariablesMS();
    }

    /**
     * A plugin's only entry point is "main", stored as startFunction, and Run does not call it for
     * the Plugin type.
     */
    private void getUpdateFuncP() {
        for (Function f : functions) {
            if (f != null) {
                if (f.name.equals("main")) {
                    startFunction = f;
                }
            }
        }

        for (Variable global_variable : global_variables) {
            global_variable.editableInNSE = true;
        }

        setBehaviourVariablesP();
    }

    /**
     * Sets owner and type, rewires every node, then injects built-ins; it does not resolve entry
     * functions, so getUpdateFunc must still run before Run has anything to execute.
     */
    public void reloadBehaviours(ObjectScripts objectScripts, Type t) {
        this.objectScripts = objectScripts;
        type = t;

        for (Function f : functions) {
            scannerFunction(f);
        }

        if (t == Type.NodeScript) {
            setBehaviourVariablesNS();
        } else if (t == Type.MagicScript) {
            setBehaviourVariablesMS();
        } else if (t == Type.Plugin) {
            setBehaviourVariablesP();
        }
    }

    private void scannerFunction(Function f) {
        for (Joint j : f.joins) {
            scannerJoints(j);
        }
    }

    /**
     * Recurses into both branches of every Method node, so nodes at any depth get the
     * back-reference; Setter and Return nodes without a worker are skipped, and other Method types
     * are only descended into.
     */
    private void scannerJoints(Joint j) {
        if (j.type == Joint.Type.Setter || j.type == Joint.Type.Return) {
            if (j.worker != null) {
                j.worker.nodeScript = this;
            }
        } else if (j.type == Joint.Type.Method) {
            if (j.method.type == Method.Type.Condition) {
                j.method.condition.nodeScript = this;
            } else if (j.method.type == Method.Type.For) {
                j.method.jointFor.nodeScript = this;
            }

            if (j.method.trueJ != null) {
                for (Joint j2 : j.method.trueJ) {
                    scannerJoints(j2);
                }
            }
            if (j.method.falseJ != null) {
                for (Joint j2 : j.method.falseJ) {
                    scannerJoints(j2);
                }
            }
        }
    }

    /**
     * Two passes: NULL-typed globals are replaced by null during the loop, which is safe because
     * set does not change the list size, then all nulls are removed; e.g. [a, NULL, b] becomes [a,
     * null, b] and then [a, b].
     */
    public void changeNulls() {
        int i = 0;
        for (Variable v : global_variables) {
            if (v.type == Variable.Type.NULL) {
                global_variables.set(i, null);
            }
            i++;
        }

        global_variables.removeAll(Collections.singleton(null));

        for (Function f : functions) {
            f.changeNulls();
        }
    }

    public void setVariable(String name, Variable variable) {
        for (Variable f : global_variables) {
            if (f.name.equals(name)) {

            }
        }
    }

    /**
     * Linear, case-sensitive search for the first global with that exact name, so "math" and
     * "Math" differ; returns null when none matches.
     */
    public Variable getVariable(String name) {
        for (Variable f : global_variables) {
            if (f.name.equals(name)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Adds all five NodeScript entry functions, so getUpdateFuncNS finds Update and Start on its
     * first pass; on a script that already has these names, duplicates are added and the later
     * copies win.
     */
    public void createDefaultNS() {
        functions.add(new Function("Start"));
        functions.add(new Function("Update"));
        functions.add(new Function("DisabledUpdate"));
        functions.add(new Function("OncePerSecond"));
        functions.add(new Function("TwicePerSecond"));
        getUpdateFuncNS();
    }

    /**
     * Rebuilds from the JSON that Core.classExporter.loadJson returns for folder and fileName, not
     * from this object's fields, so all transient fields come back reset; returns null on
     * malformed JSON.
     */
    public NodeScript clone(Context context) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(Core.classExporter.loadJson(folder, fileName, context), NodeScript.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Afterwards both lists are null, so any later call that iterates them throws;
     * reloadFilesPaths is the only method here that creates global_variables again.
     */
    public void TurnGarbage() {
        objectScripts = null;

        updateFunction = null;
        startFunction = null;
        global_variables.clear();
        global_variables = null;
        functions.clear();
        functions = null;
        fileName = null;
        folder = null;
    }

    /**
     * Each File-typed global has its str_value looked up in the build dictionary and replaced by
     * the new name when found; values without a match stay unchanged.
     */
    public void reloadFilesPaths(BuildDictionary buildDictionary) {
        if (global_variables == null) {
            global_variables = new ArrayList<>();
        }
        for (Variable v : global_variables) {
            if (v != null) {
                if (v.type == Variable.Type.File) {
                    BuildDicFile dicFile = buildDictionary.findFile(v.str_value);

                    if (dicFile != null) {
                        buildDictionary.log("NodeScript Variables: REPLACING " + v.str_value + " TO " + dicFile.getNewName());
                        v.str_value = dicFile.getNewName();
                    }
                }
            }
        }
    }

    /**
     * Indents with four dots per level and passes tabs + 1 to each function, so function output
     * sits one level deeper than the globals.
     */
    public void logDump(int tabs) {
        String sc = "";
        for (int in = 0; in < tabs; in++) {
            sc += "....";
        }

        Log.d("SCRIPT DUMP", sc + "SCRIPT ");
        for (Variable v : global_variables) {
            Log.d("SCRIPT DUMP", sc + "GLOBAL VAR: NAME (" + v.name + ") TYPE (" + v.type + ")");
        }

        for (Function f : functions) {
            f.logDump(tabs + 1);
        }
    }

    public enum Type {
        MagicScript, NodeScript, Plugin
    }

    /**
     * Filled by initInterpreteList and null until that runs.
     */
    public static CD[] dictionary;

    /**
     * Builds the two script-callable entries, getVariable() and setVariable(), and stores them in
     * the static array.
     */
    public static void initInterpreteList() {
        List<CD> progs = new ArrayList<>();

        progs.add(new CD(new Caller("getVariable()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                // Index 0 must hold the variable name; the callback logs and returns null when it
                // is missing.
                if (caller.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: getVariable() was called with the 0 variable null");
                    return null;
                }

                // The parent must be a NodeScript-typed variable holding a script; a parent of
                // another type that still holds a script returns null without logging.
                if (caller.getParent() != null) {
                    if (caller.getParent().nodeScript_value != null) {
                        if (caller.getParent().type == Variable.Type.NodeScript) {
                            if (caller.getVariables().get(0).type == Variable.Type.String) {
                                // Returns the first global whose non-empty name equals the given
                                // string, and null when none does.
                                for (Variable v : caller.getParent().nodeScript_value.global_variables) {
                                    if (v.name != null && !v.name.isEmpty()) {
                                        if (v.name.equals(caller.getVariables().get(0).str_value)) {
                                            return v;
                                        }
                                    }
                                }
                            } else {
                                Core.console.LogError("NS Error: getVariable() needs a String first variable");
                            }
                        }

                    } else {
                        Core.console.LogError("NS Error: Calling getVariable() on a null Script");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling getVariable() on a null material");
                }
                return null;
            }
        }, 1, Variable.Type.Boolean)));
        progs.add(new CD(new Caller("setVariable()", new CallerInterface() {
            @Override
            public Variable call(CallerPL caller) {
                if (caller.getVariables().get(0) == null) {
                    Core.console.LogError("NS Error: setVariable() was called with the 0 variable null");
                    return null;
                }

                if (caller.getParent() != null) {
                    if (caller.getParent().nodeScript_value != null) {
                        if (caller.getParent().type == Variable.Type.NodeScript) {
                            if (caller.getVariables().get(0).type == Variable.Type.String) {
                                for (Variable v : caller.getParent().nodeScript_value.global_variables) {
                                    if (v.name != null && !v.name.isEmpty()) {
                                        // Unlike getVariable, the loop does not stop at the first
                                        // match, so every global with that name is merged with
                                        // index 1; every path of this callback returns null.
                                        if (v.name.equals(caller.getVariables().get(0).str_value)) {
                                            VariableUtils.mergeVariables(v, caller.getVariables().get(1));
                                        }
                                    }
                                }
                            } else {
                                Core.console.LogError("NS Error: setVariable() needs a String first variable");
                            }
                        }

                    } else {
                        Core.console.LogError("NS Error: Calling setVariable() on a null Script");
                    }
                } else {
                    Core.console.LogError("NS Error: Calling setVariable() on a null material");
                }
                return null;
            }
        }, 2, Variable.Type.Boolean)));

        dictionary = progs.toArray(new CD[0]);
    }
}
