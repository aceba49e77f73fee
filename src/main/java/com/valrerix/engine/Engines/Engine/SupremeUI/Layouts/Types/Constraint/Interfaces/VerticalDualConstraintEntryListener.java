/*
 * Callback contract for an entry that edits a vertical anchor as a pair: the GameObject (read
 * through getCurrntObject) and its vertical constraint target, each with a change notification,
 * plus a refresh.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Interfaces;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;

public interface VerticalDualConstraintEntryListener {
    public void refresh();

    public GameObject getCurrntObject();

    public void onObjectChange(GameObject object);

    public void onConstraintChanged(SUIConstraintInjection.VerticalConstraintTarget target);

    public SUIConstraintInjection.VerticalConstraintTarget getConstraint();
}
