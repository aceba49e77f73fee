package com.valrerix.game.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Objects;

import components.ObjectComponent;

import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;

import identity.Guid;

import serialization.SerializedField;

import java.io.Serializable;

/**
 * Anchor component that stores which vertical anchor mode a constraint targets.
 */
public class VerticalSUIAnchorObject extends ObjectComponent implements Serializable {

    @SerializedField
    public SUIConstraintInjection.VerticalAnchorMode constraintTarget;

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public VerticalSUIAnchorObject clone() {
        // The copy keeps the same guid and game object as this one. The enum value can be shared
        // as it is.
        return new VerticalSUIAnchorObject(constraintTarget, guid, getGameObject());
    }

    public SUIConstraintInjection.VerticalAnchorMode getConstraintTarget() {
        return constraintTarget;
    }

    public void setConstraintTarget(SUIConstraintInjection.VerticalAnchorMode constraintTarget) {
        this.constraintTarget = constraintTarget;
    }

    public VerticalSUIAnchorObject() {
        // A component built without arguments starts as Unfixed, so constraintTarget is not null
        // unless a setter or the other constructor passes null.
        constraintTarget = SUIConstraintInjection.VerticalAnchorMode.Unfixed;
    }

    public VerticalSUIAnchorObject(SUIConstraintInjection.VerticalAnchorMode constraintTarget, Guid guid, GameObject gameObject) {
        super(guid, gameObject);
        this.constraintTarget = constraintTarget;
    }
}
