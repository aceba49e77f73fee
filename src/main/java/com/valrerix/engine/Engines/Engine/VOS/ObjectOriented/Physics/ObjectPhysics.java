/*
 * Gives a game object one physics controller (static body, rigid body, area trigger, force field,
 * or none) plus an optional vehicle modifier, and forwards the engine's per-frame calls to them
 * only while the object is its own master parent. Swaps are deferred: the editor toggles and
 * script calls only record a pending controller or vehicle, and runSchedules later applies it,
 * releases the old component and refreshes the inspector if the object is selected.
 * getInspectorEntries builds the editor panels, and initInterpreteList publishes the
 * script-visible members and constructor. serialize and deserialize use the shared Gson builder
 * plus a "type" property so the concrete controller class can be rebuilt.
 */
package com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.Caller;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerInterface;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CallerPL;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectPhysics implements Serializable {

    /**
     * Script-visible member table, filled by initInterpreteList; it stays null until that runs.
     */
    public static CD[] dictionary;
    /**
     * Script constructor table, rebuilt from scratch by each call to getConstructors.
     */
    public static List<CD> constructors;

    /**
     * The vehicle modifier is independent of the controller type and may be null, meaning no
     * vehicle.
     */
    @Expose
    private VehiclePhysics vehiclePhysics;
    /**
     * Current controller; null means physics is disabled, which getType reports as Type.Disabled.
     */
    @Expose
    private PhysicsController physicsController;

    /**
     * Cached runtime wrapper, created lazily by toJAVARuntime so every caller gets the same
     * instance.
     */
    JAVARuntime.ObjectPhysics run;

    /**
     * Pending-change flags set by changePhysicsTo and changeVehicleTo and consumed by
     * runSchedules.
     */
    private boolean scheduleChange = false;
    private boolean scheduleChangeVehicle = false;

    /**
     * Pending replacements; null is a valid pending value and means remove the component.
     */
    private transient PhysicsController changePhysics;
    private transient VehiclePhysics changeVehicle;

    public ObjectPhysics() {
    }

    /**
     * Builds the component around an existing controller directly, with no scheduling and no
     * vehicle.
     */
    public ObjectPhysics(PhysicsController physicsController) {
        this.physicsController = physicsController;
    }

    /**
     * The engine's frame loop calls these with the object only; they run on Core's engine and the
     * app context.
     */
    public void update(GameObject gameobject) {
        update(gameobject, Core.engine, Main.getContext());
    }

    public void disabledUpdate(GameObject gameobject) {
        disabledUpdate(gameobject, Core.engine, Main.getContext());
    }

    public void runSchedules(GameObject gameobject) {
        runSchedules(gameobject, Core.engine, Main.getContext());
    }

    /**
     * Only the root of a hierarchy (masterParent pointing to itself) simulates; a parented object
     * has its components disabled each frame, so physics on a child is switched off for as long as
     * it stays attached.
     */
    public void update(GameObject gameobject, Engine engine, Context context) {
        if (gameobject.masterParent == gameobject) {
            if (physicsController != null) physicsController.update(gameobject, engine, context);
            if (vehiclePhysics != null) vehiclePhysics.update(gameobject, engine, context);
        } else {
            if (physicsController != null) {
                physicsController.disable();
            }

            if (vehiclePhysics != null) {
                vehiclePhysics.disable(engine);
            }
        }
    }

    /**
     * Same root-only rule as update, but forwards to disabledUpdate, which is the path used when
     * the object is not active.
     */
    public void disabledUpdate(GameObject gameobject, Engine engine, Context context) {
        if (gameobject.masterParent == gameobject) {
            if (physicsController != null) physicsController.disabledUpdate(gameobject, engine, context);
            if (vehiclePhysics != null) vehiclePhysics.disabledUpdate(gameobject, engine, context);
        } else {
            if (physicsController != null) {
                physicsController.disable();
            }

            if (vehiclePhysics != null) {
                vehiclePhysics.disable(engine);
            }
        }
    }

    /**
     * Applies changes queued since the last call; the old controller is passed to turnGarbage and
     * the old vehicle is disabled before the fields are replaced. A queued null therefore just
     * removes the component.
     */
    public void runSchedules(GameObject gameobject, Engine engine, Context context) {

        // Set when either swap happens, so the inspector is refreshed at most once even if both
        // change.
        boolean notify = false;

        if (scheduleChange) {
            if (physicsController != null) {
                physicsController.turnGarbage(engine, context);
            }
            physicsController = changePhysics;
            scheduleChange = false;
            notify = true;
        }

        if (scheduleChangeVehicle) {
            if (vehiclePhysics != null) {
                vehiclePhysics.disable(engine);
            }

            vehiclePhysics = changeVehicle;
            // The vehicle slot is cleared after use, so a later flag would install null rather
            // than a stale vehicle.
            changeVehicle = null;
            scheduleChangeVehicle = false;
            notify = true;
        }

        // Re-selecting the same object makes the inspector rebuild its panels, so the UI shows the
        // new component set.
        if (notify && Core.editor.inspectorConfig.selectedGameObject == gameobject) Core.eventListeners.selectGameObject(Core.editor.inspectorConfig.selectedGameObject);
    }

    /**
     * Post-physics step, again only for root objects; unlike update, a child gets no disable call
     * here.
     */
    public void posPhysics(GameObject gameobject, Engine engine, Context context) {
        if (gameobject.masterParent == gameobject) {
            if (physicsController != null) physicsController.posPhysic(engine, context);
            if (vehiclePhysics != null) vehiclePhysics.posPhysic(engine, context);
        }
    }

    /**
     * Builds one panel per controller type in the fixed order static, rigid, area trigger, force
     * field, followed by a "Modifiers" label and the vehicle panel. The active type's slot holds
     * its full editor, and every other type gets an empty collapsed toggle. Returns an empty list
     * when context is null.
     */
    public List<InsEntry> getInspectorEntries(final Context context) {
        List<InsEntry> list = new LinkedList<>();

        if (context == null) {
            return list;
        }

        if (physicsController != null) {
            // Each of the four blocks follows the same pattern: if the current type differs, a
            // placeholder is added, otherwise the live controller's panel is added in its place,
            // so the active component keeps its position in the list.
            if (physicsController.getType() != PhysicsController.Type.Staticbody) {

                // Placeholder toggle whose get() always reports off. Switching it on queues a
                // fresh Staticbody through changePhysicsTo, so nothing changes until runSchedules
                // runs.
                InsEntry insEntry = new InsEntry(new InsComponent(new Staticbody().getTittle(), false, new InsEntryCallBack() {
                    @Override
                    public void set(Variable value) {
                        if (value != null && value.booolean_value)
                            changePhysicsTo(new Staticbody());
                    }

                    @Override
                    public Variable get() {
                        return new Variable("", false);
                    }
                }, new Editor()));

                insEntry.insComponent.topbarColor = R.color.interface_panel;

                // Placeholders get an empty entry list because an inactive type has no fields to
                // edit.
                insEntry.insComponent.entries = new LinkedList<>();
                list.add(insEntry);
            } else {
                // Active type: inflatePhysicsComp adds the expanded panel with the controller's
                // own editor and fields.
                list.add(inflatePhysicsComp(context));
            }

            if (physicsController.getType() != PhysicsController.Type.Rigidbody) {
                InsEntry insEntry = new InsEntry(new InsComponent(new Rigidbody().getTittle(), false, new InsEntryCallBack() {
                    @Override
                    public void set(Variable value) {
                        if (value != null && value.booolean_value)
                            changePhysicsTo(new Rigidbody());
                    }

                    @Override
                    public Variable get() {
                        return new Variable("", false);
                    }
                }, new Editor()));

                insEntry.insComponent.topbarColor = R.color.interface_panel;

                insEntry.insComponent.entries = new LinkedList<>();
                list.add(insEntry);
            } else {
                list.add(inflatePhysicsComp(context));
            }

            if (physicsController.getType() != PhysicsController.Type.AreaTrigger) {
                InsEntry insEntry = new InsEntry(new InsComponent(new AreaTrigger().getTittle(), false, new InsEntryCallBack() {
                    @Override
                    public void set(Variable value) {
                        if (value != null && value.booolean_value)
                            changePhysicsTo(new AreaTrigger());
                    }

                    @Override
                    public Variable get() {
                        return new Variable("", false);
                    }
                }, new Editor()));

                insEntry.insComponent.topbarColor = R.color.interface_panel;

                insEntry.insComponent.entries = new LinkedList<>();
                list.add(insEntry);
            } else {
                list.add(inflatePhysicsComp(context));
            }

            if (physicsController.getType() != PhysicsController.Type.ForceField) {
                InsEntry insEntry = new InsEntry(new InsComponent(new ForceField().getTittle(), false, new InsEntryCallBack() {
                    @Override
                    public void set(Variable value) {
                        if (value != null && value.booolean_value)
                            changePhysicsTo(new ForceField());
                    }

                    @Override
                    public Variable get() {
                        return new Variable("", false);
                    }
                }, new Editor()));

                insEntry.insComponent.topbarColor = R.color.interface_panel;

                insEntry.insComponent.entries = new LinkedList<>();
                list.add(insEntry);
            } else {
                list.add(inflatePhysicsComp(context));
            }
        } else {
            // With no controller, all four types are offered as off toggles; turning one on queues
            // that type.
            InsEntry staticbodyEntry = new InsEntry(new InsComponent(new Staticbody().getTittle(), false, new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null && value.booolean_value)
                        changePhysicsTo(new Staticbody());
                }

                @Override
                public Variable get() {
                    return new Variable("", false);
                }
            }, new Editor()));

            staticbodyEntry.insComponent.topbarColor = R.color.interface_panel;

            staticbodyEntry.insComponent.entries = new LinkedList<>();
            list.add(staticbodyEntry);

            InsEntry rigidbodyEntry = new InsEntry(new InsComponent(new Rigidbody().getTittle(), false, new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null && value.booolean_value)
                        changePhysicsTo(new Rigidbody());
                }

                @Override
                public Variable get() {
                    return new Variable("", false);
                }
            }, new Editor()));

            rigidbodyEntry.insComponent.topbarColor = R.color.interface_panel;

            rigidbodyEntry.insComponent.entries = new LinkedList<>();
            list.add(rigidbodyEntry);

            InsEntry areaTriggerEntry = new InsEntry(new InsComponent(new AreaTrigger().getTittle(), false, new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null && value.booolean_value)
                        changePhysicsTo(new AreaTrigger());
                }

                @Override
                public Variable get() {
                    return new Variable("", false);
                }
            }, new Editor()));

            areaTriggerEntry.insComponent.topbarColor = R.color.interface_panel;

            areaTriggerEntry.insComponent.entries = new LinkedList<>();
            list.add(areaTriggerEntry);

            InsEntry forceFieldEntry = new InsEntry(new InsComponent(new ForceField().getTittle(), false, new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null && value.booolean_value)
                        changePhysicsTo(new ForceField());
                }

                @Override
                public Variable get() {
                    return new Variable("", false);
                }
            }, new Editor()));

            forceFieldEntry.insComponent.topbarColor = R.color.interface_panel;

            forceFieldEntry.insComponent.entries = new LinkedList<>();
            list.add(forceFieldEntry);
        }

        // Text-only entry that separates the controller choices from the vehicle modifier.
        list.add(new InsEntry("\n" + new MLString("Modifiers", "Modificadores").toString(), 14));

        if (vehiclePhysics != null) {
            // Existing vehicle: shown as switched on with its own editor and entries. Switching it
            // off queues removal via changeVehicleTo(null).
            InsEntry vehicleEntry = new InsEntry(new InsComponent(vehiclePhysics.getTittle(), true, new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null && !value.booolean_value) {
                        changeVehicleTo(null);
                    }
                }

                @Override
                public Variable get() {
                    return new Variable("", true);
                }
            }, vehiclePhysics.getEditor()));

            vehicleEntry.insComponent.topbarColor = vehiclePhysics.getInspectorColor();

            vehicleEntry.insComponent.entries.addAll(vehiclePhysics.getInspectorEntries(context));

            list.add(vehicleEntry);
        } else {
            // No vehicle: an off placeholder that queues a new default VehiclePhysics when
            // switched on.
            InsEntry vehicleEntry = new InsEntry(new InsComponent(new VehiclePhysics().getTittle(), false, new InsEntryCallBack() {
                @Override
                public void set(Variable value) {
                    if (value != null && value.booolean_value)
                        changeVehicleTo(new VehiclePhysics());
                }

                @Override
                public Variable get() {
                    return new Variable("", false);
                }
            }, new Editor()));

            vehicleEntry.insComponent.topbarColor = R.color.interface_panel;

            vehicleEntry.insComponent.entries = new LinkedList<>();
            list.add(vehicleEntry);
        }

        return list;
    }

    /**
     * Needs a non-null physicsController, which both callers guarantee by calling it only when
     * that type matches. The panel reports itself on, and switching it off queues
     * changePhysicsTo(null), which disables physics at the next runSchedules.
     */
    public InsEntry inflatePhysicsComp(Context context) {
        InsEntry insEntry = new InsEntry(new InsComponent(physicsController.getTittle(), true, new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null && !value.booolean_value) {
                    changePhysicsTo(null);
                }
            }

            @Override
            public Variable get() {
                return new Variable("", true);
            }
        }, physicsController.getEditor()));

        // The header colour comes from the controller, while inactive placeholders use the plain
        // panel colour.
        insEntry.insComponent.topbarColor = physicsController.getColor();

        insEntry.insComponent.entries.addAll(physicsController.getInspectorEntries(context));

        return insEntry;
    }

    /**
     * Copies the controller via its clone(engine, context) and the vehicle via clone(). The copy
     * starts with no pending changes and no cached runtime wrapper, because it is built with the
     * empty constructor.
     */
    public ObjectPhysics clone(Engine engine, Context context) {
        final ObjectPhysics objectPhysics = new ObjectPhysics();
        if (physicsController != null) objectPhysics.physicsController = physicsController.clone(engine, context);

        if (vehiclePhysics != null) objectPhysics.vehiclePhysics = vehiclePhysics.clone();

        return objectPhysics;
    }

    /**
     * Releases only the controller and leaves the vehicle field untouched.
     */
    public void turnGarbage(Engine engine, Context context) {
        if (physicsController != null) {
            physicsController.turnGarbage(engine, context);
        }
        physicsController = null;
    }

    public PhysicsController.Type getType() {
        if (physicsController == null) {
            return PhysicsController.Type.Disabled;
        } else {
            return physicsController.getType();
        }
    }

    /**
     * Maps the type to the name written as "type" by serialize and read back by deserialize. Null
     * gives "Disabled", and an enum constant outside the five listed gives "Invalid type".
     */
    public String getTypeName() {
        PhysicsController.Type type = null;

        if (physicsController == null) {
            type = PhysicsController.Type.Disabled;
        } else {
            type = physicsController.getType();
        }

        switch (type) {
            case Disabled:
                return "Disabled";
            case Staticbody:
                return "Staticbody";
            case Rigidbody:
                return "Rigidbody";
            case AreaTrigger:
                return "AreaTrigger";
            case ForceField:
                return "ForceField";
        }

        return "Invalid type";
    }

    public VehiclePhysics getVehiclePhysics() {
        return vehiclePhysics;
    }

    public void setVehiclePhysics(VehiclePhysics vehiclePhysics) {
        this.vehiclePhysics = vehiclePhysics;
    }

    public PhysicsController getPhysicsController() {
        return physicsController;
    }

    /**
     * Returns the controller, or null when physics is disabled.
     */
    public PhysicsController getActivePhysicsController() {
        if (physicsController != null) {
            return physicsController;
        }

        return null;
    }

    public void setPhysicsController(PhysicsController physicsController) {
        this.physicsController = physicsController;
    }

    /**
     * Queues a controller swap for runSchedules. A request for the type already installed is
     * dropped (for example, Rigidbody over Rigidbody). Null queues removal, and a later call
     * before runSchedules overwrites the earlier one.
     */
    public void changePhysicsTo(PhysicsController physicsController) {
        if (physicsController != null && this.physicsController != null) {
            if (this.physicsController.getType() == physicsController.getType()) {
                return;
            }
        }

        scheduleChange = true;

        changePhysics = physicsController;
    }

    /**
     * Only adding a vehicle when none exists, or removing one when one exists, is queued. Passing
     * a vehicle while one is installed, or null while none is, returns without effect, so
     * replacing a vehicle needs a removal, a runSchedules pass, then an add.
     */
    public void changeVehicleTo(VehiclePhysics physicsController) {
        if (this.vehiclePhysics != null && physicsController != null) {
            return;
        }

        if (this.vehiclePhysics == null && physicsController == null) {
            return;
        }

        scheduleChangeVehicle = true;

        changeVehicle = physicsController;
    }

    public JAVARuntime.ObjectPhysics toJAVARuntime() {
        if (run == null) run = new JAVARuntime.ObjectPhysics(this);
        return run;
    }

    /**
     * Registers the script-facing members on ObjectPhysics values, then builds the constructor
     * table, so a single call fills both static tables.
     */
    public static void initInterpreteList() {
        List<CD> cds = new ArrayList<>();

        // Each typed getter returns the controller only when it is that exact type, cast to it. A
        // different or missing controller yields null without a log, whereas a null ObjectPhysics
        // or a non-ObjectPhysics variable is logged to the console.
        cds.add(new CD("staticbody", Variable.Type.StaticBody, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, final Variable varibale) {

                if (varibale.type == Variable.Type.ObjectPhysics) {

                    if (varibale.objectPhysics != null) {

                        if (varibale.objectPhysics.getPhysicsController() != null && varibale.objectPhysics.getPhysicsController().getType() == PhysicsController.Type.Staticbody) {
                            return new Variable("_nv", (Staticbody) varibale.objectPhysics.getPhysicsController());
                        } else {
                            return null;
                        }

                    } else {
                        Core.console.LogError("NS Error: Trying to get staticbody on a null ObjectPhysics");
                    }

                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + "NAME( " + varibale.name + " ) " + "TYPE ( " + varibale.getTypeName() + " ) ");
                }

                return null;
            }

            // Read-only member: assignments from scripts are ignored.
            @Override
            public void set(ObjectScripts objectScripts, Variable varibale, Variable value) {

            }
        }));

        cds.add(new CD("rigidbody", Variable.Type.Rigidbody, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, final Variable varibale) {

                if (varibale.type == Variable.Type.ObjectPhysics) {

                    if (varibale.objectPhysics != null) {

                        if (varibale.objectPhysics.getPhysicsController() != null && varibale.objectPhysics.getPhysicsController().getType() == PhysicsController.Type.Rigidbody) {
                            return new Variable("_nv", (Rigidbody) varibale.objectPhysics.getPhysicsController());
                        } else {
                            return null;
                        }

                    } else {
                        Core.console.LogError("NS Error: Trying to get rigidbody on a null ObjectPhysics");
                    }

                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + "NAME( " + varibale.name + " ) " + "TYPE ( " + varibale.getTypeName() + " ) ");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable varibale, Variable value) {

            }
        }));

        cds.add(new CD("areaTrigger", Variable.Type.AreaTrigger, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, final Variable varibale) {

                if (varibale.type == Variable.Type.ObjectPhysics) {

                    if (varibale.objectPhysics != null) {

                        if (varibale.objectPhysics.getPhysicsController() != null && varibale.objectPhysics.getPhysicsController().getType() == PhysicsController.Type.AreaTrigger) {
                            return new Variable("_nv", (AreaTrigger) varibale.objectPhysics.getPhysicsController());
                        } else {
                            return null;
                        }

                    } else {
                        Core.console.LogError("NS Error: Trying to get areaTrigger on a null ObjectPhysics");
                    }

                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + "NAME( " + varibale.name + " ) " + "TYPE ( " + varibale.getTypeName() + " ) ");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable varibale, Variable value) {

            }
        }));

        cds.add(new CD("forceField", Variable.Type.ForceField, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, final Variable varibale) {

                if (varibale.type == Variable.Type.ObjectPhysics) {

                    if (varibale.objectPhysics != null) {

                        if (varibale.objectPhysics.getPhysicsController() != null && varibale.objectPhysics.getPhysicsController().getType() == PhysicsController.Type.ForceField) {
                            return new Variable("_nv", (ForceField) varibale.objectPhysics.getPhysicsController());
                        } else {
                            return null;
                        }

                    } else {
                        Core.console.LogError("NS Error: Trying to get forceField on a null ObjectPhysics");
                    }

                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + "NAME( " + varibale.name + " ) " + "TYPE ( " + varibale.getTypeName() + " ) ");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable varibale, Variable value) {

            }
        }));

        // One-argument call that queues a controller swap. A null argument queues removal, and the
        // argument's type picks which typed field is passed on. The call always returns null, and
        // it does nothing silently when the parent is not an ObjectPhysics.
        cds.add(new CD(new Caller("changeTo()", new CallerInterface() {
            @Override
            public Variable call(CallerPL PL) {

                if (PL.getParent() != null && PL.getParent().type == Variable.Type.ObjectPhysics) {

                    if (PL.getParent().objectPhysics != null) {

                        if (PL.getVariables().get(0) == null) {
                            PL.getParent().objectPhysics.changePhysicsTo(null);
                        } else {

                            if (PL.getVariables().get(0).type == Variable.Type.StaticBody) {
                                PL.getParent().objectPhysics.changePhysicsTo(PL.getVariables().get(0).staticbody);
                            } else if (PL.getVariables().get(0).type == Variable.Type.Rigidbody) {
                                PL.getParent().objectPhysics.changePhysicsTo(PL.getVariables().get(0).rigidbody);
                            } else if (PL.getVariables().get(0).type == Variable.Type.AreaTrigger) {
                                PL.getParent().objectPhysics.changePhysicsTo(PL.getVariables().get(0).areaTrigger);
                            } else if (PL.getVariables().get(0).type == Variable.Type.ForceField) {
                                PL.getParent().objectPhysics.changePhysicsTo(PL.getVariables().get(0).forceField);
                            } else {
                                Core.console.LogError("NS Error: changeTo() unknown component.");
                            }

                        }

                    } else {
                        Core.console.LogError("NS Error: calling changeTo() on a null ObjectPhysics");
                    }

                }
                return null;
            }
        }, 1, Variable.Type.Boolean)));

        // The getter returns the vehicle or null. The setter forwards null or a VehiclePhysics
        // value to changeVehicleTo, so it follows the same add-or-remove-only rule; values of
        // other types are ignored.
        cds.add(new CD("vehiclePhysics", Variable.Type.VehiclePhysics, new CDInterface() {
            @Override
            public Variable get(ObjectScripts objectScripts, final Variable varibale) {

                if (varibale.type == Variable.Type.ObjectPhysics) {

                    if (varibale.objectPhysics != null) {

                        if (varibale.objectPhysics.getVehiclePhysics() != null) {
                            return new Variable("_nv", varibale.objectPhysics.getVehiclePhysics());
                        } else {
                            return null;
                        }

                    } else {
                        Core.console.LogError("NS Error: Trying to get vehiclePhysics on a null ObjectPhysics");
                    }

                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + "NAME( " + varibale.name + " ) " + "TYPE ( " + varibale.getTypeName() + " ) ");
                }

                return null;
            }

            @Override
            public void set(ObjectScripts objectScripts, Variable varibale, Variable value) {

                if (varibale.type == Variable.Type.ObjectPhysics) {

                    if (varibale.objectPhysics != null) {

                        if(value == null) {
                            varibale.objectPhysics.changeVehicleTo(null);
                        }else if (value.type == Variable.Type.VehiclePhysics)  {
                            varibale.objectPhysics.changeVehicleTo(value.vehiclePhysics);
                        }

                    } else {
                        Core.console.LogError("NS Error: Trying to set vehiclePhysics on a null ObjectPhysics");
                    }

                } else {
                    Core.console.LogError("INVALID VARIABLE TYPE " + "NAME( " + varibale.name + " ) " + "TYPE ( " + varibale.getTypeName() + " ) ");
                }
            }
        }));

        // Sized array handed to toArray so the result is a CD[] rather than Object[].
        dictionary = new CD[cds.size()];
        dictionary = cds.toArray(dictionary);

        getConstructors();
    }

    public static void getConstructors() {
        constructors = new ArrayList<>();

        // Zero-argument constructor: it only builds a new ObjectPhysics when invoked through a New
        // parent, otherwise it returns null.
        constructors.add(new CD(new Caller("ObjectPhysics()", new CallerInterface() {
            @Override
            public Variable call(CallerPL PL) {
                if (PL.getParent() != null && PL.getParent().type == Variable.Type.New) {
                    return new Variable("", new ObjectPhysics());
                }
                return null;
            }
        }, 0, Variable.Type.ObjectPhysics)));
    }

    /**
     * Serializes through the shared builder and then adds "type". The cast assumes the tree is a
     * JSON object, which holds for a non-null instance.
     */
    public JsonElement serialize(Context context) {
        final JsonElement jsonElement = Core.classExporter.getBuilder().toJsonTree(this);

        ((JsonObject) jsonElement).addProperty("type", getTypeName());

        return jsonElement;
    }

    /**
     * Restores in two passes. Gson fills the fields, falling back to an empty instance on a syntax
     * error or a null result. The controller is then replaced by one built by
     * PhysicsController.deserializeType from the stored "type" and "physicsController" values.
     */
    public static ObjectPhysics deserialize(String json) {
        final Gson builder = Core.classExporter.getBuilder();
        ObjectPhysics objectPhysics = null;
        try {
            objectPhysics = builder.fromJson(json, ObjectPhysics.class);
        } catch (JsonSyntaxException e) {
        }

        if (objectPhysics == null) {
            objectPhysics = new ObjectPhysics();
        }

        // The controller is rebuilt from its concrete type, stored under "type" by serialize()
        try {
            final JSONObject jsonObject = new JSONObject(json);

            String physicsJSON = jsonObject.getString("physicsController");

            objectPhysics.setPhysicsController(PhysicsController.deserializeType(jsonObject.getString("type"), physicsJSON));
        } catch (JSONException e) {
        }

        return objectPhysics;
    }
}
