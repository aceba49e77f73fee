package voxel;

/**
 * What a voxel collider found on its last probes: how far to rise onto a step, how deep its top
 * reaches into a ceiling cell, and the side pushes of its lower and upper cell rows.
 */
public class VoxelCollision {
    public float stepHeight;
    public float ceilingDepth;
    public float lowerPosX, lowerNegX, lowerPosZ, lowerNegZ;
    public float upperPosX, upperNegX, upperPosZ, upperNegZ;

    /**
     * True while the lower row, the one VoxelPhysics applies, still pushes on some side.
     */
    public boolean hasCollision() {
        return lowerPosX > 0 || lowerNegX > 0 || lowerPosZ > 0 || lowerNegZ > 0;
    }
}
