/*
 * Callback contract for a unit-type picker: filters the allowed types, reports the selected one,
 * and refreshes.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection;

import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIUnit;

public interface UnitTypeEntryListener {
    public boolean allow(SUIUnit.UnitType type);

    public void onSelected(SUIUnit.UnitType value);

    public void refresh();
}
