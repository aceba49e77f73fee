/*
 * Computes how far a square footprint, centred on a position, must be pushed along X and Z to
 * leave solid voxel cells in one cell row. Each probe asks the BlockSource about the cell at a
 * side or corner of the footprint, at offsets of plus or minus size/2. A hit adds the distance to
 * the nearest cell boundary into one of four push fields. Callers set cellY and size, call
 * resolve, and then read negX, posX, negZ and posZ before the next resolve overwrites them.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import static com.valrerix.engine.Engines.Utils.Mathematicals.Mathf.floor;

public class VoxelBody {
    public interface BlockSource {
        Vector3 toCell(Vector3 base, float fx, float fy, float fz, Vector3 dest);
        int solidCount(Vector3 base, float fx, float fy, float fz);
    }

    public BlockSource source;
    
    public VoxelBody(BlockSource source) {
        this.source = source;
    }
    
    /**
     * Footprint width; probes sit at plus or minus size/2 from the position on each axis.
     */
    public float size = .5f;
    /**
     * Passed as the Y offset of every probe, so 0 probes the cell row containing the position's Y
     * and 1 probes the row above it.
     */
    public int cellY = 0;
    /**
     * Push distances, never negative. negX means move toward +X, away from a block on the -X side,
     * and posX means move toward -X; Z works the same way. A value of 0 means no push.
     */
    public float negX, posX, negZ, posZ;
    
    // Sides are checked first; a corner only pushes along an axis that no side has pushed yet
    public void resolve(Vector3 position) {
        // Needed because probes add with += and corners test == 0; stale values would pile up and
        // block corner pushes.
        negX = posX = negZ = posZ = 0;

        resolvePosZ(position);
        resolveNegX(position);
        resolvePosX(position);
        resolveNegZ(position);
        resolveNegXNegZ(position);
        resolvePosXNegZ(position);
        resolvePosXPosZ(position);
        resolveNegXPosZ(position);
    }
    
    public void resolveNegX(Vector3 position) {
        float s = - size / 2;

        if (countSolidAt(position, s, cellY, 0) > 0) {
            // Distance from the left edge up to the next whole X. For example, X 3.1 with size .5
            // puts the edge at 2.85, giving 3 - 2.85 = 0.15.
            float rightDist = (int) floor(position.getX() + s) + 1 - (position.getX() + s);
            negX += rightDist;
        }
    }

    public void resolveNegZ(Vector3 position) {
        float s = - size / 2;

        if (countSolidAt(position, 0, cellY, s) > 0) {
            float topDist = (int) floor(position.getZ() + s) + 1 - (position.getZ() + s);
            negZ += topDist;
        }
    }

    public void resolveNegXNegZ(Vector3 position) {
        float s = -(size / 2);
        // Picks the smaller push; on a tie X wins. For example, X 3.1 and Z 5.05 give 0.15 for X
        // and 0.2 for Z, so negX gets 0.15.
        if (countSolidAt(position, s, cellY, s) > 0) {
            float rightDist = (int) floor(position.getX() + s) + 1 - (position.getX() + s);
            float topDist   = (int) floor(position.getZ() + s) + 1 - (position.getZ() + s);

            if (rightDist <= topDist) {
                if (negX == 0) negX += rightDist;
            } else {
                if (negZ == 0) negZ += topDist;
            }
        }
    }

    public void resolvePosZ(Vector3 position) {
        float s = size / 2;

        if (countSolidAt(position, 0, cellY, s) > 0) {
            // Fractional part of the +Z edge. Z 2.9 puts the edge at 3.15, giving 0.15; an edge
            // lying exactly on a boundary gives 0, so no push.
            float topDist = - ((int) floor(position.getZ() + s) - (position.getZ() + s));
            posZ += topDist;
        }
    }

    public void resolvePosX(Vector3 position) {
        float s = size / 2;

        if (countSolidAt(position, s, cellY, 0) > 0) {
            float leftDist = - ((int) floor(position.getX() + s) - (position.getX() + s));
            posX += leftDist;
        }
    }

    public void resolvePosXPosZ(Vector3 position) {
        float s = size / 2;

        if (countSolidAt(position, s, cellY, s) > 0) {
            float leftDist = - ((int) floor(position.getX() + s) - (position.getX() + s));
            float topDist = - ((int) floor(position.getZ() + s) - (position.getZ() + s));

            if (leftDist <= topDist) {
                if (posX == 0) posX += leftDist;
            } else {
                if (posZ == 0) posZ += topDist;
            }
        }
    }

    public void resolvePosXNegZ(Vector3 position) {
        float s = size / 2;
        if (countSolidAt(position, s, cellY, -s) > 0) {
            float topDist   = (int) floor(position.getZ() + (-s)) + 1 - (position.getZ() + (-s));
            float rightDist = - ((int) floor(position.getX() + s) - (position.getX() + s));

            // On a tie this corner pushes along Z, unlike the -X-Z and +X+Z corners.
            if (topDist <= rightDist) {
                if (negZ == 0) negZ += topDist;
            } else {
                if (posX == 0) posX += rightDist;
            }
        }
    }

    public void resolveNegXPosZ(Vector3 position) {
        float s = size / 2;
        if (countSolidAt(position, -s, cellY, s) > 0) {
            float topDist   = - ((int) floor(position.getZ() + s) - (position.getZ() + s));
            float rightDist = (int) floor(position.getX() + (-s)) + 1 - (position.getX() + (-s));

            // On a tie Z wins here as well.
            if (topDist <= rightDist) {
                if (posZ == 0) posZ += topDist;
            } else {
                if (negX == 0) negX += rightDist;
            }
        }
    }
    
    public final Vector3 scratchA = new Vector3(), scratchB = new Vector3();

    /**
     * These delegate to the source, so the probe math does not depend on how cells are looked up;
     * any count above 0 counts as solid.
     */
    public final Vector3 cellOf(Vector3 base, float fx, float fy, float fz, Vector3 dest) { return source.toCell(base, fx, fy, fz, dest); }
    public final int countSolidAt(Vector3 base, float fx, float fy, float fz) { return source.solidCount(base, fx, fy, fz); }

    public float getSize() {
        return size;
    }
    public BlockSource getSource() {
        return source;
    }
    public int getCellY() {
        return cellY;
    }

    public void setSize(float size) {
        this.size = size;
    }
    public void setSource(BlockSource source) {
        this.source = source;
    }
    public void setCellY(int cellY) {
        this.cellY = cellY;
    }
}
