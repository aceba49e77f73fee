/*
 * Point constraint component: it registers itself in ComponentRegistry on class initialization and
 * builds a PointConstraintSolver that joins two rigidbodies at one local anchor on each. It also
 * lazily creates a script-side PointConstraint wrapper. Its type name appears in TYPE_NAME, in
 * getTypeName and in both constructors, so these must stay in step.
 */
package physics.constraints;

import JAVARuntime.Component;
import JAVARuntime.PointConstraint;

import com.valrerix.game.Engines.Engine.ComponentsV2.PhysicsConstraint.BaseConstraint;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.io.Serializable;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import solver.Constraint;
import solver.PointConstraintSolver;

public class PointConstraintComponent extends BaseConstraint implements Serializable {
    public static final String TYPE_NAME = "PointConstraint";
    public static final Class TYPE_CLASS = PointConstraintComponent.class;

    static {
        // Runs once, when the class is first initialized.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() { return TYPE_CLASS; }

            @Override
            public String getComponentName() { return TYPE_NAME; }
        });
    }

    public Component component;

    public PointConstraintComponent() {
        super("PointConstraint");
    }

    @Override
    public String getTypeName() {
        return "PointConstraint";
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.ComponentType getComponentType() {
        return com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.ComponentType.PointConstraint;
    }

    public PointConstraintComponent(GameObject parent) {
        super("PointConstraint", parent);
    }

    @Override
    public Constraint createConstraint(Rigidbody b1, Rigidbody b2, Vector3 l1, Vector3 l2, Vector3 la1, Vector3 la2) {
        // Only the two physics bodies and the two anchors, converted with toPhysicsVector, reach
        // the solver; la1 and la2 are not passed on.
        return new PointConstraintSolver(b1.getBody(), b2.getBody(), l1.toPhysicsVector(), l2.toPhysicsVector());
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {
        // Built through the no-argument constructor, then filled by copyFrom from this instance.
        BaseConstraint component = new PointConstraintComponent();
        component.copyFrom(this);
        return component;
    }

    @Override
    public void setComponent(Component component) {
        // Replaces the cached wrapper; with null, the next getComponent creates a fresh
        // PointConstraint.
        this.component = component;
    }

    /**
     * Returns the script-side wrapper, creating it on first use
     */
    @Override
    public Component getComponent() {
        if (component == null)
            component = new PointConstraint(this);

        return component;
    }
}
