/*
 * Stores a world's physics configuration: gravity, solver iterations, minimum FPS, the low-FPS
 * mode with its thresholds, and the layers. Its getters substitute defaults for unset or
 * out-of-range values, so absent or bad data still yields usable numbers. getInspectorEntries
 * builds editor rows whose callbacks read and write the fields directly. toJAVARuntime lazily
 * creates and caches a runtime wrapper around this instance.
 */
package com.valrerix.engine.Engines.Engine.VOS.World.Settings;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.EntryUtils.EntryUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Core.Components.PackageBuilder.BuilderUtils.BuildDictionary;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import com.valrerix.engine.Engines.Engine.Settings.Physics.Layer;

import identity.Guid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PhysicsSettings implements Serializable {

    //DYNAMIC
    JAVARuntime.PhysicsSettings run;

    /**
     * Left null until getGravity fills in the default of 9.81 downward on Y.
     */
    @Expose
    private Vector3 gravity;
    /**
     * Raw solver precision; getInterations replaces any value below 1 with 10 on read.
     */
    @Expose
    private int interations = 10;
    @Expose
    private int minFPS = 20;
    @Expose
    private LowFPSMode lowFPSMode = LowFPSMode.Disabled;
    /**
     * Thresholds for the ForceReSimulation and SlowDown modes; their getters report negative
     * values as 0.
     */
    @Expose
    private int forceReSimulationMode_MinimalFPS = 20, slowMode_MinimalFPS = 20;
    /**
     * The physics layers of this world; bodies refer to them by guid.
     */
    @Expose
    public List<Layer> layers = new ArrayList<>();

    /**
     * What the simulation does when the frame rate falls below the mode's minimal FPS.
     */
    public enum LowFPSMode {
        Disabled,
        ForceReSimulation,
        SlowDown
    }

    public PhysicsSettings() {
    }

    /**
     * The layer with this guid, or null when the world has none (or no layers were saved).
     */
    public Layer getLayer(Guid guid) {
        if (layers == null) return null;
        for (Layer layer : layers) {
            // Skips null entries and layers without a guid; if guids repeat, the first match in
            // list order is returned.
            if (layer != null && layer.guid != null && layer.guid.isEqualTo(guid)) return layer;
        }
        return null;
    }

    public List<InsEntry> getInspectorEntries(Context c) {
        List<InsEntry> entries = new LinkedList<>();

        // Without a context no rows are built and the empty list is returned.
        if (c == null)
            return entries;

        entries.add(EntryUtils.createVector3("Gravity", getGravity(), new Vector3(0f, -9.81f, 0f)));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                // A null value is ignored; any int is stored as given, including values below 1,
                // which are only corrected when getInterations reads them.
                if (value != null)
                    interations = value.int_value;
            }

            @Override
            public Variable get() {
                return new Variable("", "" + interations);
            }
        }, "Precision", InsEntry.Type.Int));

        entries.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null)
                    minFPS = value.int_value;
            }

            @Override
            public Variable get() {
                return new Variable("", "" + minFPS);
            }
        }, "Min FPS", InsEntry.Type.Int));

        return entries;
    }

    public Vector3 getGravity() {
        if (gravity == null)
            gravity = new Vector3(0f, -9.81f, 0f);
        return gravity;
    }

    public Vector3 getEnabledGravity() {
        // While the game is not running this returns a new default Vector3 rather than the stored
        // gravity, and the stored value is left untouched.
        return Core.gameController.gameRunning ? getGravity() : new Vector3();
    }

    public int getMinFPS() {
        // Clamps without changing the field: a stored -5 reads as 0 but remains -5.
        return minFPS < 0 ? 0 : minFPS;
    }

    public void setGravity(Vector3 gravity) {
        // Setting null is allowed; the next getGravity call recreates the default vector.
        this.gravity = gravity;
    }

    public int getInterations() {
        // Repairs the field itself, so a stored 0 reads as 10 and remains 10 afterwards.
        if (interations < 1)
            interations = 10;
        return interations;
    }

    /**
     * A null mode (older files) reads as Disabled.
     */
    public LowFPSMode getLowFPSMode() {
        if (lowFPSMode == null)
            lowFPSMode = LowFPSMode.Disabled;
        return lowFPSMode;
    }

    public void setLowFPSMode(LowFPSMode lowFPSMode) {
        this.lowFPSMode = lowFPSMode;
    }

    public int getForceReSimulationMode_MinimalFPS() {
        return forceReSimulationMode_MinimalFPS < 0 ? 0 : forceReSimulationMode_MinimalFPS;
    }

    public void setForceReSimulationMode_MinimalFPS(int forceReSimulationMode_MinimalFPS) {
        this.forceReSimulationMode_MinimalFPS = forceReSimulationMode_MinimalFPS;
    }

    public int getSlowMode_MinimalFPS() {
        return slowMode_MinimalFPS < 0 ? 0 : slowMode_MinimalFPS;
    }

    public void setSlowMode_MinimalFPS(int slowMode_MinimalFPS) {
        this.slowMode_MinimalFPS = slowMode_MinimalFPS;
    }

    public void reloadFilesPaths(BuildDictionary dic) {

    }

    public JAVARuntime.PhysicsSettings toJAVARuntime() {
        // Built on the first call and cached, so every later call returns the same wrapper for
        // this instance.
        if (run == null)
            run = new JAVARuntime.PhysicsSettings(this);
        return run;
    }
}
