/*
 * Keeps the scripts attached to one game object in two forms: a saved list of AttachedScripts
 * entries (folder, file name, enabled flag, saved variables) and a transient list of loaded
 * NodeScript objects that run on each update. The first update of any kind calls reloadScripts,
 * which parses each saved file and queues the result in ToAddScripts. runToAdd then moves queued
 * scripts into scripts and appends a matching saved entry, so position i in both lists refers to
 * the same script, and it applies queued deletions the same way. The inspector builders turn each
 * script's visible global variables into editor entries whose callbacks read and write those
 * variables directly, while the add and delete actions from the UI only fill the queues that the
 * next update drains. Registered listeners hear about each addition and removal.
 */
package com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsComponentCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDicFile;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.MagicScript.MSCompiled;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Function;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.VariableUtils;
import com.valrerix.engine.Engines.Engine.NodeScript.NodeScript;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Utils.Interator;
import com.valrerix.engine.Engines.Utils.ListInterator;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FileSelectorUtil.FileSelector;
import com.valrerix.engine.Utils.FileSelectorUtil.SelectorInterface;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.ProjectFile.PFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The three NodeScript lists are transient, so Java serialization and Gson's default settings skip
 * them. The state that survives a save is attachedScriptsNames, the only field marked with Expose.
 */
public class ObjectScripts implements Serializable {
    /**
     * Saved entries, one per attached script. After runToAdd, entry i describes scripts.get(i),
     * and both getInsComponentFromScript and the delete step in runToAdd look entries up by that
     * shared position. It stays null until the first update or reloadFilesPaths creates an empty
     * list.
     */
    @Expose
    public List<AttachedScripts> attachedScriptsNames;
    /**
     * Loaded scripts, run in list order on each update. turnGarbage sets it to null.
     */
    public transient List<NodeScript> scripts = new LinkedList<>();
    /**
     * Scripts waiting to be attached. reloadScripts and the inspector's add button fill it, and
     * runToAdd empties it at the start of the next update.
     */
    public transient List<NodeScript> ToAddScripts = new LinkedList<>();
    /**
     * Scripts waiting to be detached. The delete dialogs fill it, and runToAdd empties it after
     * handling the additions.
     */
    public transient List<NodeScript> ToDeleteScripts = new LinkedList<>();
    /**
     * Receives onAdded and onRemoved from runToAdd. getScriptChangeListeners recreates the list if
     * it is found null.
     */
    private ArrayList<ScriptChangeListener> scriptChangeListeners = new ArrayList<>();
    /**
     * The object passed to the most recent editorUpdate, update or disabledUpdate call.
     */
    public GameObject gameObject;

    /**
     * Becomes true only after a reloadScripts call in which every file parsed. Until then, each
     * update call loads the scripts again.
     */
    private boolean startRunned = false;

    /**
     * Set by reloadScripts when a saved script file could not be parsed. The saved list is then
     * kept and the load is tried again on the next update.
     */
    private transient boolean reloadFailed = false;

    /**
     * Leaves attachedScriptsNames null, and the first update replaces it with an empty list.
     */
    public ObjectScripts() {
    }
    /**
     * Stores the given list reference as the saved entries, and the first update loads the files
     * it names.
     */
    public ObjectScripts(List<AttachedScripts> scriptsNames) {
        this.attachedScriptsNames = scriptsNames;
    }

    /**
     * Same load and queue handling as update, but the scripts are never run, so the editor can
     * show and edit them without executing them.
     */
    public void editorUpdate(GameObject object, Engine engine, Context context) {
        gameObject = object;

        // The first-call block is the same in all three update methods: create the list if needed,
        // load every saved file, and record success. For example, with two entries whose files
        // both parse, reloadFailed stays false, startRunned becomes true, and later calls skip the
        // reload.
        if (!startRunned) {
            if (attachedScriptsNames==null) attachedScriptsNames = new ArrayList<>();

            reloadScripts(context);
            // If any file failed to parse, reloadFailed is true, so startRunned stays false and
            // the next update calls reloadScripts again with the saved list still intact.
            startRunned = !reloadFailed;
        }

        // Runs after the reload so the scripts queued by it are already in scripts when this call
        // returns.
        runToAdd();

        //no running in editor mode
    }

    /**
     * Game-mode frame: loads on first use, applies queued changes, then runs each loaded script
     * with isInGameMode set to true.
     */
    public void update(GameObject object, Engine engine, Context context) {
        gameObject = object;
        if (!startRunned) {
            if (attachedScriptsNames==null) attachedScriptsNames = new ArrayList<>();

            reloadScripts(context);
            startRunned = !reloadFailed;
        }

        runToAdd();

        // The loop walks a LinkedList, whose iterator is fail-fast, so a script must not add to or
        // remove from scripts during Run. Changes go through the queues, which runToAdd applies
        // before this loop on the next call.
        for (NodeScript s : scripts)
            executeScript(s, engine, context, true);
    }

    /**
     * Same steps as update, but each script runs with isInGameMode set to false.
     */
    public void disabledUpdate(GameObject object, Engine engine, Context context) {
        gameObject = object;
        if (!startRunned) {
            if (attachedScriptsNames==null) attachedScriptsNames = new ArrayList<>();
            reloadScripts(context);
            startRunned = !reloadFailed;
        }

        runToAdd();
        for (NodeScript s : scripts) executeScript(s, engine, context, false);
    }

    /**
     * Called while a package is built. It points each saved entry, and each File-type variable, at
     * the renamed file the dictionary lists for the old path. For example, an entry with folder
     * "Scripts" and fileName "move.ns" is looked up as "Scripts/move.ns", and if it is found,
     * folder becomes empty and fileName becomes the new name. Paths that are not found are kept
     * unchanged.
     */
    public void reloadFilesPaths(BuildDictionary dictionary){

        if (attachedScriptsNames==null) attachedScriptsNames = new ArrayList<>();

        for (AttachedScripts p : attachedScriptsNames){

            // Null entries are skipped rather than removed.
            if(p != null) {

                BuildDicFile scriptFile = dictionary.findFile(p.folder + "/" + p.fileName);

                if(scriptFile != null){
                    dictionary.log("NodeBehaviour: REPLACING " + p.folder + "/" + p.fileName + " TO " + scriptFile.getNewName());
                    p.folder = "";
                    p.fileName = scriptFile.getNewName();
                }

                // Variables Part

                if(p.global_variables == null) p.global_variables = new ArrayList<>();
                
                // The null list has just been replaced with an empty one, so this loop always has
                // a list to iterate.
                for(Variable variable : p.global_variables){
                    // Only File-type variables hold a path, and for them str_value is the whole
                    // lookup key, not folder plus name.
                    if(variable != null && variable.type == Variable.Type.File) {
                        BuildDicFile vFile = dictionary.findFile(variable.str_value);

                        if(vFile != null){
                            dictionary.log("NodeBehaviour Variables: REPLACING " + variable.str_value  + " TO " + vFile.getNewName());
                            variable.str_value = vFile.getNewName();
                        }
                    }
                }

            }
        }
    }

    /**
     * Builds the inspector rows for the loaded scripts: one entry per script with a non-empty file
     * name, each holding a row for every visible variable, followed by an add-script button. A
     * null context returns an empty list, with no button. This builder always uses a new default
     * Editor, and it gives no row to a Vector2 or Vector3 variable whose value is null.
     * getInsComponentFromScript instead uses the saved entry's editor and creates missing vectors.
     */
    public List<InsEntry> getInspectorEntries(final Context context){
        List<InsEntry> entries = new LinkedList<>();

        if(context == null) return entries;

        // Iterates the loaded scripts, not the saved entries. Before the first update has run,
        // this list is empty and only the add button appears.
        for(final NodeScript script : scripts){
            if(script != null) {
                if (script.fileName != null) {
                    if (!script.fileName.equals("")) {
                        // The component's enabled switch reads and writes script.enabled through
                        // the callback below.
                        InsEntry insEntry = new InsEntry(
                                new InsComponent(script.fileName, true, new InsEntryCallBack() {
                                    @Override
                                    public void set(Variable value) {
                                        if (value != null) script.enabled = value.booolean_value;
                                    }

                                    @Override
                                    public Variable get() {
                                        return new Variable("", script.enabled);
                                    }
                                }, new Editor(), new InsComponentCallbacks() {
                                    @Override
                                    public boolean longClicked(View v, Context cc, final int adapterPosition) {

                                        final SweetAlertDialog dialog = new SweetAlertDialog(cc, SweetAlertDialog.WARNING_TYPE);
                                        dialog
                                                .setTitleText("Delete " + script.fileName + "?")
                                                .setContentText("You will lost it")
                                                .setConfirmText("Do it")
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                                                        dialog.setTitle("Evaporating");
                                                        dialog.setContentText("");
                                                        dialog.setCancelText("");
                                                        dialog.setCancelable(false);

                                                        // Only queues the script. scripts and
                                                        // attachedScriptsNames change when runToAdd runs
                                                        // during the next update.
                                                        ToDeleteScripts.add(script);

                                                        // Handler() with no argument binds to the calling
                                                        // thread's looper, so this code assumes it is called
                                                        // on a thread that has one, such as the UI thread.
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                dialog.dismissWithAnimation();

                                                                new Handler().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // inspectorToCore may be unset, in which case the
                                                                        // refresh is skipped.
                                                                        if(Core.editor.inspectorToCore != null) Core.editor.inspectorToCore.refreshObject(adapterPosition);
                                                                    }
                                                                },200);
                                                            }
                                                        }, 200);
                                                    }
                                                })
                                                .setCancelText("Cancel")
                                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        dialog.dismissWithAnimation();
                                                    }
                                                })
                                                .show();

                                        return true;
                                    }
                                }));
                        insEntry.insComponent.topbarColor = R.color.inspector_nodebehaviour_script;

                        // Each non-null variable that is not hidden gets one row, chosen by its
                        // type. Types not matched below, such as GameObject, get no row.
                        for (final Variable variable : script.global_variables) {
                            if (variable != null) {
                                if (!variable.hideInProperties) {

                                    // A null Boolean is stored back as false the first time it is
                                    // read, and the value is handed to the UI as the text "true"
                                    // or "false".
                                    if (variable.type == Variable.Type.Boolean) {
                                        insEntry.insComponent.entries.add(
                                                new InsEntry(new InsEntryCallBack() {
                                                        @Override
                                                        public void set(Variable value) {
                                                            if(value != null){
                                                                variable.booolean_value = value.booolean_value;
                                                            }
                                                        }

                                                        @Override
                                                        public Variable get() {
                                                            if (variable.booolean_value == null)
                                                                variable.booolean_value = false;
                                                            return new Variable("temp", variable.booolean_value ? "true" : "false");
                                                        }

                                                }, variable.name,
                                                        InsEntry.Type.SingleLineBoolean));
                                    } else if (variable.type == Variable.Type.Float) {
                                        // Float and Int values are shown as text built by string
                                        // concatenation, and the setters copy the number field
                                        // from the value the UI returns.
                                        insEntry.insComponent.entries.add(
                                                new InsEntry(new InsEntryCallBack() {
                                                    @Override
                                                    public void set(Variable value) {
                                                        if(value != null){
                                                            variable.float_value = value.float_value;
                                                        }
                                                    }

                                                    @Override
                                                    public Variable get() {
                                                        return new Variable("temp", "" + variable.float_value);
                                                    }
                                                }, variable.name,
                                                        InsEntry.Type.SLFloat));
                                    } else if (variable.type == Variable.Type.Int) {
                                        insEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                                            @Override
                                            public void set(Variable value) {
                                                if(value != null){
                                                    variable.int_value = value.int_value;
                                                }
                                            }

                                            @Override
                                            public Variable get() {
                                                return new Variable("temp", "" + variable.int_value);
                                            }
                                        }, variable.name,
                                                InsEntry.Type.Int));
                                    } else if (variable.type == Variable.Type.String) {
                                        insEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                                            @Override
                                            public void set(Variable value) {
                                                if(value != null){
                                                    variable.str_value = value.str_value;
                                                }
                                            }

                                            @Override
                                            public Variable get() {
                                                return new Variable("temp", variable.str_value);
                                            }
                                        }, variable.name,
                                                InsEntry.Type.String));
                                    } else if (variable.type == Variable.Type.Vector3) {
                                        // Only an existing vector gets a row, so the null check
                                        // after this line never creates one here.
                                        if (variable.vector3_value != null) {
                                            InsEntry vector3Entry = new InsEntry(variable.name,
                                                    InsEntry.Type.Vector, new InsEntry[3]);

                                            if (variable.vector3_value == null)
                                                variable.vector3_value = new Vector3();

                                            // The X, Y and Z rows write straight into the
                                            // variable's existing Vector3 object, not into a copy.
                                            InsEntry xEntry = new InsEntry(new InsEntryCallBack() {
                                                @Override
                                                public void set(Variable value) {
                                                    if(value != null){
                                                        variable.vector3_value.x = value.float_value;
                                                    }
                                                }

                                                @Override
                                                public Variable get() {
                                                    return new Variable("", "" + variable.vector3_value.x);
                                                }
                                            }, "X", InsEntry.Type.Float);
                                            InsEntry yEntry = new InsEntry(new InsEntryCallBack() {
                                                @Override
                                                public void set(Variable value) {
                                                    if(value != null){
                                                        variable.vector3_value.y = value.float_value;
                                                    }
                                                }

                                                @Override
                                                public Variable get() {
                                                    return new Variable("", "" + variable.vector3_value.y);
                                                }
                                            }, "Y", InsEntry.Type.Float);
                                            InsEntry zEntry = new InsEntry(new InsEntryCallBack() {
                                                @Override
                                                public void set(Variable value) {
                                                    if(value != null){
                                                        variable.vector3_value.z = value.float_value;
                                                    }
                                                }

                                                @Override
                                                public Variable get() {
                                                    return new Variable("", "" + variable.vector3_value.z);
                                                }
                                            }, "Z", InsEntry.Type.Float);

                                            // Rows are stored in X, Y, Z order in the three-slot
                                            // array given to the vector entry.
                                            vector3Entry.vectorEntries[0] = xEntry;
                                            vector3Entry.vectorEntries[1] = yEntry;
                                            vector3Entry.vectorEntries[2] = zEntry;

                                            insEntry.insComponent.entries.add(vector3Entry);
                                        }
                                    } else if (variable.type == Variable.Type.Vector2) {
                                        if (variable.vector2_value != null) {
                                            // A Vector2 is handled the same way as a Vector3, but
                                            // with two rows.
                                            InsEntry vector2Entry = new InsEntry(variable.name,
                                                    InsEntry.Type.Vector, new InsEntry[2]);

                                            if (variable.vector2_value == null)
                                                variable.vector2_value = new Vector2();

                                            InsEntry xEntry = new InsEntry(new InsEntryCallBack() {
                                                @Override
                                                public void set(Variable value) {
                                                    if(value != null){
                                                        variable.vector2_value.x = value.float_value;
                                                    }
                                                }

                                                @Override
                                                public Variable get() {
                                                    // Reads fall back to "0" if the vector has been
                                                    // cleared since the row was built.
                                                    if(variable == null || variable.vector2_value == null) return new Variable("", "0");
                                                    return new Variable("", "" + variable.vector2_value.x);
                                                }
                                            }, "X", InsEntry.Type.Float);
                                            InsEntry yEntry = new InsEntry(new InsEntryCallBack() {
                                                @Override
                                                public void set(Variable value) {
                                                    if(value != null){
                                                        variable.vector2_value.y = value.float_value;
                                                    }
                                                }

                                                @Override
                                                public Variable get() {
                                                    if(variable == null || variable.vector2_value == null) return new Variable("", "0");
                                                    return new Variable("", "" + variable.vector2_value.y);
                                                }
                                            }, "Y", InsEntry.Type.Float);

                                            vector2Entry.vectorEntries[0] = xEntry;
                                            vector2Entry.vectorEntries[1] = yEntry;

                                            insEntry.insComponent.entries.add(vector2Entry);
                                        }
                                    } else if (variable.type == Variable.Type.File) {
                                        // The file picker row edits the path kept in str_value.
                                        insEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                                            @Override
                                            public void set(Variable value) {
                                                if(value != null){
                                                    variable.str_value = value.str_value;
                                                }
                                            }

                                            @Override
                                            public Variable get() {
                                                return new Variable("temp", variable.str_value);
                                            }
                                        }, variable.name,
                                                InsEntry.Type.InputFile, ""));
                                    } else if (variable.type == Variable.Type.Color) {
                                        // The setter copies intColor into the existing ColorINT,
                                        // or creates a new one if the variable has none.
                                        insEntry.insComponent.entries.add(new InsEntry(new InsEntryCallBack() {
                                            @Override
                                            public void set(Variable value) {
                                                if(value != null){
                                                    if(variable.color_value != null){
                                                        variable.color_value.intColor = value.color_value.intColor;
                                                    }else{
                                                        variable.color_value = new ColorINT(value.color_value.intColor);
                                                    }
                                                }
                                            }

                                            @Override
                                            public Variable get() {
                                                // Without a stored color, the getter returns a new
                                                // ColorINT with all four components at 255. It does
                                                // not store this in the variable.
                                                if(variable.color_value != null){
                                                    return new Variable("temp", variable.color_value);
                                                }else{
                                                    return new Variable("temp", new ColorINT(255, 255, 255, 255));
                                                }

                                            }
                                        }, variable.name,
                                                InsEntry.Type.Color, context));
                                    }
                                }
                            }
                        }
                        // A script is listed only if its name is non-null and non-empty; otherwise
                        // one of the two errors below is logged and the script is left out.
                        entries.add(insEntry);
                    } else {
                        Core.console.LogError("Internal error, empty script name");
                    }
                } else {
                    Core.console.LogError("Internal error, null script name");
                }
            }
        }

        // Add button. Pressing it opens a file selector limited to script formats, and the chosen
        // file is loaded and queued. The int_value of the value passed to set is later used as the
        // inspector position to refresh.
        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                FileSelector.show(FormatDictionaries.SCRIPT, context, new SelectorInterface() {
                    @Override
                    public void select(PFile pFile) {
                        if(context != null && pFile != null){
                            String path = pFile.getPath();
                            NodeScript scriptt = null;

                            try {

                                // The file suffix picks the parser. A ".ns" path is read as
                                // NodeScript JSON, and any other path reads the compiled file at
                                // the same path with "c" appended and takes its first script. If
                                // that file has no scripts, nothing is queued.
                                if (path.endsWith(".ns")){
                                    scriptt = new Gson().fromJson(Core.classExporter.loadJson(path, context) , NodeScript.class);
                                    if(scriptt!=null) scriptt.type = NodeScript.Type.NodeScript;
                                }else{
                                    MSCompiled msCompiled = new Gson().fromJson(Core.classExporter.loadJson(path+"c", context) , MSCompiled.class);
                                    if(msCompiled != null && msCompiled.scripts != null && msCompiled.scripts.size() > 0){
                                        scriptt = msCompiled.scripts.get(0);
                                        scriptt.type = NodeScript.Type.MagicScript;
                                    }
                                }

                                if(scriptt != null) {
                                    // Splits at the last "/". For example, "/proj/Scripts/move.ns"
                                    // gives folder "/proj/Scripts" and fileName "move.ns", the
                                    // same pair reloadScripts later passes to loadJson.
                                    scriptt.folder = path.substring(0, path.lastIndexOf("/"));
                                    scriptt.fileName = path.substring(path.lastIndexOf("/") + 1);
                                    // A newly added script always starts enabled.
                                    scriptt.enabled = true;

                                    // Queued only. runToAdd on the next update attaches it and
                                    // creates its saved entry.
                                    ToAddScripts.add(scriptt);
                                }

                                // The refresh is posted even when nothing was queued, but not
                                // after a JSON syntax error, because the throw skips it.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(value != null && Core.editor.inspectorToCore!=null) Core.editor.inspectorToCore.refreshObject(value.int_value);
                                    }
                                },200);

                            } catch (JsonSyntaxException e) {
                                // Only malformed JSON is caught. In that case the script is not
                                // queued and the inspector is not refreshed.
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }

            @Override
            public Variable get() {
                // The button carries no value, so get returns null.
                return null;
            }
        }, context.getResources().getString(R.string.activity_editor_inspector_nodebehaviour_addscript), InsEntry.Type.Button));

        return entries;
    }

    /**
     * Builds one component per loaded script with a non-empty name and stores it on the script. A
     * null scripts list gives an empty result.
     */
    public List<InsComponent> getScripts(Context context) {
        List<InsComponent> components = new LinkedList<>();

        if(scripts != null) {
            int index = 0;
            for (final NodeScript script : scripts) {

                if(script != null)
                    if(script.fileName != null)
                        if(!script.fileName.equals("")){

                            // index is the script's position in scripts, and
                            // getInsComponentFromScript uses that same position to read the
                            // matching saved entry.
                            InsComponent component = getInsComponentFromScript(context, index, script);
                            components.add(component);
                            script.insComponent = component;
                        }

                // The counter also advances for skipped slots, so it keeps matching
                // attachedScriptsNames. For example, if slot 0 is null, the script in slot 1 still
                // uses entry 1.
                index++;
            }
        }

        return components;
    }

    /**
     * Builds the inspector component for one script. index must be a valid position in
     * attachedScriptsNames, because that entry supplies the editor. Unlike getInspectorEntries,
     * this method creates missing Vector3, Vector2 and Color values before building their rows, so
     * every visible variable of those types gets a row and the setters have an object to write
     * into. Int and String rows use the single-line types here.
     */
    public InsComponent getInsComponentFromScript(Context context, int index, final NodeScript script){
        InsComponent component =  new InsComponent(script.fileName, script.enabled, new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if(value != null)
                    script.enabled = value.booolean_value;
            }

            @Override
            public Variable get() {
                return new Variable("", script.enabled);
            }
        }, attachedScriptsNames.get(index).getEditor(), new InsComponentCallbacks() {
            @Override
            public boolean longClicked(View v, Context context, int adapterPosition) {
                // Confirming only queues the deletion and closes the dialog, with no progress
                // state or refresh. The inspector sees the change after the next update's
                // runToAdd.
                final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                dialog
                        .setTitleText("Delete " + script.fileName + "?")
                        .setContentText("You will lost it")
                        .setConfirmText("Do it")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                ToDeleteScripts.add(script);
                                dialog.dismissWithAnimation();
                            }
                        })
                        .setCancelText("Cancel")
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                dialog.dismissWithAnimation();
                            }
                        })
                        .show();
                return true;
            }
        });
        component.topbarColor = R.color.inspector_nodebehaviour_script;

        // Same mapping from variable type to row as in getInspectorEntries, with the same skipping
        // of null and hidden variables.
        for (final Variable variable : script.global_variables) {
            if (variable != null) {
                if (!variable.hideInProperties) {

                    if (variable.type == Variable.Type.Boolean) {
                        component.entries.add(
                                new InsEntry(new InsEntryCallBack() {
                                    @Override
                                    public void set(Variable value) {
                                        if(value != null){

                                            variable.booolean_value = value.booolean_value;
                                        }
                                    }

                                    @Override
                                    public Variable get() {
                                        // As in getInspectorEntries, reading a null Boolean stores
                                        // false in it.
                                        if (variable.booolean_value == null)
                                            variable.booolean_value = false;
                                        return new Variable("temp", variable.booolean_value ? "true" : "false");
                                    }

                                }, variable.name,
                                        InsEntry.Type.SingleLineBoolean));
                    } else if (variable.type == Variable.Type.Float) {
                        component.entries.add(
                                new InsEntry(new InsEntryCallBack() {
                                    @Override
                                    public void set(Variable value) {
                                        if(value != null){
                                            variable.float_value = value.float_value;
                                        }
                                    }

                                    @Override
                                    public Variable get() {
                                        return new Variable("temp", "" + variable.float_value);
                                    }
                                }, variable.name,
                                        InsEntry.Type.SLFloat));
                    } else if (variable.type == Variable.Type.Int) {
                        component.entries.add(new InsEntry(new InsEntryCallBack() {
                            @Override
                            public void set(Variable value) {
                                if(value != null){
                                    variable.int_value = value.int_value;
                                }
                            }

                            @Override
                            public Variable get() {
                                return new Variable("temp", "" + variable.int_value);
                            }
                        }, variable.name,
                                InsEntry.Type.SLInt));
                    } else if (variable.type == Variable.Type.String) {
                        component.entries.add(new InsEntry(new InsEntryCallBack() {
                            @Override
                            public void set(Variable value) {
                                if(value != null){
                                    variable.str_value = value.str_value;
                                }
                            }

                            @Override
                            public Variable get() {
                                return new Variable("temp", variable.str_value);
                            }
                        }, variable.name,
                                InsEntry.Type.SLString));
                    } else if (variable.type == Variable.Type.Vector3) {

                        // Creating the vector here means it exists before any setter runs. The
                        // getters still return "0" if it is later cleared.
                        if (variable.vector3_value == null)
                            variable.vector3_value = new Vector3();

                        InsEntry vector3Entry = new InsEntry(variable.name,
                                InsEntry.Type.Vector, new InsEntry[3]);

                        // Vector parts use lowercase labels and the wrapping single-line float
                        // type.
                        InsEntry xEntry = new InsEntry(new InsEntryCallBack() {
                            @Override
                            public void set(Variable value) {
                                if(value != null){
                                    variable.vector3_value.x = value.float_value;
                                }
                            }

                            @Override
                            public Variable get() {
                                if(variable.vector3_value != null)
                                    return new Variable("", "" + variable.vector3_value.x);
                                return new Variable("", "0");
                            }
                        }, "x", InsEntry.Type.SLFloatWrap);
                        InsEntry yEntry = new InsEntry(new InsEntryCallBack() {
                            @Override
                            public void set(Variable value) {
                                if(value != null){
                                    variable.vector3_value.y = value.float_value;
                                }
                            }

                            @Override
                            public Variable get() {
                                if(variable.vector3_value != null)
                                    return new Variable("", "" + variable.vector3_value.y);
                                return new Variable("", "0");
                            }
                        }, "y", InsEntry.Type.SLFloatWrap);
                        InsEntry zEntry = new InsEntry(new InsEntryCallBack() {
                            @Override
                            public void set(Variable value) {
                                if(value != null){
                                    variable.vector3_value.z = value.float_value;
                                }
                            }

                            @Override
                            public Variable get() {
                                if(variable.vector3_value != null)
                                    return new Variable("", "" + variable.vector3_value.z);
                                return new Variable("", "0");
                            }
                        }, "z", InsEntry.Type.SLFloatWrap);

                        vector3Entry.vectorEntries[0] = xEntry;
                        vector3Entry.vectorEntries[1] = yEntry;
                        vector3Entry.vectorEntries[2] = zEntry;

                        component.entries.add(vector3Entry);
                    } else if (variable.type == Variable.Type.Vector2) {

                        if (variable.vector2_value == null)
                            variable.vector2_value = new Vector2();

                        InsEntry vector2Entry = new InsEntry(variable.name,
                                InsEntry.Type.Vector, new InsEntry[2]);

                        InsEntry xEntry = new InsEntry(new InsEntryCallBack() {
                            @Override
                            public void set(Variable value) {
                                if(value != null){
                                    variable.vector2_value.x = value.float_value;
                                }
                            }

                            @Override
                            public Variable get() {
                                if (variable.vector2_value != null)
                                    return new Variable("", "" + variable.vector2_value.x);
                                return new Variable("", "0");
                            }
                        }, "x", InsEntry.Type.SLFloatWrap);
                        InsEntry yEntry = new InsEntry(new InsEntryCallBack() {
                            @Override
                            public void set(Variable value) {
                                if(value != null){
                                    variable.vector2_value.y = value.float_value;
                                }
                            }

                            @Override
                            public Variable get() {
                                if (variable.vector2_value != null)
                                    return new Variable("", "" + variable.vector2_value.y);
                                return new Variable("", "0");
                            }
                        }, "y", InsEntry.Type.SLFloatWrap);

                        vector2Entry.vectorEntries[0] = xEntry;
                        vector2Entry.vectorEntries[1] = yEntry;

                        component.entries.add(vector2Entry);
                    } else if (variable.type == Variable.Type.File) {
                        component.entries.add(new InsEntry(new InsEntryCallBack() {
                            @Override
                            public void set(Variable value) {
                                if(value != null){
                                    variable.str_value = value.str_value;
                                }
                            }

                            @Override
                            public Variable get() {
                                return new Variable("temp", variable.str_value);
                            }
                        }, variable.name,
                                InsEntry.Type.InputFile, ""));
                    } else if (variable.type == Variable.Type.Color) {
                        // A missing color is created once, here, so the setter can copy into
                        // color_value and the getter never returns a null color.
                        if (variable.color_value == null) {
                            variable.color_value = new ColorINT();
                        }

                        component.entries.add(new InsEntry(new InsEntryCallBack() {
                            @Override
                            public void set(Variable value) {
                                if(value != null){
                                    // The setter copies only intColor into the variable's existing
                                    // object.
                                    variable.color_value.intColor = value.color_value.intColor;
                                }
                            }

                            @Override
                            public Variable get() {
                                return new Variable("temp", variable.color_value);
                            }
                        }, variable.name,
                                InsEntry.Type.Color, context));
                    }
                }
            }
        }

        // getScripts also stores the component on the script, so either caller leaves
        // script.insComponent pointing at the latest component.
        script.insComponent = component;
        return component;
    }

    /**
     * The copy holds cloned saved entries and no loaded scripts, so it loads its own NodeScript
     * objects from files on its first update.
     */
    public ObjectScripts clone(Engine engine, Context context) {
        ObjectScripts objectScripts_components = new ObjectScripts();
        objectScripts_components.attachedScriptsNames = cloneScripts();

        return objectScripts_components;
    }

    /**
     * Clones each non-null saved entry. A null list gives an empty result, and an entry whose
     * lookup throws is skipped after its stack trace is printed.
     */
    private List<AttachedScripts> cloneScripts() {
        List<AttachedScripts> scriptNames = new LinkedList<>();

        if (attachedScriptsNames != null)
            for (int a = 0; a < attachedScriptsNames.size(); a++) {
                AttachedScripts script = null;
                try {
                    script = attachedScriptsNames.get(a);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (script != null) scriptNames.add(script.clone());
            }

        return scriptNames;
    }

    /**
     * Creates the list on first use if it is null, so callers always get a list.
     */
    public ArrayList<ScriptChangeListener> getScriptChangeListeners() {
        return scriptChangeListeners == null ? scriptChangeListeners = new ArrayList<>() : scriptChangeListeners;
    }

    //Event callers -----------------------------------------------------------

    private void runToAdd() {
        // Additions are applied before deletions. A script that is added and deleted before the
        // same update is therefore attached first, so the delete step can find its index and
        // remove both its script and its saved entry.
        if(ToAddScripts.size()>0){
            // The reference to this object is kept for reloadBehaviours, because inside the
            // anonymous class this refers to the Interator.
            final ObjectScripts s = this;
            //Adding

            new ListInterator().interate(ToAddScripts, new Interator() {
                @Override
                public void onObject(Object o, int i) {
                    NodeScript nodeScript = (NodeScript) o;
                    // The new saved entry is built from the script's current folder, name, enabled
                    // flag and variable list, and both lists grow by one together. This keeps
                    // position i in scripts matched with position i in attachedScriptsNames.
                    attachedScriptsNames.add(new AttachedScripts(nodeScript.folder,
                            nodeScript.fileName,
                            nodeScript.enabled,
                            nodeScript.global_variables));
                    scripts.add(nodeScript);
                    // Each script is prepared through its own reloadBehaviours and getUpdateFunc
                    // before listeners are told about it.
                    nodeScript.reloadBehaviours(s, nodeScript.type);
                    nodeScript.getUpdateFunc();

                    if (scriptChangeListeners != null) {
                        for (ScriptChangeListener listener : scriptChangeListeners) {
                            if(listener != null)
                                listener.onAdded(nodeScript, scripts.size() - 1);
                        }
                    }
                }

                @Override
                public void onNull(int i) {
                }
            });

            // The queue is cleared only after the whole batch has been handled.
            ToAddScripts.clear();
        }

        if (ToDeleteScripts.size() > 0) {
            //Deleting

            new ListInterator().interate(ToDeleteScripts, new Interator() {
                @Override
                public void onObject(Object o, int i) {
                    NodeScript s = (NodeScript) o;
                    // The index is read before the removal, because the saved entry at that same
                    // position must go too. A script no longer in scripts gives -1, which makes
                    // remove(-1) throw. The exception is caught and printed, and the lists are
                    // left as they were.
                    int index = scripts.indexOf(s);

                    try {
                        scripts.remove(s);
                        attachedScriptsNames.remove(index);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Listeners are notified for every queued script, whether or not the removal
                    // above succeeded.
                    if (scriptChangeListeners != null) {
                        for (ScriptChangeListener listener : scriptChangeListeners) {
                            if(listener != null){
                                listener.onRemoved(s);
                            }
                        }
                    }
                }

                @Override
                public void onNull(int i) {

                }
            });

            // Cleared after the batch, so deletions queued during it are not applied in this pass.
            ToDeleteScripts.clear();
        }
    }

    /**
     * Scripts of the Plugin type are only reported on standard output, never run. For any other
     * script, each GameObject variable whose object reports isGarbage is set to null first, so Run
     * sees null instead of a discarded object.
     */
    private void executeScript(NodeScript script, Engine engine, Context context, boolean isInGameMode)  {

        if (script.type == NodeScript.Type.Plugin) {
            System.out.println("Node behaviour cant run plugins");
        } else {

            for (Variable variable : script.global_variables) {
                if (variable != null) {
                    if (variable.type == Variable.Type.GameObject) {
                        if (variable.gameObject_value != null) {
                            if (variable.gameObject_value.isGarbage()) {
                                variable.gameObject_value = null;

                            }
                        }
                    }
                }
            }

            // isInGameMode is true from update and false from disabledUpdate.
            script.Run(engine, context, isInGameMode);
        }
    }

    //Easy Calls
    public void callFunction(final String functionName, final List<Variable> callEntries, final Engine engine, final Context context){
        // Runs every function named functionName in every loaded script, in list order. Nothing
        // happens when no scripts are loaded.
        if(scripts.size() > 0){
            // Every function whose name matches runs, including several in one script, and each
            // receives the same callEntries list.
            new ListInterator().interate(scripts, new Interator() {
                @Override
                public void onObject(Object o, int i) {
                    NodeScript s = (NodeScript) o;

                    for(Function function : s.functions)
                        if(function != null)
                            if(function.name.equals(functionName)) function.run(callEntries, engine, context);
                }

                @Override
                public void onNull(int i) {
                }
            });
        }
    }

    //Utils ::----------

    public void reloadScripts(final Context context) {
        // Reads every saved entry, loads its script file and queues it. Both lists are then
        // emptied, so runToAdd rebuilds them together from what actually loaded. An entry whose
        // file fails to load is not queued, so it disappears from attachedScriptsNames. If a file
        // fails to parse, nothing is queued or cleared, and the load is retried on the next update.
        if(attachedScriptsNames == null) attachedScriptsNames = new ArrayList<>();
        // Holds only the scripts this call queues, so a failed load can remove exactly those from
        // ToAddScripts and leave scripts queued earlier by the add button in place.
        final List<NodeScript> queued = new LinkedList<>();
        // Reset for this attempt. Either catch below can set it, and the update methods read it
        // afterwards.
        reloadFailed = false;

        new ListInterator().interate(attachedScriptsNames, new Interator() {
            @Override
            public void onObject(Object o, int index) {
                AttachedScripts attachedScripts = (AttachedScripts) o;

                NodeScript script = null;

                // Same suffix rule as the add button. A saved ".ns" file is read directly, and any
                // other name reads the compiled file named fileName plus "c" in the same folder.
                if(attachedScripts.fileName.endsWith(".ns")){
                    try {
                        // A JSON syntax error leaves script null, and the whole load is retried later.
                        script = new Gson().fromJson(Core.classExporter.loadJson(attachedScripts.folder, attachedScripts.fileName, context) , NodeScript.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        reloadFailed = true;
                    }
                    // Nothing is queued for a file that parsed to null, so its entry is dropped
                    // when the lists are cleared below.
                    if(script!=null) script.type = NodeScript.Type.NodeScript;
                }else{
                    MSCompiled msCompiled = null;
                    try {
                        msCompiled = new Gson().fromJson(Core.classExporter.loadJson(attachedScripts.folder, attachedScripts.fileName+"c", context) , MSCompiled.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        reloadFailed = true;
                    }
                    // If the compiled file has no scripts, nothing is queued, and the entry is
                    // dropped like an unloaded file.
                    if(msCompiled != null && msCompiled.scripts != null && msCompiled.scripts.size() > 0){
                        script = msCompiled.scripts.get(0);
                        script.type = NodeScript.Type.MagicScript;
                    }
                }

                if (script != null) {
                    // The folder, name and enabled state come from the saved entry, so runToAdd
                    // can rebuild the same entry from the script alone.
                    script.folder = attachedScripts.folder;
                    script.fileName = attachedScripts.fileName;
                    script.enabled = attachedScripts.enabled;

                    //Ignoring the system variables
                    for(Variable sVariable : script.global_variables) {
                        // Hidden variables and the three names listed are skipped. For each other
                        // variable, mergeVariables is called with every saved variable that has
                        // the same name and the same type.
                        if (!sVariable.hideInProperties)
                            if (!sVariable.name.equals("JAVARuntime"))
                                if (!sVariable.name.equals("MyObject"))
                                    if (!sVariable.name.equals("Math")) {
                                        for (Variable aVariable : attachedScripts.global_variables)
                                            if (sVariable.name.equals(aVariable.name))
                                                if(sVariable.type == aVariable.type)
                                                    sVariable = VariableUtils.mergeVariables(sVariable, aVariable);
                            }
                    }

                    // Each loaded script goes into both the shared queue and this call's own
                    // record.
                    ToAddScripts.add(script);
                    queued.add(script);
                }
            }

            @Override
            public void onNull(int i) {
            }
        });

        // On a parse failure, this call's additions are withdrawn and both lists are left
        // untouched, so the next update retries with every saved entry still present.
        if (reloadFailed) {
            ToAddScripts.removeAll(queued);
            return;
        }

        // Safe to clear only now, because each queued script already carries everything runToAdd
        // needs to rebuild its entry, and runToAdd refills both lists in step on the same update.
        attachedScriptsNames.clear();
        scripts.clear();
    }

    /**
     * Nulls are stripped after the add, so passing null leaves the list unchanged.
     */
    public void addScriptChangeListener(final ScriptChangeListener listener) {

        getScriptChangeListeners().add(listener);

        try{
            scriptChangeListeners.removeAll(Collections.singleton(null));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes one occurrence of the listener if present, then strips any nulls.
     */
    public void removeScriptChangeListener(ScriptChangeListener listener) {
        if (getScriptChangeListeners().contains(listener)) scriptChangeListeners.remove(listener);

        try{
            scriptChangeListeners.removeAll(Collections.singleton(null));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each loaded script gets TurnGarbage, and then scripts is set to null. After this, the update
     * methods iterate a null list, so this object must not be updated again.
     */
    public void turnGarbage(Engine engine, final Context context) {
        if(scripts != null) {
            for (NodeScript script : scripts) if (script != null) script.TurnGarbage();
            scripts.clear();
        }

        scripts = null;
    }

    //serializer

    public JsonElement serialize(Context c){
        // Uses the shared builder from classExporter. The transient script lists do not appear in
        // the resulting tree.
        JsonElement element = Core.classExporter.getBuilder().toJsonTree(this);
        JsonObject object = (JsonObject) element;

        return element;
    }


    //Serialization

    public static ObjectScripts deserialize(String data){
        // Malformed JSON throws from fromJson. When the builder returns null instead, a fresh
        // empty instance is returned, so callers never get null.
        ObjectScripts objectScripts = Core.classExporter.getBuilder().fromJson(data, ObjectScripts.class);
        if(objectScripts == null) objectScripts = new ObjectScripts();

        return objectScripts;
    }
}
