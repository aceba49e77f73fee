/*
 * Base DualEntryListener whose value, unit and refresh callbacks all throw until a subclass
 * overrides them; only the unit filter has a working default.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Utils;

import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.DualEntryListener;

public class SimpleUnitDualEntry implements DualEntryListener {

    @Override
    public SUIUnit.UnitType getCurrentUnit() {
        // Each of the five callbacks throws, so a subclass that leaves one unoverridden fails as
        // soon as it is called.
        throw new RuntimeException("Override this method!");
    }

    @Override
    public void onUnitChanged(SUIUnit.UnitType newUnit) {
        throw new RuntimeException("Override this method!");
    }

    @Override
    public int getCurrentValue() {
        throw new RuntimeException("Override this method!");
    }

    @Override
    public void onValueChanged(int newValue) {
        throw new RuntimeException("Override this method!");
    }

    @Override
    public void refresh() {
        throw new RuntimeException("Override this method!");
    }

    @Override
    public boolean allow(SUIUnit.UnitType unitType) {
        // Rejects MatchParent, WrapContent and MatchConstraint; any other value, null included,
        // reaches the final branch and is allowed.
        if (unitType == SUIUnit.UnitType.MatchParent) {
            return false;
        }else if (unitType == SUIUnit.UnitType.WrapContent) {
            return false;
        }else if (unitType == SUIUnit.UnitType.MatchConstraint) {
            return false;
        }else {
            return true;
        }
    }
}
