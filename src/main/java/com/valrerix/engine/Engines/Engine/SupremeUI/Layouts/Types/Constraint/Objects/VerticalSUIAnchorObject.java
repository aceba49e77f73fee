/*
 * Holds the vertical constraint target of one anchor, next to the guid and game object kept by the
 * SUIAnchorObject base. The target starts as Unfixed, is exposed to Gson, and clone() builds a
 * fresh anchor from the current target, guid and object.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Objects;


import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;

import com.valrerix.engine.Engines.Native.OHString.OHString;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VerticalSUIAnchorObject extends SUIAnchorObject implements Serializable {

    @Expose
    public SUIConstraintInjection.VerticalConstraintTarget constraintTarget;

    /**
     * Adds no behaviour of its own and hands the whole update to the base class.
     */
    @Override
    public void update() {
        super.update();
    }

    @Override
    public VerticalSUIAnchorObject clone() {
        return new VerticalSUIAnchorObject(constraintTarget, guid, getObject());
    }

    public SUIConstraintInjection.VerticalConstraintTarget getConstraintTarget() {
        return constraintTarget;
    }

    public void setConstraintTarget(SUIConstraintInjection.VerticalConstraintTarget constraintTarget) {
        this.constraintTarget = constraintTarget;
    }

    /**
     * Implicitly calls the base no-argument constructor and sets the target to Unfixed.
     */
    public VerticalSUIAnchorObject() {
        constraintTarget = SUIConstraintInjection.VerticalConstraintTarget.Unfixed;
    }

    public VerticalSUIAnchorObject(SUIConstraintInjection.VerticalConstraintTarget constraintTarget, OHString guid, GameObject gameObject) {
        super(guid, gameObject);
        this.constraintTarget = constraintTarget;
    }
}
