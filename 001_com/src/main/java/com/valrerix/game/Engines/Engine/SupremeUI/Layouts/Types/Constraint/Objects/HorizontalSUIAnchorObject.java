package com.valrerix.game.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Objects;

import components.ObjectComponent;

import com.valrerix.game.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.game.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;

import identity.Guid;

import serialization.SerializedField;

import java.io.Serializable;

/**
 * Anchor component that stores which horizontal anchor mode a constraint targets.
 */
public class HorizontalSUIAnchorObject extends ObjectComponent implements Serializable {

    @SerializedField
    public SUIConstraintInjection.HorizontalAnchorMode constraintTarget;

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public HorizontalSUIAnchorObject clone() {
        // The copy keeps the same guid and game object as this one. The enum value can be shared
        // as it is.
        return new HorizontalSUIAnchorObject(constraintTarget, guid, getGameObject());
    }

    public SUIConstraintInjection.HorizontalAnchorMode getConstraintTarget() {
        return constraintTarget;
    }

    public void setConstraintTarget(SUIConstraintInjection.HorizontalAnchorMode constraintTarget) {
        this.constraintTarget = constraintTarget;
    }

    public HorizontalSUIAnchorObject() {
        // A component built without arguments starts as Unfixed, so constraintTarget is not null
        // unless a setter or the other constructor passes null.
        constraintTarget = SUIConstraintInjection.HorizontalAnchorMode.Unfixed;
    }

    public HorizontalSUIAnchorObject(SUIConstraintInjection.HorizontalAnchorMode constraintTarget, Guid guid, GameObject gameObject) {
        super(guid, gameObject);
        this.constraintTarget = constraintTarget;
    }
}
