/*
 * Callback contract for an entry pairing a unit type with an integer value: unit filter,
 * current-state getters, per-part change notifications and a refresh.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection;

import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIUnit;

public interface DualEntryListener {
    public boolean allow(SUIUnit.UnitType type);

    public SUIUnit.UnitType getCurrentUnit();

    public int getCurrentValue();

    public void onUnitChanged(SUIUnit.UnitType type);

    public void onValueChanged(int val);

    public void refresh();
}
