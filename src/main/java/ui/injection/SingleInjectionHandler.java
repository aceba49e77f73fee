/*
 * Handler contract that can be reset or told to apply a horizontal anchor mode.
 */
package ui.injection;

import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.Types.Constraint.Injection.SUIConstraintInjection;

public interface SingleInjectionHandler {
    void reset();

    void apply(SUIConstraintInjection.HorizontalAnchorMode horizontalAnchorMode);
}
