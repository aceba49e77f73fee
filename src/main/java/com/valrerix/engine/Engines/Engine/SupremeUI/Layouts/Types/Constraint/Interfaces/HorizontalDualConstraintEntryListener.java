/*
 * Callback contract for an entry that edits a horizontal anchor as a pair: the GameObject it
 * points to and its horizontal constraint target, each with a getter and a change notification,
 * plus a refresh.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Interfaces;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;

public interface HorizontalDualConstraintEntryListener {
    public void refresh();

    public GameObject getCurrentObject();

    public void onObjectChange(GameObject object);

    public void onConstraintChanged(SUIConstraintInjection.HorizontalConstraintTarget target);

    public SUIConstraintInjection.HorizontalConstraintTarget getConstraint();
}
