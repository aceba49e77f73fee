/*
 * Handler contract that can be reset or told to apply a vertical anchor mode.
 */
package ui.injection;

import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;

public interface DualInjectionHandler {
    void reset();

    void apply(SUIConstraintInjection.VerticalAnchorMode verticalAnchorMode);
}
