package com.valrerix.game.Engines.Engine.ComponentsV2.HPOPV2;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

import instancing.InstanceHandle;

/**
 * Instanced placement, version 2 of HPOP: a list of instances, each a position, rotation and
 * scale, saved with the component, and the path of the data file it was made from. The deprecated
 * HPOP hands its instances over to one of these once its load listener reports the data loaded.
 */
public class HPOPV2 extends Component {

    @Expose
    public String dataFile;
    @Expose
    private final List<Vector3> positions = new ArrayList<>();
    @Expose
    private final List<Quaternion> rotations = new ArrayList<>();
    @Expose
    private final List<Vector3> scales = new ArrayList<>();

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
        synchronized (positions) {
            count = positions.size();
        }
        loadListener.onProgress(count, count);
        loadListener.onLoaded();
    }

    /**
     * A new instance at position, unrotated and at unit scale.
     */
    public InstanceHandle addInstance(Vector3 position) {
        synchronized (positions) {
            positions.add(new Vector3(position.x, position.y, position.z));
            rotations.add(new Quaternion());
            scales.add(new Vector3(1, 1, 1));
            return new InstanceHandle(positions.size() - 1);
        }
    }

    public void setInstanceRotation(InstanceHandle handle, Quaternion rotation) {
        synchronized (positions) {
            rotations.get(handle.getIndex()).set(rotation);
        }
    }

    public void setInstanceScale(InstanceHandle handle, Vector3 scale) {
        synchronized (positions) {
            scales.get(handle.getIndex()).set(scale);
        }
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
