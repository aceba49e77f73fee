/*
 * Callback contract for a picker of horizontal constraint targets, with a selection notification
 * and a refresh hook.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Interfaces;

import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;

public interface HorizontalConstraintEntryListener {
    public void refresh();

    public void onSelected(SUIConstraintInjection.HorizontalConstraintTarget target);
}
