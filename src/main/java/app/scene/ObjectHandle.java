/*
 * Mutable holder pairing a collider handle with an optional callback, a mesh buffer reference and
 * an enabled flag.
 */
package app.scene;

import editor.rules.Callback;
import app.geometry.MeshBuffers;
import app.physics.ColliderHandle;

public class ObjectHandle {
    public ColliderHandle node;
    public MeshBuffers material;
    public Callback callback;
    public boolean enabled;

    /**
     * Leaves the callback null and enabled false. The material field has no setter and is not
     * assigned anywhere in this class.
     */
    public ObjectHandle(ColliderHandle node) {
        this.node = node;
        this.callback = null;
    }

    public ColliderHandle getNode() {
        return node;
    }

    public Callback getCallback() {
        return callback;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNode(ColliderHandle node) {
        this.node = node;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public ObjectHandle(ColliderHandle node, Callback callback) {
        this.node = node;
        this.callback = callback;
    }
}
