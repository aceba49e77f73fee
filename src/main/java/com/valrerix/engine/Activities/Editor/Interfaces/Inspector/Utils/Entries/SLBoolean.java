/*
 * Binds an inspector entry's boolean Variable to a CheckBox in both directions. draw reads the
 * first state and registers a UI Repeater that re-reads the value on random delays. It also
 * installs an engine callback that sets the box when a change is reported. Toggles on the box, or
 * on the optional label, write a new Variable back through the entry's callback.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Entries;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.EngineToInspectorCallback;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Main.Activities.EditorActivity;
import com.valrerix.engine.Activities.Main.Core.MainCore;
import com.valrerix.engine.Activities.Main.Core.RepeatListener;
import com.valrerix.engine.Activities.Main.Core.Repeater;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Utils.Mathematicals.RandomF;
import com.valrerix.engine.R;

public class SLBoolean {

    /**
     * Does nothing when the entry has no callback or the layout has no checkBox; click may be
     * null, and then only the box itself toggles.
     */
    public void draw(final InsEntry entry, View view, TextView click) {
        if (entry.insEntryCallBack == null) return;

        final CheckBox checkBox = view.findViewById(R.id.checkBox);

        if (checkBox == null) return;

        setValue(entry, checkBox);

        // Starts with the minimum refresh rate as its delay; each run sets a new random delay
        // between min and max, and refreshes only while isRightOpen is true.
        MainCore.pageToMainListener.getUIRepeater()
                .addRepeater(
                        new Repeater(new RepeatListener() {
                            @Override
                            public void execute(Activity activity, Repeater repeater) {
                                repeater.setDelay(RandomF.Range(Core.settingsController.editor.inspectorRefreshRateMin, Core.settingsController.editor.inspectorRefreshRateMax));

                                Log.e("Handler repeat", SLBoolean.this.getClass().getSimpleName() + " l:96");
                                if (MainCore.pageToMainListener.isRightOpen())
                                    setValue(entry, checkBox);

                                try {
                                    // The repeater removes itself when the entry is garbage, when
                                    // no GameObject is selected, or when checking either one
                                    // throws.
                                    if (entry.isGarbage()) {
                                        MainCore.pageToMainListener.getUIRepeater().removeRepeater(repeater);
                                    } else if (Core.editor.inspectorConfig.selectedGameObject == null) {
                                        MainCore.pageToMainListener.getUIRepeater().removeRepeater(repeater);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    MainCore.pageToMainListener.getUIRepeater().removeRepeater(repeater);
                                }
                            }
                        }, Core.settingsController.editor.inspectorRefreshRateMin, EditorActivity.CurrentPage.Editor)
                );

        // Engine-side changes update the box at once; the box is checked only when str_value is
        // exactly "true", so any other text, or null, unchecks it.
        entry.engineToInspectorCallback = new EngineToInspectorCallback() {
            @Override
            public void onValueChange() {
                checkBox.setChecked("true".equals(entry.insEntryCallBack.get().str_value));
            }
        };

        if (click != null) {
            click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
        }

        // This listener is installed after the first setValue, so the first fill does not write
        // back; later refreshes or engine updates that flip the box do fire it and call set.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle passes the setter a new Variable built from the Boolean, rather than
                // editing the one returned by get.
                entry.insEntryCallBack.set(new Variable("temp", Boolean.valueOf(isChecked)));
            }
        });
    }

    /**
     * Skips null views, null entries and discarded entries, so late repeater runs leave the box
     * alone.
     */
    private void setValue(InsEntry entry, CheckBox checkBox) {
        if (checkBox == null) return;
        if (entry == null) return;
        if (entry.isGarbage()) return;

        boolean state = "true".equals(entry.insEntryCallBack.get().str_value);
        checkBox.setChecked(state);
    }
}
