/*
 * Probes voxel blocks around the owning object's position plus positionOffset and writes what it
 * finds into one VoxelCollision record. The component attaches to VoxelColliderLink on update and
 * detaches when disabled or removed. There are three queries. resolveStep finds how far to rise,
 * updateBody finds horizontal pushes in two cell rows through a VoxelBody, and resolveGround finds
 * ceilingDepth. Each query first sets the shared position field from its argument plus the offset.
 * The VoxelBody's BlockSource calls back into this collider's countSolidAt, so every probe reads
 * the same ChunkCacher.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem;

import JAVARuntime.GizmoObject;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import bridge.BridgeMethod;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.Utils.ChunkCacher;
import voxel.VoxelColliderLink;
import voxel.VoxelCollision;

import static com.valrerix.engine.Engines.Utils.Mathematicals.Mathf.floor;

public class VoxelCollider extends Component {
    @BridgeMethod
    public Vector3 getPositionOffset() {
        return positionOffset;
    }
    @BridgeMethod
    public void setPositionOffset(Vector3 positionOffset) {
        // Null is rejected because every query passes this vector to addSelf.
        if(positionOffset == null) throw new NullPointerException("positionOffset can't be null");
        this.positionOffset = positionOffset;
    }

    @BridgeMethod
    public float getHorizontalSize() {
        return horizontalSize;
    }
    @BridgeMethod
    public float getVerticalSize() {
        return verticalSize;
    }

    @BridgeMethod
    public void setHorizontalSize(float horizontalSize) {
        this.horizontalSize = horizontalSize;
    }
    @BridgeMethod
    public void setVerticalSize(float verticalSize) {
        this.verticalSize = verticalSize;
    }

    /**
     * horizontalSize feeds the VoxelBody footprint and the bodyBox square. verticalSize is read
     * only by resolveGround.
     */
    @Expose
    private float
            horizontalSize = .5f,
            verticalSize = .5f;

    @Expose
    private Vector3 positionOffset = new Vector3();

    public GizmoObject gizmoObject;

    /**
     * The output record. Each query overwrites its own fields, so a caller reads them right after
     * the matching call.
     */
    public final VoxelCollision collision = new VoxelCollision();
    /**
     * Working position shared by all queries; each query resets it, so it only holds the latest
     * query's input.
     */
    public final Vector3 position = new Vector3();

    public boolean registered = false;

    private void registerPhysics() {
        if(registered == false) {
            // registered takes attach's result, so a failed attach is tried again on the next
            // update.
            registered = VoxelColliderLink.attach(gameObject, this);
        }
    }

    private void unregisterPhysics() {
        if(registered == true) {
            // registered stays true when detach reports failure, so the next disable or removal
            // tries again.
            registered = !VoxelColliderLink.detach(gameObject, this);
        }
    }

    @Override
    public void disabledUpdate(GameObject gameObject, boolean active) {
        super.disabledUpdate(gameObject, active);
        unregisterPhysics();
    }

    @Override
    public void update(GameObject gameObject, boolean active) {
        super.update(gameObject, active);
        registerPhysics();
    }

    @Override
    public void onRemovedFromObject(GameObject gameObject, boolean runningGame) {
        unregisterPhysics();
        super.onRemovedFromObject(gameObject, runningGame);
    }

    public static final String COMPONENT_NAME = "VoxelCollider";
    public static final Class componentClass = VoxelCollider.class;
    
    static {
        // Runs once when the class is initialised and makes the component known by COMPONENT_NAME.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public String getComponentName() {
                return COMPONENT_NAME;
            }

            @Override
            public Class getComponentClass() {
                return componentClass;
            }
        });
    }

    @Override
    public Component clone() {
        // Only the settings and a clone of the offset are copied. The clone starts unregistered,
        // with fresh collision, boxes and body.
        VoxelCollider v = new VoxelCollider();
        v.horizontalSize = horizontalSize;
        v.verticalSize = verticalSize;
        v.positionOffset = positionOffset.clone();
        return v;
    }

    public JAVARuntime.Component runtimeComponent;
    @Override
    public void setRuntimeComponent(JAVARuntime.Component component) {
        this.runtimeComponent = component;
    }

    @Override
    public JAVARuntime.Component getRuntimeComponent() {
        if(runtimeComponent == null){
            // Created lazily on first request and then reused.
            runtimeComponent = new JAVARuntime.VoxelCollider(this);
        }
        return runtimeComponent;
    }

    @Override
    public String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public Component.Type getComponentType() {
        return Component.Type.VoxelCollider;
    }

    @Override
    public JAVARuntime.Component toJAVARuntime() {
        return getRuntimeComponent();
    }

    public VoxelCollider(float horizontalSize, float verticalSize, Vector3 positionOffset) {
        super(VoxelCollider.COMPONENT_NAME);
        this.horizontalSize = horizontalSize;
        this.verticalSize = verticalSize;
        // Keeps the caller's vector by reference, so later changes to it move the collider.
        this.positionOffset = positionOffset;
    }

    public VoxelCollider() {
        super(VoxelCollider.COMPONENT_NAME);
    }

    /**
     * Rectangle in the XZ plane: left and width run along X, top and height along Z.
     */
    public static class Rect {
        public float width = 1f, height = 1f;
        public float left, top;

        public boolean overlaps(Rect other) {
            // Strict comparisons mean edges that only touch do not overlap. A body spanning 2.75
            // to 3.0 misses a cell spanning 3 to 4.
            return left < other.right() && right() > other.left
                    && top < other.bottom() && bottom() > other.top;
        }

        public float right() { return left + width; }
        public float bottom() { return top + height; }

        public void set(float left, float top, float width, float height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }

    public final ChunkCacher blocks = new ChunkCacher(6);
    /**
     * Callers treat any result above 0 as solid.
     */
    private int getBlock(int x, int y, int z) { return blocks.getBlock(x, y, z); }

    /**
     * Both boxes are reused by resolveStep. setCellBox moves only left and top, so cellBox keeps
     * the 1 by 1 size set in resolveStep.
     */
    public final Rect bodyBox = new Rect();
    public final Rect cellBox = new Rect();
    
    public final boolean checkContact(float hit, float fx, float fz) {
        // fx and fz pick a neighbour cell; the probe stays in the same cell row (fy 0) as the
        // position.
        setCellBox(position, fx, fz, cellBox);
        
        // The overlap test matters because the footprint may not reach the neighbour. At X 3.5
        // with half size .25 it spans 3.25 to 3.75 and misses the cell at 4, while at X 3.9 it
        // spans 3.65 to 4.15 and touches it.
        if(bodyBox.overlaps(cellBox) && countSolidAt(position, fx, 0, fz) > 0) {
            collision.stepHeight = hit;
            return true;
        }
        return false;
    }

    // Finds how far the collider has to rise to stand on top of the block it is in or touches beside it
    public void resolveStep(Vector3 position) {
        this.position.copySet(position);
        this.position.addSelf(positionOffset);

        // Distance from Y up to the next whole cell, e.g. Y 2.3 gives 3 - 2.3 = 0.7. floor
        // rounds toward negative infinity, so Y -0.3 gives 0.3. The value is positive for any finite Y.
        float leftTime = (int) floor(this.position.getY()) + 1 - this.position.getY();
        // Reset so a call with no contact reports 0; VoxelPhysics stops its step loop on that.
        collision.stepHeight = 0f;
        float s = horizontalSize / 2;

        if (leftTime > 0) {
            // Standing inside a solid cell means rising the whole distance to its top.
            if (solidAt(this.position) > 0) {
                collision.stepHeight = leftTime;
                return;
            }

            // The footprint square, centred on X and Z.
            bodyBox.set(
                this.position.getX() - s,
                this.position.getZ() - s,
                s * 2,
                s * 2
            );

            cellBox.set(0, 0, 1, 1);
            
            // All eight neighbours report the same leftTime, so the order only decides which probe
            // returns first.
            if (checkContact(leftTime, 1f, 0f))  return;
            if (checkContact(leftTime, 1f, 1f))  return;
            if (checkContact(leftTime, -1f, 1f)) return;
            if (checkContact(leftTime, -1f, -1f)) return;
            if (checkContact(leftTime, -1f, 0f)) return;
            if (checkContact(leftTime, 1f, -1f)) return;
            if (checkContact(leftTime, 0f, -1f)) return;
            if (checkContact(leftTime, 0f, 1f)) return;
        }
    }
    
    // Cell row 0 fills the lower side pushes, cell row 1 the upper ones
    public void updateBody(Vector3 position) {
        this.position.copySet(position);
        this.position.addSelf(positionOffset);

        body.setCellY(0);
        body.setSize(horizontalSize);
        body.resolve(this.position);

        // Copied out before the second resolve, because resolve clears the body's fields.
        this.collision.lowerPosX = body.posX;
        this.collision.lowerNegX = body.negX;
        this.collision.lowerNegZ = body.negZ;
        this.collision.lowerPosZ = body.posZ;

        body.setCellY(1);
        body.setSize(horizontalSize);
        body.resolve(this.position);

        this.collision.upperPosX = body.posX;
        this.collision.upperNegX = body.negX;
        this.collision.upperNegZ = body.negZ;
        this.collision.upperPosZ = body.posZ;
    }

    public void resolveGround(Vector3 position, boolean resolveWall) {
        this.position.copySet(position);
        this.position.addSelf(positionOffset);

        float checkY = 1;
        // Probes the cell one row above the position's Y, or two rows when resolveWall is true.
        if (resolveWall) checkY = 2;

        if(this.countSolidAt(this.position, 0, checkY, 0) > 0) {
            // Collider top minus the solid cell's bottom. For example, Y 1.7 with verticalSize .5
            // and checkY 1 gives 2.2 - floor(2.7) = 0.2. With checkY 2 it gives 2.2 - 3, which is
            // negative, so the depth is 0.
            float distToGround = -((int) floor(this.position.getY() + checkY) - (this.position.getY() + verticalSize));

            if (distToGround > 0) {
                collision.ceilingDepth = distToGround;
                return;
            }
        }
        collision.ceilingDepth = 0;
    }
    
    public final int solidAt(Vector3 position) {
        // Block in the cell containing the position itself, with no offset.
        return getBlock(
                (int) floor(position.getX()),
                (int) floor(position.getY()),
                (int) floor(position.getZ())
        );
    }
    
    public final int countSolidAt(Vector3 base, float fx, float fy, float fz) {
        return getBlock(
                (int) floor(base.getX() + fx),
                (int) floor(base.getY() + fy),
                (int) floor(base.getZ() + fz)
        );
    }

    public final Vector3 cellPosition(Vector3 base, float fx, float fy, float fz, Vector3 dest) {
        // Writes the integer cell coordinates of the offset point into dest and returns dest.
        dest.set(
                (int) floor(base.getX() + fx),
                (int) floor(base.getY() + fy),
                (int) floor(base.getZ() + fz)
        );
        return dest;
    }
    
    public final void setCellBox(Vector3 actor, float fx, float fz, Rect dest) {
        dest.left = (int)floor(actor.getX() + fx);
        dest.top = (int)floor(actor.getZ() + fz);
    }

    public VoxelCollision getCollision() {
        return collision;
    }


    /**
     * The source routes VoxelBody probes back to this collider's blocks.
     */
    public final VoxelBody body = new VoxelBody(new VoxelBody.BlockSource() {
        @Override
        public Vector3 toCell(Vector3 base, float fx, float fy, float fz, Vector3 dest) { return cellPosition(base, fx, fy, fz, dest); }
        @Override
        public int solidCount(Vector3 base, float fx, float fy, float fz) { return countSolidAt(base, fx, fy, fz); }
    });
}
