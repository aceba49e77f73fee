/*
 * Carries the GL ids of one ShaderProgram along with a weak reference to it. The queue can then
 * see when that program has been collected and still delete its GL objects afterwards.
 */
package app.shader;

import app.world.Engine;

import java.lang.ref.WeakReference;

public class ShaderTask {

    /**
     * A weak reference, so this task never keeps its ShaderProgram from being collected.
     */
    public WeakReference<ShaderProgram> shaderRef = null;

    /**
     * The queue passes a task to its callback only while this equals Engine.ACTIVE.
     */
    public int state = Engine.ACTIVE;

    public final int programId;
    public final int vertexId;
    public final int geometryId;
    public final int fragmentId;

    /* ================= CONSTRUCTORS ================= */

    /**
     * For shaders WITHOUT geometry shader
     */
    public ShaderTask(
            ShaderProgram owner,
            int programId,
            int vertexId,
            int fragmentId
    ) {
        shaderRef = new WeakReference<>(owner);

        this.programId = programId;
        this.vertexId = vertexId;
        // -1 marks the absence of a geometry stage for the release callback.
        this.geometryId = -1;
        this.fragmentId = fragmentId;
    }

    /**
     * For shaders WITH geometry shader
     */
    public ShaderTask(
            ShaderProgram owner,
            int programId,
            int vertexId,
            int geometryId,
            int fragmentId
    ) {
        shaderRef = new WeakReference<>(owner);

        this.programId = programId;
        this.vertexId = vertexId;
        this.geometryId = geometryId;
        this.fragmentId = fragmentId;
    }

    /* ================= HELPERS ================= */

    public ShaderProgram getShader() {
        // Returns null once the owner has been collected.
        return shaderRef.get();
    }

    /**
     * Shader GC check only
     */
    public boolean isAlive() {
        return shaderRef.get() != null;
    }

    /**
     * Same check as isAlive()
     */
    public boolean isAttached() {
        return shaderRef.get() != null;
    }
}
