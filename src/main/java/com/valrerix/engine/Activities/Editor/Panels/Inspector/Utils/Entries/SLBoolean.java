/*
 * Binds a CheckBox in an inspector row to a boolean that is read and written through the entry's
 * get/set callback, where "true" in str_value means checked. draw first copies the current value
 * into the box. It then registers a UI repeater that re-reads the value at the inspector refresh
 * rate and also installs an engine-side callback for immediate updates. Last, it routes title taps
 * and box changes back through the entry's setter. The repeater removes itself once the entry is
 * garbage, no game object is selected, or a refresh throws.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.Entries;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.EngineToInspectorCallback;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Activities.Main.Core.RepeatListener;
import com.valrerix.engine.Activities.Main.Core.Repeater;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;

public class SLBoolean {

    public void draw(InsEntry entry, View view, TextView tittle) {

        // Without an accessor there is nothing to bind, so the row is left without listeners or a
        // repeater.
        if (entry.insEntryCallBack == null) return;

        final CheckBox checkBox = view.findViewById(R.id.toggle);
        if (checkBox == null) return;

        // This runs before the change listener is attached, so the initial fill does not write the
        // value back to the entry.
        setValue(entry, checkBox);

        // CompoundButton only notifies its listener when the state actually flips. A refresh that
        // changes the box therefore also sends that value back through set, while an unchanged
        // value causes no write.
        Main.getUIRepeater().addRepeater(new Repeater(new RepeatListener() {
            @Override
            public void execute(Activity act, Repeater repeater) {
                Log.e("Handler repeat", SLBoolean.this.getClass().getSimpleName() + " l:96");
                try {
                    setValue(entry, checkBox);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed refresh stops polling. The checks below still run and may request
                    // the removal a second time.
                    Main.getUIRepeater().removeRepeater(repeater);
                }
                try {
                    if (entry.isGarbage()) {
                        Main.getUIRepeater().removeRepeater(repeater);
                    } else {
                        if (Core.editor.inspectorConfig.selectedGameObject == null) {
                            Main.getUIRepeater().removeRepeater(repeater);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Main.getUIRepeater().removeRepeater(repeater);
                }
            }
        }, Core.settingsController.editor.inspectorRefreshRate, Main.CurrentPage.Editor));


        entry.engineToInspectorCallback = new EngineToInspectorCallback() {
            @Override
            public void onValueChange() {
                try {
                    // Unlike setValue, this calls equals on str_value. A null str_value throws
                    // here, and the catch below only logs it.
                    checkBox.setChecked(entry.insEntryCallBack.get().str_value.equals("true"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        if (tittle != null) {
            // Tapping the title flips the box. The flip goes through the change listener below, so
            // the entry gets the new value as well.
            tittle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        checkBox.setChecked(!checkBox.isChecked());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                try {
                    // Every user or title toggle writes a new Variable built from the boolean.
                    entry.insEntryCallBack.set(new Variable("temp", isChecked));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //Seta o valor na UI
    private void setValue(InsEntry entry, CheckBox checkBox) {
        // setValue, the shared refresh path: it returns quietly for a missing box or entry, or for
        // an entry marked garbage.
        if (checkBox == null || entry == null) return;
        if (entry.isGarbage()) return;
        // Written as "true".equals(...) so that a null str_value shows as unchecked instead of
        // throwing.
        checkBox.setChecked("true".equals(entry.insEntryCallBack.get().str_value));
    }
}
