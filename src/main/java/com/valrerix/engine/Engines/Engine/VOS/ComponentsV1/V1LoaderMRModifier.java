/*
 * Deprecated saved form of an old renderer modifier whose one known type is a skeleton; it keeps
 * the skeleton, an editor created on first request and an enabled flag.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Mesh.Skeleton.Skeleton;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.GameObject.Editor;

@Deprecated
public class V1LoaderMRModifier {
    public enum Type {Skeleton}

    @Expose
    public Type type;
    @Expose
    public Editor editor;
    @Expose
    public Skeleton skeleton;
    @Expose
    public Boolean enabled = true;

    public V1LoaderMRModifier(Skeleton skeleton) {
        this.skeleton = skeleton;
        this.type = Type.Skeleton;
    }

    public Editor getEditor() {
        // Created on first request, so data loaded without an editor still returns one.
        if (editor == null) {
            editor = new Editor();
        }
        return editor;
    }

    public String getTittle() {
        if (type == Type.Skeleton) {
            return "Skeleton";
        }

        // Any other type, including null, gets this placeholder title.
        return "Missing component name!";
    }
}
