/*
 * A game-object component that loads a script file through ScriptLoader, runs it in a LuaJ Globals
 * environment, and calls the script's doStart and doRepeat functions. attachToObject drives it:
 * each call with a non-null object reloads the script when filePath differs from loadedFilePath,
 * then calls doStart once and doRepeat on later calls. loadScript exposes the owning object,
 * transform, component and physics as globals, replaces print, and pushes the serialized variable
 * values into the script. A FileEvent for the same path, or a detach, clears the loaded state so
 * the next attach loads the script again. Failures become errorMessage and, when reporting is
 * enabled, a console block.
 */
package com.valrerix.game.Engines.Engine.ComponentsV2.PythonComponent;

import android.content.Context;

import com.google.gson.j_2;
import com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Utils.Variable;

import app.annotations2.ContextSystem;

import app.world.Engine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import serialization.SerializedField;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import filesystem.FileEvent;

import scripting.LuaRuntime;
import scripting.ScriptVariables;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

import events.Event;

import console.ErrorReporter;

import python.ScriptErrors;
import python.ScriptFile;
import python.ScriptLoader;

import utils.FileUtils;

public class PythonComponent extends Component {

    public static final String TAG = "PythonComponent";

    public static final Class componentClass = PythonComponent.class;

    static {
        // Runs once when the class is initialized, so the descriptor is registered a single time
        // per class load.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() {
                return componentClass;
            }

            @Override
            public String getName() {
                return "PythonComponent";
            }
        });
    }

    @SerializedField
    private String filePath = "";
    /**
     * Null means there are no saved values to push into the script; onLoad replaces this list with
     * the script's live values.
     */
    @SerializedField
    public List<Variable> globalVariables = null;
    @SerializedField
    private String className = "";
    public ScriptFile script;
    public boolean started = false;
    public String errorMessage;
    public Globals globals = null;
    public LuaValue mainChunk = null;
    /**
     * Created on first use by getRuntimeComponent and kept across resets.
     */
    public JAVARuntime.PythonComponent runtimeComponent;
    /**
     * Holds the path of the last load attempt, and null forces refreshScript to load again.
     */
    public String loadedFilePath;

    public PythonComponent() {
        super("PythonComponent");
    }

    public PythonComponent(String filePath) {
        super("PythonComponent");
        this.filePath = filePath;
    }

    public PythonComponent(String filePath, List<Variable> variables) {
        super("PythonComponent");
        this.filePath = filePath;
        this.globalVariables = variables;
    }

    /**
     * The chunk's top-level code runs before the bindings are set, so top-level statements see
     * neither myObject and the other bindings nor the replaced print; only functions called later
     * do. errorMessage is cleared only after every step succeeds.
     */
    private void loadScript() {
        try {
            globals = LuaRuntime.createGlobals();
            mainChunk = globals.load(script.getSource().toString());
            mainChunk.call();
            globals.set("myObject", CoerceJavaToLua.coerce(gameObject.getRuntimeObject()));
            globals.set("myTransform", CoerceJavaToLua.coerce(gameObject.getTransform().getRuntimeTransform()));
            globals.set("myComponent", CoerceJavaToLua.coerce(getRuntimeComponent()));
            globals.set("myPhysics", CoerceJavaToLua.coerce(gameObject.getPhysics().getRuntimePhysics()));
            errorMessage = null;
            bindPrintFunction();
            applyGlobalVariables();
            notifyChanged();
        } catch (Throwable t) {
            logError("compiler", t);
            handleError(t);
        }
    }


    /**
     * The base class handles the call first, and the script function runs only once globals exist.
     * Failures are logged but do not change errorMessage.
     */
    @Override
    public void callFunction(String functionName, Object... args) {
        super.callFunction(functionName, args);

        if (globals != null) {
            try {
                LuaRuntime.execute(functionName, globals, args);
            } catch (Throwable t) {
                logError(functionName, t);
            }
        }
    }

    private void runFunction(String name) {
        try {
            LuaRuntime.execute(name, globals);
        } catch (Throwable t) {
            logError(name, t);
        }
    }

    private void logError(String method, Throwable t) {
        if (ErrorReporter.isEnabled()) {
            List<String> logs = new ArrayList<>();
            logs.add(ErrorReporter.decorate("E/") + ErrorReporter.tag("PYTHON") +
                    ErrorReporter.decorate(" [" + getDisplayName() + ".py] at object " + (gameObject != null ? gameObject.getName() : "Unknown")));
            logs.add(ErrorReporter.decorate("at " + method + ":"));

            String msg = ScriptErrors.getMessage(t);
            int lineIndex = ScriptErrors.getLineIndex(t);
            String lineType;
            if (lineIndex >= 0) {
                String linecode = script.getLines()[lineIndex].toString();
                linecode = ScriptErrors.getCode(linecode);
                int linenum = ScriptErrors.getLineNumber(script.getLines()[lineIndex].toString());
                lineType = "Code: " + linecode;
                logs.add(ErrorReporter.decorate("Line[" + linenum + "] " + msg));
            } else {
                lineType = "Error: " + msg;
            }
            logs.add(ErrorReporter.decorate(lineType));

            List<String> stackTrace = ErrorReporter.stackTrace(t);
            for (int i = 0; i < stackTrace.size(); i++) {
                String current = "   " + stackTrace.get(i);

                // Strip Java/Lua traces so the frames read as Python
                current = current.replace(".java.lang.", "");
                // Longer patterns are removed first: "at java.lang.Thread.run" does not match the
                // dotted form, then loses "java.lang." to become "at Thread.run".
                current = current.replace("java.lang.", "");
                current = current.replace("java.lang", "");
                current = current.replace(".java.", "");
                current = current.replace("java.", "");
                current = current.replace(".java", "");

                current = FileUtils.replaceText(current, "java", "python");
                current = FileUtils.replaceText(current, "lua", "python");

                // The frame carries a three-space prefix, so this trims before testing for blank.
                if (current.trim().isEmpty()) continue;
                // This tests the raw frame, so the lexer-error frame and all frames after it are
                // dropped.
                if (stackTrace.get(i).contains("at org.luaj.vm2.compiler.LexState.lexerror")) break;

                logs.add(current);
            }
            logs.add(ErrorReporter.decorate("E/^^^"));

            ErrorReporter.print(logs);
        } else {
            // With reporting disabled, the reporter is cleared instead of printed to.
            ErrorReporter.clear();
        }
    }

    /**
     * A non-empty className takes priority; otherwise the name comes from filePath.
     */
    private String getDisplayName() {
        if (className == null || className.isEmpty()) return FileUtils.getFileName(filePath, true);
        else return className;
    }

    /**
     * Lua print forwards its first argument, as tojstring text, to the runtime component and
     * returns nil.
     */
    private void bindPrintFunction() {
        OneArgFunction fnOB = new OneArgFunction() {
            @Override
            public LuaValue call(LuaValue t) {
                getRuntimeComponent().print(t.tojstring());
                return LuaValue.NIL;
            }
        };
        globals.set("print", fnOB);
    }

    /**
     * runtimeComponent, errorMessage and globalVariables are kept. started is reset, so doStart
     * runs again after the reload.
     */
    private void resetState() {
        loadedFilePath = null;
        script = null;
        started = false;
        globals = null;
        mainChunk = null;
    }

    /**
     * Values are pushed only when both a saved list and a loaded chunk exist.
     */
    private void applyGlobalVariables() {
        if (globalVariables == null) return;

        if (mainChunk != null) {
            ScriptVariables.applyVariables(script.getDeclarations(), globalVariables, mainChunk, gameObject, globals);
        }
    }

    /**
     * This overwrites the saved list with the script's current values; with nothing loaded, the
     * serialized list stays.
     */
    private void readGlobalVariables() {
        if (mainChunk != null) {
            globalVariables = ScriptVariables.readVariables(script.getDeclarations(), mainChunk, gameObject, globals);
        }
    }

    private void refreshScript() {
        // Changing filePath from one file to another causes a mismatch here, so the new file is
        // loaded on the next attach.
        if (loadedFilePath == null || !loadedFilePath.equals(this.filePath)) {
            // Retried on the next call while the loader is busy
            if (ScriptLoader.isBusy()) return;

            // This is set before loading, so a null or empty result is not retried on every call
            // until resetState clears it.
            this.loadedFilePath = filePath;

            script = ScriptLoader.load(loadedFilePath);

            // With empty source, globals stay null, so attachToObject and callFunction skip the
            // script.
            if (script != null && !script.getSource().isEmpty()) {
                loadScript();
            }
        }
    }

    @Override
    public String getName() {
        return getDisplayName();
    }

    @Override
    public ComponentType getType() {
        return ComponentType.PythonComponent;
    }

    /**
     * Live values are preferred when a script is loaded; otherwise the saved list is used. Null
     * entries are skipped, and each other entry goes through Variable.copy.
     */
    public List<Variable> copyGlobalVariables() {
        List<Variable> copies = new LinkedList<>();

        if (script != null) {
            List<Variable> current = ScriptVariables.readVariables(script.getDeclarations(), mainChunk, gameObject, globals);
            for (Variable v : current) {
                if (v == null) continue;
                Variable copy = v.copy();
                copies.add(copy);
            }
        } else if (globalVariables != null) {
            for (Variable v : globalVariables) {
                if (v == null) continue;
                Variable copy = v.copy();
                copies.add(copy);
            }
        }
        return copies;
    }

    public final void handleError(Throwable t) {
        errorMessage = "";

        String msg = ScriptErrors.getMessage(t);
        int lineIndex = ScriptErrors.getLineIndex(t);
        if (lineIndex >= 0) {
            String linecode = script.getLines()[lineIndex].toString();
            linecode = ScriptErrors.getCode(linecode);
            int linenum = ScriptErrors.getLineNumber(script.getLines()[lineIndex].toString());
            errorMessage += msg + " at line " + linenum + "\nCode: " + linecode;
        } else {
            errorMessage += msg;
        }
        this.notifyChanged();
    }

    public Globals getGlobals() {
        return globals;
    }

    public LuaValue getMainChunk() {
        return mainChunk;
    }

    /**
     * Only an event whose path equals filePath resets the state; the reload waits for the next
     * attachToObject.
     */
    @Override
    public void onEvent(Event event) {
        super.onEvent(event);

        if (event instanceof FileEvent) {
            FileEvent fileEvent = (FileEvent) event;

            if (fileEvent.path.equals(filePath)) {
                resetState();
            }
        }
    }

    /**
     * The clone gets the variable copies and className but no loaded script, so it loads its own
     * script when attached.
     */
    @Override
    public Component clone() {
        PythonComponent javaScriptComponent = new PythonComponent(filePath, copyGlobalVariables());
        javaScriptComponent.className = this.className;
        return javaScriptComponent;
    }

    /**
     * The live script values are captured before the base class handles the load.
     */
    @Override
    public j_2 onLoad(Context context) {
        readGlobalVariables();
        return super.onLoad(context);
    }

    @Override
    public void setRuntimeComponent(JAVARuntime.Component component) {
        // Any component that is not a JAVARuntime.PythonComponent fails the cast with
        // ClassCastException.
        this.runtimeComponent = (JAVARuntime.PythonComponent) component;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if (runtimeComponent == null) {
            runtimeComponent = new JAVARuntime.PythonComponent(this);
        }
        return runtimeComponent;
    }

    /**
     * The script loads even in early frames, but no script function runs until frame 11 and only
     * while ContextSystem is active; at frame 11 the first call runs doStart.
     */
    @Override
    public void attachToObject(GameObject object, boolean notify) {
        super.attachToObject(object, notify);

        if (object != null) {
            refreshScript();

            if (mainChunk != null) {
                if (Engine.frameCount <= 10) return;
                if (!ContextSystem.isActive()) return;

                if (!started) {
                    runFunction("doStart");
                    started = true;
                } else {
                    runFunction("doRepeat");
                }
            }
        }
    }

    /**
     * Reattaching after a detach reloads the script and calls doStart again.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        resetState();
    }
}
