/*
 * Holds a game object target paired with a horizontal anchor mode, with getters, setters and a
 * reset whose effect implementations decide.
 */
package ui.injection;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;

public interface SingleInjectionTarget {
    void reset();

    SUIConstraintInjection.HorizontalAnchorMode getInjection();

    void setTarget(GameObject target);

    void setInjection(SUIConstraintInjection.HorizontalAnchorMode injection);

    GameObject getTarget();

}
