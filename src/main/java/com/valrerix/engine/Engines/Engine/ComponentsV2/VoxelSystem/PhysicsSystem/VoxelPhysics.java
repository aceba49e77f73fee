/*
 * Moves its object on fixed simulation ticks. Each tick applies gravity to velocity and lifts the
 * object onto steps found by the lowest collider. It then pushes the object out of walls with
 * every collider and adds velocity times delta to the transform. update runs the RepeatingTimer
 * only while ContextSystem.isPlaying(), at simulateFPS. Exceptions thrown by a tick are printed
 * and do not stop later ticks. fallSpeed and grounded carry over from one tick to the next.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.VoxelSystem.PhysicsSystem;

import com.valrerix.engine.Engines.Engine.ObjectOriented.Components.Component;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.ArrayList;
import java.util.List;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;
import timing.RepeatAction;
import timing.RepeatingTimer;
import app.annotations2.ContextSystem;
import bridge.BridgeMethod;
import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import voxel.VoxelCollision;

public class VoxelPhysics extends Component {
    @BridgeMethod
    public Vector3 getVelocity() {
        return velocity;
    }
    @BridgeMethod
    public void setVelocity(Vector3 velocity) {
        if(velocity == null) throw new NullPointerException("velocity can't be null");
        this.velocity = velocity;
    }

    @Expose
    private Vector3 velocity = new Vector3();
    @BridgeMethod
    public float getClimbSpeed() {
        return climbSpeed;
    }
    @BridgeMethod
    public float getGravity() {
        return gravity;
    }
    @BridgeMethod
    public float getMaxClimbHeight() {
        return maxClimbHeight;
    }
    @BridgeMethod
    public float getMaxGravitySpeed() {
        return maxGravitySpeed;
    }
    @BridgeMethod
    public void setClimbSpeed(float climbSpeed) {
        this.climbSpeed = climbSpeed;
    }
    @BridgeMethod
    public void setGravity(float gravity) {
        this.gravity = gravity;
    }
    @BridgeMethod
    public void setMaxClimbHeight(float maxClimbHeight) {
        if(maxClimbHeight < 0) throw new IllegalArgumentException("maxClimbHeight can't be < 0");
        this.maxClimbHeight = maxClimbHeight;
    }
    @BridgeMethod
    public void setMaxGravitySpeed(float maxGravitySpeed) {
        this.maxGravitySpeed = maxGravitySpeed;
    }

    @Expose
    private float
            gravity    = 20f,
            maxGravitySpeed = 100f,
            maxClimbHeight = 1f,
            climbSpeed = 6f;

    /**
     * update passes this to the timer each frame, so a changed value takes effect.
     */
    @Expose
    private int
            simulateFPS = 35;

    public VoxelPhysics() {
        super(COMPONENT_NAME);
    }

    public static final String COMPONENT_NAME = "VoxelPhysics";
    public static final Class componentClass = VoxelPhysics.class;
    
    static {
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
        // Only the settings and a clone of velocity are copied; colliders, fallSpeed, grounded and
        // timer state start fresh.
        VoxelPhysics v = new VoxelPhysics();
        v.gravity = gravity;
        v.maxGravitySpeed = maxGravitySpeed;
        v.maxClimbHeight = maxClimbHeight;
        v.climbSpeed = climbSpeed;
        v.simulateFPS = simulateFPS;
        v.velocity = velocity.clone();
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
            runtimeComponent = new JAVARuntime.VoxelPhysics(this);
        }
        return runtimeComponent;
    }

    @Override
    public String getComponentName() {
        return COMPONENT_NAME;
    }

    @Override
    public Component.Type getComponentType() {
        return Component.Type.VoxelPhysics;
    }

    @Override
    public JAVARuntime.Component toJAVARuntime() {
        return getRuntimeComponent();
    }
    
    /**
     * Null entries are skipped. A collider added twice is processed twice, and removeCollider
     * drops one occurrence.
     */
    public final List<VoxelCollider> colliders = new ArrayList<>();

    public void addCollider(VoxelCollider vc) {
        if(vc != null) colliders.add(vc);
    }
    
    public void removeCollider(VoxelCollider vc) {
        if(vc != null) colliders.remove(vc);
    }
    
    public float fallSpeed = 0f;
    public boolean grounded = false;

    public final RepeatingTimer simulation = new RepeatingTimer(simulateFPS, new RepeatAction() {
        @Override
        public void repeat(float delta) {
            try {
                simulateStep(delta);
            }catch (Exception e) { e.printStackTrace(); }
        }}) {{
        setScaled(true);
    }};

    public void simulateStep(float delta) {
        // Same object as velocity, so velocity changes made in applyCollision and the step logic
        // reach the final integration.
        Vector3 velocity_get = this.velocity;
        Vector3 position = gameObject.getTransform().getPosition();

        float previousFallSpeed = fallSpeed;
        float currentGravity = gravity;

        if(grounded == true) {
            // When grounded, fallSpeed moves toward gravity by lerp with factor delta; in the air
            // it jumps to the full gravity value.
            fallSpeed = Mathf.lerp(previousFallSpeed, currentGravity, delta);
        }else{
            fallSpeed = currentGravity;
        }

        if (Math.abs(velocity.getY()) < Math.abs(maxGravitySpeed)) {
            // Added only while the vertical speed is below maxGravitySpeed. With gravity 20 in the
            // air and delta 1/35, Y velocity drops by about 0.571 per tick.
            velocity.setY(velocity.getY() + ((-fallSpeed) * delta));
        }

        // Only the step logic below can set grounded back to true.
        grounded = false;

        VoxelCollider lowest = null;
        VoxelCollider highest = null;

        // Picks the colliders with the lowest and the highest Y offset
        for(int i = 0; i < colliders.size(); i++) {
            VoxelCollider vc = colliders.get(i);
            if(vc == null) continue;
            // Strict comparisons keep the earliest collider among equal offsets.
            if(lowest == null || lowest.getPositionOffset().getY() > vc.getPositionOffset().getY()) lowest = vc;
            if(highest == null || highest.getPositionOffset().getY() < vc.getPositionOffset().getY()) highest = vc;
        }

        if(lowest != null) {
            float positionY_save = position.getY();
            float maxStepHeight = maxClimbHeight + 0.01f;
            float resolveHeight = 0;
            // With the default maxClimbHeight of 1, maxStepHeight is 1.01, so the loop runs at
            // most max(2, 1) + 2 = 4 times.
            int steps = (Mathf.max(2, (int) maxStepHeight) + 2);

            lowest.resolveStep(position);

            // Raises the position by each found step and probes again, summing the rises. For
            // example, Y 2.3 inside a solid cell adds 0.7; at Y 3.0 a free cell with no solid
            // neighbour ends the loop.
            for (int i = 0; lowest.getCollision().stepHeight > 0 && i < steps; i++) {
                resolveHeight += lowest.getCollision().stepHeight;

                position.setY(position.getY() + lowest.getCollision().stepHeight);
                lowest.resolveStep(position);
            }

            // Undoes the temporary rises made by the loop.
            position.setY(positionY_save);
            if (resolveHeight > 0 && resolveHeight <= maxStepHeight) {

            }else {
                // The cast truncates toward zero, so a total of 2.7 keeps only 0.7.
                resolveHeight -= (int) resolveHeight;
            }

            if (resolveHeight > 0 && resolveHeight <= maxStepHeight) {
                velocity.setY(0);
                fallSpeed = 0;
                grounded = true;
                // Temporarily raises Y so the wall checks below probe from the landed height.
                position.setY(position.getY() + resolveHeight);
            }

            for (int i = 0; i < colliders.size(); i++) {
                VoxelCollider vc = colliders.get(i);

                if (vc == null) continue;

                vc.updateBody(position);

                // Pushes and re-probes until the record reports no collision, or 255 rounds pass.
                for (int a = 0; vc.getCollision().hasCollision() && a < 255; a++) {
                    applyCollision(position, vc.getCollision());
                    vc.updateBody(position);
                }
            }

            // Drops the temporary rise but keeps the X and Z pushes.
            position.setY(positionY_save);

            if (resolveHeight < 0.1f) {
                position.setY(position.getY() + resolveHeight);
            }else{
                // Larger rises become upward speed instead. A rise of 0.7 with climbSpeed 6 adds
                // 4.2 to Y velocity, and the object climbs over later ticks.
                velocity.setY(velocity.getY() + (resolveHeight * climbSpeed));
            }
        }

        // Integrates velocity over the tick, then writes the result back to the transform.
        position.addScaledSelf(velocity_get, delta);
        gameObject.transform.setPosition(position);
    }
    
    public final void applyCollision(Vector3 position, VoxelCollision collision) {
        // Each positive push moves the position out of the block and zeroes only the velocity
        // heading into it.
        if (collision.lowerNegX > 0) {
            position.setX(position.getX() + collision.lowerNegX);
            if (velocity.getX() < 0) velocity.setX(0f);
        }

        if (collision.lowerPosX > 0) {
            position.setX(position.getX() - collision.lowerPosX);
            if (velocity.getX() > 0) velocity.setX(0f);
        }

        if (collision.lowerNegZ > 0) {
            position.setZ(position.getZ() + collision.lowerNegZ);
            if (velocity.getZ() < 0) velocity.setZ(0f);
        }

        if (collision.lowerPosZ > 0) {
            position.setZ(position.getZ() - collision.lowerPosZ);
            if (velocity.getZ() > 0) velocity.setZ(0f);
        }
    }
    
    @Override
    public void update(GameObject gameObject, boolean active) {
        super.update(gameObject, active);
        // The simulation advances only while the game is playing.
        if(ContextSystem.isPlaying()) {
            simulation.setFrequency(simulateFPS);
            simulation.update();
        }
    }
}
