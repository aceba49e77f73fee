package com.valrerix.game.Engines.Engine.ComponentsV2.HPOPV2;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils.HPO;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;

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
    public void start(GameObject gameObject, boolean b) {
    }

    @Override
    public void onEditorStart(GameObject gameObject, boolean b) {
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
