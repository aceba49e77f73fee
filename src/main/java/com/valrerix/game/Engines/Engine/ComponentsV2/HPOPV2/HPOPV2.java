package com.valrerix.game.Engines.Engine.ComponentsV2.HPOPV2;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import instancing.InstanceHandle;

/**
 * Instanced placement, version 2 of HPOP: a list of instances, each a position, rotation and
 * scale, saved with the component, and the path of the data file it was made from. The deprecated
 * HPOP hands its instances over to one of these once its load listener reports the data loaded.
 * It keeps HPOP's placement settings, so the HPOP tab's brushes paint their instances into it.
 */
public class HPOPV2 extends HPOP {

    @Expose
    public String dataFile;
    @Expose
    private final ArrayList<HPO> instances = new ArrayList<>();

    public HPOPV2(String dataFile) {
        this.dataFile = dataFile;
    }

    /**
     * The instances are held by the component itself, so they are loaded already: the listener
     * gets the instance count as progress and then onLoaded, on the calling thread.
     */
    public void setLoadListener(LoadListener loadListener) {
        if (loadListener == null) return;
        final int count;
        synchronized (instances) {
            count = instances.size();
        }
        loadListener.onProgress(count, count);
        loadListener.onLoaded();
    }

    /**
     * A new instance at position, unrotated and at unit scale.
     */
    public InstanceHandle addInstance(Vector3 position) {
        synchronized (instances) {
            instances.add(new HPO(new Vector3(position.x, position.y, position.z), new Quaternion(), new Vector3(1, 1, 1), true));
            return new InstanceHandle(instances.size() - 1);
        }
    }

    public void setInstanceRotation(InstanceHandle handle, Quaternion rotation) {
        synchronized (instances) {
            instances.get(handle.getIndex()).getRotation().set(rotation);
        }
    }

    public void setInstanceScale(InstanceHandle handle, Vector3 scale) {
        synchronized (instances) {
            instances.get(handle.getIndex()).getScale().set(scale);
        }
    }

    /**
     * The instances themselves (the HPOP tab moves and turns them in place).
     */
    @Override
    public ArrayList<HPO> getHpos() {
        return instances;
    }

    @Override
    public void addHPO(HPO hpo) {
        synchronized (instances) {
            instances.add(hpo);
        }
        markUnsaved();
    }

    @Override
    public void removeHPO(ArrayList<HPO> hpos) {
        synchronized (instances) {
            instances.removeAll(hpos);
        }
        markUnsaved();
    }

    // Nothing is loaded from a file or handed over: the instances are this component's own.
    @Override
    public void start(GameObject gameObject, boolean editor) {
    }

    @Override
    public void onEditorStart(GameObject gameObject, boolean editor) {
    }

    @Override
    public void reload() {
    }

    @Override
    public Component clone() {
        HPOPV2 copy = new HPOPV2(dataFile);
        synchronized (instances) {
            for (HPO hpo : instances) {
                copy.instances.add(new HPO(hpo.getPosition().clone(), hpo.getRotation().clone(), hpo.getScale().clone(), hpo.isStatic()));
            }
        }
        return copy;
    }

    /**
     * Its instance count and the spacing of the HPOP tab's add brush (the object size); the brush's
     * other settings are on the HPOP tab.
     */
    @Override
    public List<InsEntry> getInspectorEntries(Context context) {
        List<InsEntry> list = new LinkedList<>();
        if (context == null) return list;
        synchronized (instances) {
            list.add(new InsEntry(instances.size() + " instances", 12));
        }
        list.add(new InsEntry(new InsEntryCallBack() {
            @Override
            public void set(Variable value) {
                if (value != null && value.float_value > 0) editorObjectSize = value.float_value;
            }

            @Override
            public Variable get() {
                return new Variable("", "" + editorObjectSize);
            }
        }, "Object size", InsEntry.Type.SLFloat, context));
        return list;
    }

    @Override
    public int getInspectorColor(Context context) {
        return R.color.inspector_hpop;
    }

    @Override
    public Type getComponentType() {
        return Type.HPOPV2;
    }

    @Override
    public String getTittle() {
        return "HPOPV2";
    }

    public interface LoadListener {
        void onLoaded();

        void onProgress(int loaded, int total);
    }
}
