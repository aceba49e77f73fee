package com.valrerix.engine.Engines.Engine.ComponentsV2.Collider;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

import com.valrerix.engine.Engines.Engine.BraneVan.MeshReference;
import com.valrerix.engine.Engines.Engine.BraneVan.MatrixReference;
import app.branevan.BraneVanManager;

import objects.GameObjectUtils;

import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

/**
 * Wraps one MeshReference built from a source's mesh and matrix. The entry is queued with
 * BraneVanManager only while built is true.
 */
public class ColliderBraneVan {
    public interface Listener {
        boolean isActive();
        String getError();
        Vertex getVertex();
        float[] getMatrix();
    }

    public GameObject owner;
    public Listener source;
    public MeshReference collider;
    public boolean built;
    public String error;

    /**
     * Returns a fresh, empty collider and copies nothing from copyFrom; a null argument gives
     * null.
     */
    public static ColliderBraneVan create(ColliderBraneVan copyFrom) {
        if (copyFrom == null) return null;
        return new ColliderBraneVan();
    }

    /**
     * Replacing the source drops any registered entry, so the next update builds again from
     * the new source.
     */
    public void disabledUpdate(GameObject gameObject, Listener source) {
        this.owner = gameObject;
        this.source = source;
        releaseCollider();
    }

    /**
     * Sets error on every call: null on success, otherwise the source's error or a missing-model
     * message. This neither queues the entry nor sets built.
     */
    public final void buildCollider() {
        String newError = null;

        if (!this.source.isActive()) {
            newError = this.source.getError();
        } else {
            Vertex modelVertex = this.source.getVertex();
            if (modelVertex == null) {
                newError = "Missing collider model!";
            } else {

                NativeFloatBuffer vertexBuffer = modelVertex.getVertices();
                NativeIntBuffer indexBuffer = modelVertex.getTriangles();

                // The source's matrix is local to its object, so it is put into world space with
                // the object's global matrix, in its own 16-float array: later changes to the
                // source's array do not move the built entry.
                float[] matrixArray = new float[16];

                MatrixUtils.multiply(matrixArray, this.owner.transform.getTmpGlobalMatrix(), this.source.getMatrix());
                this.collider = new MeshReference(this, vertexBuffer, new MatrixReference(matrixArray), indexBuffer);
            }
        }

        this.error = newError;
    }

    public final void releaseCollider() {
        // Guarded by built, so removal is only queued for an entry that update queued.
        if (this.built && this.collider != null) {
            BraneVanManager.queueRemoval(this.collider);
            this.collider = null;
            this.built = false;
        }
    }

    public void update(GameObject gameObject, Listener source) {
        this.owner = gameObject;
        this.source = source;

        // Only objects with a static transform get a collider registered
        if (this.built) return;
        if (!GameObjectUtils.isValid(gameObject)) return;
        if (gameObject.transform.getState() != Transform.State.STATIC) return;

        buildCollider();
        // built stays false when the build produced no entry, so a later update call tries
        // again.
        if (this.collider != null) {
            BraneVanManager.queueBuilder(this.collider);
            this.built = true;
        }
    }
}
