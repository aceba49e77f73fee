/*
 * Measures how far a square horizontal footprint around a position overlaps solid neighbour blocks
 * on one height level, writing the depths into front, back, left and right. Block lookups go
 * through the Listener, which returns a block id for the position plus an offset; ids above zero
 * count as solid. calculate must be called to refresh the four fields, since each check only adds
 * to them. Side checks run before the four diagonal corner checks, so a corner can fill an axis
 * only when its side check left it at zero.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;

/**<h1>Penetration search Level</h1>
Classe que proporciona a opção de procurar o quanto o collider está penetrado nos possiveis blocos vizinhos.
Pode ser utilizado para diferentes niveis de search.
*/
public class VoxelColliderLevel {
    // VARIABLES ------------------------------------------------------------------------------------------------------------
    private int yoff;
    /**
     * Full width of the footprint; each check probes at half of it, so the default 0.5 puts the
     * edges 0.25 from the position.
     */
    private float horizontalSize;
    private final Vector3 blockLoc;
    private final Vector3 blockLoc2;
    private Listener listener;

    /**
     * Penetration depths in block units; left and front come from the negative x and z sides,
     * right and back from the positive ones.
     */
    public float front;
    public float back;
    public float left;
    public float right;

    // CONSTRUCTORS ---------------------------------------------------------------------------------------------------------
    public VoxelColliderLevel(Listener listener) {
        this.yoff = 0;
        this.horizontalSize = 0.5f;
        this.listener = listener;
        this.blockLoc = new Vector3();
        this.blockLoc2 = new Vector3();
    }

    // METHODS --------------------------------------------------------------------------------------------------------------

    /**
     * Fazer o calculo das penetrações
     */
    public void calculate(Vector3 loc) {
        // The fields are reset because every check accumulates with += and the corner checks test
        // for zero.
        front = 0;
        back = 0;
        left = 0;
        right = 0;
        // Sides must precede corners: the corner checks read the side results to avoid adding a
        // second depth on an axis already set.
        calculateBackPenetration(loc);
        calculateLeftPenetration(loc);
        calculateRightPenetration(loc);
        calculateFrontPenetration(loc);

        calculateLeftFrontPenetration(loc);
        calculateFrontRightPenetration(loc);
        calculateRightBackPenetration(loc);
        calculateBackLeftPenetration(loc);
    }

    public void calculateRightPenetration(Vector3 loc) {
        float halfSize = horizontalSize / 2;
        int id = getDisplacedBlock(loc, halfSize, yoff, 0);

        if (id > 0) {
            // Taking floor as rounding down, the depth is how far the right edge passed the
            // integer boundary: x 2.95 gives edge 3.2, distance -0.2, and right grows by 0.2.
            float distance = (int) JAVARuntime.Math.floor(loc.getX() + halfSize) - (loc.getX() + halfSize);
            right += -distance;
        }
    }

    public void calculateLeftPenetration(Vector3 loc) {
        float halfSize = -horizontalSize / 2;
        int id = getDisplacedBlock(loc, halfSize, yoff, 0);

        if (id > 0) {
            // The left edge is measured up to the next boundary above it: x 3.05 gives edge 2.8,
            // floor 2 plus 1 is 3, so left grows by 0.2.
            float distance = (int) JAVARuntime.Math.floor(loc.getX() + halfSize) + 1 - (loc.getX() + halfSize);
            left += distance;
        }
    }

    public void calculateFrontPenetration(Vector3 loc) {
        float halfSize = -horizontalSize / 2;
        int id = getDisplacedBlock(loc, 0, yoff, halfSize);
        if (id > 0) {
            // Same as the left check but on z at the negative side, giving the front depth.
            float distance = (int) JAVARuntime.Math.floor(loc.getZ() + halfSize) + 1 - (loc.getZ() + halfSize);
            front += distance;
        }
    }

    public void calculateBackPenetration(Vector3 loc) {
        float halfSize = horizontalSize / 2;
        int id = getDisplacedBlock(loc, 0, yoff, halfSize);

        if (id > 0) {
            // Mirrors the right check on z at the positive side; the sign flip keeps back
            // positive.
            float distance = (int) JAVARuntime.Math.floor(loc.getZ() + halfSize) - (loc.getZ() + halfSize);
            back += -distance;
        }
    }

    public void calculateLeftFrontPenetration(Vector3 loc) {
        float off = -(horizontalSize / 2);
        // Probes the diagonal block at both negative offsets, a cell the side checks alone do not
        // reach.
        int id = getDisplacedBlock(loc, off, yoff, off);

        if (id > 0) {
            float leftDistance = (int) JAVARuntime.Math.floor(loc.getX() + off) + 1 - (loc.getX() + off);
            float frontDistance = (int) JAVARuntime.Math.floor(loc.getZ() + off) + 1 - (loc.getZ() + off);
            // Only the shallower of the two axis depths is applied, ties going to left, and only
            // when that axis is still zero, so a corner never stacks onto a side result.
            if (leftDistance <= frontDistance) {
                if (left == 0)
                    left += leftDistance;
            } else {
                if (front == 0)
                    front += frontDistance;
            }
        }
    }

    public void calculateFrontRightPenetration(Vector3 loc) {
        float off = horizontalSize / 2;
        int id = getDisplacedBlock(loc, off, yoff, -off);

        if (id > 0) {
            float frontDistance = (int) JAVARuntime.Math.floor(loc.getZ() - off) + 1 - (loc.getZ() - off);
            float rightDistance = -((int) JAVARuntime.Math.floor(loc.getX() + off) - (loc.getX() + off));

            // The shallower axis wins again; here front wins ties, and right is set only if still
            // zero.
            if (frontDistance <= rightDistance) {
                if (front == 0)
                    front += frontDistance;
            } else {
                if (right == 0)
                    right += rightDistance;
            }
        }
    }

    public void calculateRightBackPenetration(Vector3 loc) {
        float off = horizontalSize / 2;
        int id = getDisplacedBlock(loc, off, yoff, off);

        if (id > 0) {
            float rightDistance = -((int) JAVARuntime.Math.floor(loc.getX() + off) - (loc.getX() + off));
            float backDistance = -((int) JAVARuntime.Math.floor(loc.getZ() + off) - (loc.getZ() + off));
            // Positive x and z corner; right wins ties, back is used when it is shallower.
            if (rightDistance <= backDistance) {
                if (right == 0)
                    right += rightDistance;
            } else {
                if (back == 0)
                    back += backDistance;
            }
        }
    }

    public void calculateBackLeftPenetration(Vector3 loc) {
        float off = horizontalSize / 2;
        int id = getDisplacedBlock(loc, -off, yoff, off);

        if (id > 0) {
            float backDistance = -((int) JAVARuntime.Math.floor(loc.getZ() + off) - (loc.getZ() + off));
            float leftDistance = (int) JAVARuntime.Math.floor(loc.getX() + -off) + 1 - (loc.getX() + -off);

            // Negative x, positive z corner; back wins ties over left.
            if (backDistance <= leftDistance) {
                if (back == 0)
                    back += backDistance;
            } else {
                if (left == 0)
                    left += leftDistance;
            }
        }
    }

    /**
     * Delegate direto
     *
     * @param loc  Location base do objeto
     * @param offx Modificade do loc
     * @param offy Modificade do loc
     * @param offz Modificade do loc
     */
    private int getDisplacedBlock(Vector3 loc, float offx, float offy, float offz) {
        // Needs a non-null listener; the block id it returns decides whether a penetration is
        // counted.
        return listener.getDisplacedBlock(loc, offx, offy, offz);
    }

    /**
     * Delegate direto
     *
     * @param pos  Location base do objeto
     * @param dx   Modificade do pos
     * @param dy   Modificade do pos
     * @param dz   Modificade do pos
     * @param dest Destino para armazenar o resultado
     * @return dest
     */
    private Vector3 calculateDisplaceCoordinate(Vector3 pos, float dx, float dy, float dz, Vector3 dest) {
        return listener.calculateDisplaceCoordinate(pos, dx, dy, dz, dest);
    }

    // GETTERS & SETTERS ----------------------------------------------------------------------------------------------------
    public int getYoff() {
        return yoff;
    }

    /**
     * Vertical offset handed to every block lookup as offy, choosing which level above or below
     * the position is probed.
     */
    public void setYoff(int yoff) {
        this.yoff = yoff;
    }

    public float getHorizontalSize() {
        return horizontalSize;
    }

    public void setHorizontalSize(float horizontalSize) {
        this.horizontalSize = horizontalSize;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // EVENTS ---------------------------------------------------------------------------------------------------------------
    public interface Listener {
        //Delegate para pegar o bloco em um offset da location
        int getDisplacedBlock(Vector3 loc, float off_x, float off_y, float off_z);
        //Calcula a coordenada deslocada da location e armazena em out
        Vector3 calculateDisplaceCoordinate(Vector3 pos, float x, float y, float z, Vector3 out);
    }
}
