/*
 * Deprecated loader that reads an old collider's saved fields and rebuilds them as a current
 * Collider. upgrade maps the old shape onto the new enum constant of the same name. It then passes
 * the model path, offset, scale and gizmo flag, with a newly constructed Quaternion as rotation.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Collider.Collider;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.io.Serializable;

@Deprecated
public class V1LoaderCollider implements Serializable {
    @Deprecated
    public enum Type {BoxCollider, SphereCollider, ConvexModel, PlanarFillingModel, Model}

    @Expose
    public Type shape = Type.BoxCollider;
    @Expose
    public String modelFile, scheduleModelFile;
    @Expose
    public boolean showGizmo;
    @Expose
    public Vector3 offsetPosition, scale;
    @Expose
    public float sphericalRadius;
    @Expose
    public boolean sphericalDeactivation;

    public Collider upgrade(){
        // Box is the default, so a null shape or BoxCollider both give a box; each later check
        // overrides it only for its matching value.
        Collider.Type v2Shape = Collider.Type.BoxCollider;

        if(shape == Type.SphereCollider){
            v2Shape = Collider.Type.SphereCollider;
        }
        if(shape == Type.ConvexModel){
            v2Shape = Collider.Type.ConvexModel;
        }
        if(shape == Type.PlanarFillingModel){
            v2Shape = Collider.Type.PlanarFillingModel;
        }
        if(shape == Type.Model){
            v2Shape = Collider.Type.Model;
        }

        // A scheduled file was still to replace modelFile, so it is the one the collider loads.
        return new Collider(v2Shape, scheduleModelFile != null ? scheduleModelFile : modelFile, false, offsetPosition, new Quaternion(), scale, showGizmo);
    }
}
