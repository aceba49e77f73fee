package app.math;

import android.opengl.Matrix;

import com.valrerix.engine.Engines.Engine.Vector.Dimensions;

/**
 * Keeps a box's local corners and the matrix mapping them to world space; all range queries use
 * the transformed world corners.
 */
public class BoundingBox {
    public final String boxId;
    public final float[] localMin;  // Local minimum vertex (x, y, z)
    public final float[] localMax;  // Local maximum vertex (x, y, z)
    public final float[] worldMin;  // World-transformed minimum vertex (x, y, z)
    public final float[] worldMax;  // World-transformed maximum vertex (x, y, z)
    public final float[] transform; // Transformation matrix

    // Reusable identity matrix for default transformations
    public final static float[] IDENTITY_MATRIX;

    static {
        IDENTITY_MATRIX = new float[16];
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    /**
     * Constructor with local vertices and a transformation matrix.
     *
     * @param boxId          Box name
     * @param localMinVertex Local minimum vertex (x, y, z)
     * @param localMaxVertex Local maximum vertex (x, y, z)
     * @param transform      Transformation matrix
     */
    public BoundingBox(String boxId, float[] localMinVertex, float[] localMaxVertex, float[] transform) {
        this.boxId = boxId;
        // The fourth component is 1 so that multiplyMV applies the matrix translation column as
        // well as its rotation and scale.
        this.localMin = new float[]{localMinVertex[0], localMinVertex[1], localMinVertex[2], 1.0f};
        this.localMax = new float[]{localMaxVertex[0], localMaxVertex[1], localMaxVertex[2], 1.0f};
        // The array is kept by reference, so later edits to the caller's matrix show up only after
        // updateBounds() runs again.
        this.transform = transform;
        this.worldMin = new float[4];
        this.worldMax = new float[4];

        // Initialize world vertices
        updateBounds();
    }

    /**
     * Constructor for default identity transformation (local = world).
     *
     * @param xMin Local min X coordinate
     * @param xMax Local max X coordinate
     * @param yMin Local min Y coordinate
     * @param yMax Local max Y coordinate
     * @param zMin Local min Z coordinate
     * @param zMax Local max Z coordinate
     */
    public BoundingBox(String boxId, float xMin, float xMax, float yMin, float yMax, float zMin, float zMax) {
        // Passes the shared identity array, so every box built here holds the same matrix object.
        this(boxId, new float[]{xMin, yMin, zMin, 1.0f}, new float[]{xMax, yMax, zMax, 1.0f}, IDENTITY_MATRIX);
    }

    /**
     * Returns the internal 4-element array (x, y, z, w), not a copy.
     */
    public float[] getWorldMax() {
        return worldMax;
    }

    public float[] getWorldMin() {
        return worldMin;
    }

    public static BoundingBox create(String boxId, Dimensions boundingBox2, float[] modelMatrix){
        return new BoundingBox(boxId, boundingBox2.getMin(),boundingBox2.getMax(), modelMatrix);
    }

    // Getter methods for world coordinates
    public float getXMin() {
        return worldMin[0];
    }

    public float getXMax() {
        return worldMax[0];
    }

    public float getYMin() {
        return worldMin[1];
    }

    public float getYMax() {
        return worldMax[1];
    }

    public float getZMin() {
        return worldMin[2];
    }

    public float getZMax() {
        return worldMax[2];
    }

    /**
     * Checks if a point is inside the bounding box (bounds included).
     *
     * @param x Point X coordinate
     * @param y Point Y coordinate
     * @param z Point Z coordinate
     * @return True if the point is inside the box, false if the point is outside the box
     */

    public boolean isInside(float x, float y, float z) {
        return !isOutside(x, y, z);
    }

    /**
     * Checks if a point is completely outside the bounding box.
     *
     * @param x Point X coordinate
     * @param y Point Y coordinate
     * @param z Point Z coordinate
     * @return True if the point is completely outside the box, false if the point is inside the box
     */
    public boolean isOutside(float x, float y, float z) {
        // Bounds are inclusive. A NaN coordinate fails every comparison, so it counts as inside.
        // If a rotation leaves a world min above its max on some axis, no point passes that axis.
        return (x > getXMax() || x < getXMin()) ||
                (y < getYMin() || y > getYMax()) ||
                (z < getZMin() || z > getZMax());
    }

    /**
     * Updates the world coordinates (transformed vertices) using the transform matrix.
     */
    public final void updateBounds() {
        // With a null matrix the world corners keep their prior values, which are all zeros right
        // after construction.
        if (transform != null) {
            // Only the two stored corners are transformed, not all eight box corners.
            Matrix.multiplyMV(worldMin, 0, transform, 0, localMin, 0);
            Matrix.multiplyMV(worldMax, 0, transform, 0, localMax, 0);
        }
    }

    @Override
    public String toString() {
        return "BoundingBox{" +
                "id='" + boxId + '\'' +
                ", xMin=" + this.getXMin() +
                ", xMax=" + this.getXMax() +
                ", yMin=" + this.getYMin() +
                ", yMax=" + this.getYMax() +
                ", zMin=" + this.getZMin() +
                ", zMax=" + this.getZMax() +
                '}';
    }
}
