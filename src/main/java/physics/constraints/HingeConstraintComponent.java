/*
 * Hinge constraint component: it registers itself in ComponentRegistry when the class is
 * initialized. It builds a HingeConstraintSolver from two rigidbodies, two local anchors and two
 * local axes, and lazily creates a script-side HingeConstraint wrapper. The type name string
 * appears in TYPE_NAME, in getTypeName and in both constructors, so these must stay in step.
 */
package physics.constraints;

import JAVARuntime.Component;
import JAVARuntime.HingeConstraint;

import com.valrerix.game.Engines.Engine.ComponentsV2.PhysicsConstraint.BaseConstraint;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.Rigidbody;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.io.Serializable;

import registry.ComponentDescriptor;
import registry.ComponentRegistry;

import solver.Constraint;
import solver.HingeConstraintSolver;

public class HingeConstraintComponent   extends BaseConstraint implements Serializable {

    public Component component;

    public static final String TYPE_NAME = "HingeConstraint";
    public static final Class TYPE_CLASS = HingeConstraintComponent.class;

    static {
        // Runs once, on class initialization, so the descriptor is registered only after something
        // has loaded this class.
        ComponentRegistry.register(new ComponentDescriptor() {
            @Override
            public Class getComponentClass() { return TYPE_CLASS; }

            @Override
            public String getComponentName() { return TYPE_NAME; }
        });
    }

    @Override
    public String getTypeName() {
        return "HingeConstraint";
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.ComponentType getComponentType() {
        return com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component.ComponentType.HingeConstraint;
    }

    public HingeConstraintComponent() {
        super("HingeConstraint");
    }

    public HingeConstraintComponent(GameObject parent) {
        super("HingeConstraint", parent);
    }

    @Override
    public Constraint createConstraint(Rigidbody obj1, Rigidbody obj2, Vector3 localA, Vector3 localB, Vector3 localAxisA, Vector3 localAxisB) {
        // Each Rigidbody contributes its physics body, and each engine Vector3 is converted with
        // toPhysicsVector; anchors and axes are passed in A-then-B order.
        return new HingeConstraintSolver(obj1.getBody(), obj2.getBody(), localA.toPhysicsVector(), localB.toPhysicsVector(), localAxisA.toPhysicsVector(), localAxisB.toPhysicsVector());
    }

    @Override
    public com.valrerix.game.Engines.Engine.ObjectOriented.Components.Component clone() {
        // The copy starts from the no-argument constructor, then copyFrom fills it from this
        // instance.
        BaseConstraint component = new HingeConstraintComponent();
        component.copyFrom(this);
        return component;
    }

    @Override
    public void setComponent(Component component) {
        // Replaces the cached wrapper; passing null makes the next getComponent build a new
        // HingeConstraint.
        this.component = component;
    }

    /**
     * Returns the script-side wrapper, creating it on first use
     */
    @Override
    public Component getComponent() {
        if (component == null)
            component = new HingeConstraint(this);

        return component;
    }
}
