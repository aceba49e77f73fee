/*
 * Holds a game object target paired with a vertical anchor mode, with getters, setters and a reset
 * whose effect implementations decide.
 */
package ui.injection;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;

public interface DualInjectionTarget {
    void reset();

    SUIConstraintInjection.VerticalAnchorMode getInjection();

    void setTarget(GameObject target);

    void setInjection(SUIConstraintInjection.VerticalAnchorMode injection);

    GameObject getTarget();
}
