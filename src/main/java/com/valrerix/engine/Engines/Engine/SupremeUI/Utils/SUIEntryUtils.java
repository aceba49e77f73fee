/*
 * Builds inspector entries that edit a UI size given as a value plus a unit. createDual picks the
 * entry's shape from the listener's current unit: a lone unit dropdown for units that carry no
 * number, or a two-slot vector holding an integer field and a unit dropdown. Both shapes send
 * every edit back through the same DualEntryListener. The dropdown lists only the units that the
 * listener's allow accepts.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Utils;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.DualEntryListener;
import com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection.UnitTypeEntryListener;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import java.util.ArrayList;
import java.util.List;

public class SUIEntryUtils {

  public static InsEntry createDual(Context context, String title, DualEntryListener dualEntryListener) {

    SUIUnit.UnitType unitType = dualEntryListener.getCurrentUnit();

    // MatchParent, WrapContent and MatchConstraint have no numeric size, so only the unit dropdown
    // is shown, and its title gets a " unit" suffix.
    if (unitType == SUIUnit.UnitType.MatchParent || unitType == SUIUnit.UnitType.WrapContent || unitType == SUIUnit.UnitType.MatchConstraint) {

      return createUnitTypeEntry(title + " unit", context, dualEntryListener.getCurrentUnit(), new UnitTypeEntryListener() {
        @Override
        public void refresh() {
          dualEntryListener.refresh();
        }

        @Override
        public void onSelected(SUIUnit.UnitType unitType) {
          dualEntryListener.onUnitChanged(unitType);
        }

        @Override
        public boolean allow(SUIUnit.UnitType unitType) {

          return dualEntryListener.allow(unitType);

        }
      });

    } else {

      // The parent vector entry has no callback of its own; the two slots filled below do all the
      // reading and writing.
      InsEntry entry = new InsEntry(null, InsEntry.Type.Vector, new InsEntry[2]);
      entry.vectorEntries[0] = new InsEntry(new InsEntryCallBack() {
        @Override
        public void set(Variable var) {
          // A null Variable is ignored; otherwise its int_value becomes the new size.
          if (var != null) {
            dualEntryListener.onValueChanged(var.int_value);
          }
        }

        @Override
        public Variable get() {
          // The current value goes back as a string inside a Variable with an empty name.
          return new Variable("", "" + dualEntryListener.getCurrentValue());
        }
      }, title, InsEntry.Type.SLInt);

      entry.vectorEntries[1] = createUnitTypeEntry("unit", context, dualEntryListener.getCurrentUnit(), new UnitTypeEntryListener() {
        @Override
        public void refresh() {
          dualEntryListener.refresh();
        }

        @Override
        public void onSelected(SUIUnit.UnitType unitType) {
          dualEntryListener.onUnitChanged(unitType);
        }

        @Override
        public boolean allow(SUIUnit.UnitType unitType) {

          return dualEntryListener.allow(unitType);

        }
      });

      return entry;

    }

  }

  public static InsEntry createUnitTypeEntry(String title, Context context, SUIUnit.UnitType initialUnit, UnitTypeEntryListener unitTypeEntryListener) {

    // typesList holds only the allowed units, in enum order, so a dropdown index can differ from
    // the ordinal. For example, if Pixel is not allowed, index 0 is DIP.
    List<String> typesList = new ArrayList<>();

    SUIUnit.UnitType[] typesEnum = SUIUnit.UnitType.values();

    for (int i = 0; i < typesEnum.length; i++) {

      SUIUnit.UnitType type = typesEnum[i];

      if (unitTypeEntryListener.allow(type)) {
        typesList.add(type.toString());
      }
    }

    return new InsEntry(new InsEntryCallBack() {

      @Override
      public void set(Variable var) {

        if (var != null) {

          int option = var.int_value;
          // The index points into the filtered list. The loop below applies the allow filter again
          // and matches by name to get the enum constant back, calls onSelected and then refresh,
          // and stops at the first match.
          String selectedOption = typesList.get(option);

          for (int i = 0; i < typesEnum.length; i++) {

            SUIUnit.UnitType type = typesEnum[i];

            if (unitTypeEntryListener.allow(type)) {

              if (type.toString().equals(selectedOption)) {

                unitTypeEntryListener.onSelected(type);
                unitTypeEntryListener.refresh();
                return;

              }

            }

          }

        }

      }

      @Override
      public Variable get() {
        // Returns null; the shown selection comes from initialUnit, which is passed to the
        // constructor as a string.
        return null;
      }

    }, initialUnit.toString(), typesList, InsEntry.Type.SLDropdownWrap, title);

  }

}
