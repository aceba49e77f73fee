/*
 * Holds the outline settings for one mesh: on/off state, geometry, colour, model matrix, scale and
 * an optional camera filter. OutlineRenderer reads these on every pass. Creating an instance
 * registers it with the renderer at once, and it stays listed until unregister is called or it is
 * collected.
 */
package app.outline;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;

import com.valrerix.engine.Engines.Engine.Vector.Matrix4;

import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

public class OutlinedMesh {
    /**
     * False by default, so a new mesh draws nothing until enable is called.
     */
    public boolean enabled;

    public Vertex vertex;
    public ColorINT color;
    /**
     * Null means the outline is drawn for every camera.
     */
    public Camera camera = null;
    /**
     * The array is final, so setMatrix writes into it in place, and getMatrix hands out this same
     * array.
     */
    public final float[] matrix = new float[16];
    /**
     * Sent to the shader as the scale uniform.
     */
    public float scale = 0.1f;
    public boolean hidden = false;

    /**
     * Registers itself during construction, so every instance is tracked from creation.
     */
    public OutlinedMesh() {
        this.color = new ColorINT();
        OutlineRenderer.register(this);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean acceptsCamera(Camera camera) {
        return this.camera == null || this.camera == camera;
    }

    public Camera getCamera() {
        return camera;
    }

    public ColorINT getColor() {
        return color;
    }

    public float[] getMatrix() {
        return matrix;
    }

    public float getScale() {
        return scale;
    }

    public Vertex getVertex() {
        return vertex;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void unregister() {
        OutlineRenderer.unregister(this);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public void setColor(ColorINT color) {
        // Null is rejected because drawOutline reads the colour of every mesh it draws.
        if (color == null) {
            throw new NullPointerException("color can't be null");
        }
        this.color = color;
    }

    public void copyMatrixTo(Matrix4 matrix){
        matrix.setValues(this.matrix,true);
    }

    public void setMatrix(float[] matrix) {
        MatrixUtils.copy(matrix, this.matrix);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void disable(){
        enabled = false;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setVertex(Vertex vertex) {
        this.vertex = vertex;
    }

    public void enable() {
        enabled = true;
    }
}
