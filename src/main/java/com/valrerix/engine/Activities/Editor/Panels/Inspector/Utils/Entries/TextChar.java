/*
 * Binds an integer text field in an inspector row to the entry's value. Changes are committed by
 * dragging on the title, by the keyboard's Done action, or when the field loses focus. The fields
 * isEditing and lastValue are shared by the focus listener, the repeater and setValue. While the
 * field has focus, periodic refreshes leave its text alone, and otherwise the text is rewritten
 * only when the entry's str_value differs from the last value written. The repeater stops once the
 * entry is garbage, nothing is selected, or a refresh throws.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.Entries;

import android.app.Activity;
import android.text.Editable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.EngineToInspectorCallback;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Utils.Utils;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Activities.Main.Core.RepeatListener;
import com.valrerix.engine.Activities.Main.Core.Repeater;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;

public class TextChar {
    /**
     * Set by the focus listener. While it is true, setValue skips refreshes so the repeater cannot
     * overwrite what the user is typing.
     */
    boolean isEditing = false;
    /**
     * The str_value last copied into the field. It starts as null, so the first setValue always
     * writes the field.
     */
    String lastValue;

    public void draw(InsEntry entry, View view, TextView tittle) {
        if (entry.insEntryCallBack == null) return;

        final View inputField = view.findViewById(R.id.input);
        // The field is set to accept integer input, which matches the int values this class
        // writes.
        Utils.setInputEditType(Utils.InputEditTextType.IntNumber, inputField);

        setValue(entry, inputField);

        // These are one-element arrays so the anonymous touch listener can update the last touch
        // position between events.
        final float[] px = new float[1];
        final float[] py = new float[1];

        tittle.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:

                        // A press records the first pointer's position as the reference point for
                        // the next move.
                        px[0] = event.getX(0);
                        py[0] = event.getY(0);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // The step is computed from the horizontal move only; vertical motion has
                        // no effect.
                        float x = event.getX(0);
                        float y = event.getY(0);
                        float dx = x - px[0];

                        // Quadratic slide speed, keeping the drag direction
                        dx /= Screen.getWidth();
                        dx *= dx;
                        // Squaring drops the sign, so the sign is taken again from the raw
                        // difference. Example: on a 1000 px wide screen, a 100 px move gives 0.1,
                        // squared to 0.01, times 500 and a slideMultiplier of 1 gives 5. The same
                        // move to the left gives -5.
                        if ((x - px[0]) / Screen.getWidth() < 0) {
                            dx = -dx;
                        }

                        dx *= entry.slideMultiplier;
                        // A 10 px move on the same screen gives only 0.01² × 500 = 0.05, so slow
                        // drags produce steps below one.
                        dx *= 500;


                        Editable text = Utils.getTiet(inputField).getText();
                        if (text != null) {
                            // The step is added to the number currently shown, not to the entry's
                            // stored value, so a drag continues from the text on screen.
                            float num_dx = Mathf.stringToInt(text.toString());

                            // Steps in both directions go through Mathf.round first, so the int
                            // cast never truncates a fractional step.
                            if (dx < 0) {
                                num_dx += Mathf.round(dx);
                            } else {
                                num_dx += Mathf.round(dx);
                            }

                            // The rounded total goes to the entry and to the field together.
                            // lastValue is not updated here, so the next refresh compares the
                            // entry's own str_value against the old lastValue and may rewrite the
                            // text in the entry's format.
                            entry.insEntryCallBack.set(new Variable("temp", ((int) num_dx)));
                            Utils.getTiet(inputField).setText("" + ((int) num_dx));
                        }

                        // Moving the reference point makes each event's step depend only on its
                        // own movement. Because each step is squared on its own, a fast drag
                        // travels further in value than a slow drag over the same distance.
                        px[0] = event.getX(event.getActionIndex());
                        py[0] = event.getY(event.getActionIndex());
                        break;

                }
                // Returning true claims the whole gesture, so the title keeps receiving move
                // events.
                return true;
            }
        });

        Main.getUIRepeater().addRepeater(new Repeater(new RepeatListener() {
            @Override
            public void execute(Activity act, Repeater repeater) {
                Log.e("Handler repeat", TextChar.this.getClass().getSimpleName() + " l:96");
                try {
                    setValue(entry, inputField);
                } catch (Exception e) {
                    // A failing refresh removes the repeater without logging. The checks below may
                    // still run and request the removal again.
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
                // This write skips both the isEditing and lastValue checks, so an engine-side
                // change overwrites the text even while the user is typing.
                Utils.setInputEditText(entry.insEntryCallBack.get().str_value, inputField);
            }
        };

        try {
            Utils.getTiet(inputField).setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // On Done the text is parsed as an int and committed. Returning false leaves
                    // the action to the default handling.
                    entry.insEntryCallBack.set(new Variable("temp", Mathf.stringToInt(v.getText().toString())));
                }
                return false;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.getTiet(inputField).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // For a garbage entry the listener returns before committing and before updating
                // isEditing.
                if (entry.isGarbage()) return;

                if (!hasFocus) {
                    Editable text = Utils.getTiet(inputField).getText();
                    if (text != null) {
                        // Losing focus commits whatever is typed, so edits are not lost when the
                        // user taps elsewhere without pressing Done.
                        entry.insEntryCallBack.set(new Variable("temp", Mathf.stringToInt(text.toString())));
                    }
                }

                // This is updated after the commit. Refreshes resume once focus leaves and are
                // suppressed while focus is held.
                isEditing = hasFocus;
            }
        });
    }

    //Seta o valor na UI
    private void setValue(InsEntry entry, View inputField) {
        // setValue returns early while the user is editing, and also when str_value equals the
        // last value written. This avoids rewriting identical text on every repeater tick.
        if (isEditing) return;
        if (entry.insEntryCallBack.get().str_value.equals(lastValue)) return;

        Utils.setInputEditText(entry.insEntryCallBack.get().str_value, inputField);
        // The entry's value is read again here. If it changed between the two reads, lastValue
        // records the newer value while the field shows the older one.
        lastValue = entry.insEntryCallBack.get().str_value;
    }
}
