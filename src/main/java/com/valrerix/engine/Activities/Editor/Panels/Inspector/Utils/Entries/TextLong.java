/*
 * Binds one long inspector entry to a text field that uses the integer input type. Sideways drags
 * on the title step the value by the squared, width-relative distance, and the result is stored
 * through the entry's insEntryCallBack and written to the field. Typed text is stored on the Done
 * action and on focus loss. There is no Listener, so values are neither filtered nor reported. A
 * UI repeater refreshes the field until the entry is garbage, nothing is selected or a refresh
 * throws.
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

public class TextLong {
    /**
     * True while the field has focus, as set by the focus listener; while it is true, setValue
     * skips refreshes.
     */
    boolean isEditing = false;
    /**
     * Last text written by setValue; it starts null, so the first read always writes.
     */
    String lastValue;

    /**
     * Does nothing when the entry has no insEntryCallBack. No field holds the entry or view
     * afterwards, so only the repeater and the callbacks set up here refresh the field.
     */
    public void draw(final InsEntry entry, final View input, TextView tittle) {

        if (entry.insEntryCallBack != null) {

            final View inputField = input.findViewById(R.id.input);

            Utils.setInputEditType(Utils.InputEditTextType.IntNumber, inputField);

            //Primeiro valor
            setValue(entry, inputField);


            // One-element arrays let the touch listener update the last pointer position from
            // inside the anonymous class.
            final float[] px = new float[1];
            final float[] py = new float[1];

            tittle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction() & MotionEvent.ACTION_MASK;

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            //primary pointer down
                        case MotionEvent.ACTION_POINTER_DOWN:

                            px[0] = event.getX(0);
                            py[0] = event.getY(0);
                            break;

                        case MotionEvent.ACTION_MOVE:

                            float x = event.getX(0);
                            float y = event.getY(0);

                            float DeltaX = x - px[0];

                            DeltaX /= Screen.getWidth();

                            // squared for acceleration, keeping the drag direction
                            boolean negative = DeltaX < 0;

                            DeltaX *= DeltaX;

                            if (negative) {
                                DeltaX *= -1;
                            }

                            // For example, a -216 px drag on a 1080 px wide screen gives -0.2,
                            // squared with its sign kept -0.04, which becomes -20 with
                            // slideMultiplier 1.
                            DeltaX *= entry.slideMultiplier * 500;

                            // The field's current text is the base, so consecutive moves
                            // accumulate onto it.
                            Editable editable = Utils.getTiet(inputField).getText();

                            if(editable != null){

                                String str = editable.toString();
                                long value = Mathf.stringToLong(str);

                                if (DeltaX < 0) {

                                    // The delta is rounded before it is added, as for positive
                                    // drags, so the sum stays a long.
                                    value += Mathf.round(DeltaX);

                                } else {

                                    value += Mathf.round(DeltaX);

                                }

                                // Stored and shown as is; no filter is applied and no change is
                                // reported.
                                entry.insEntryCallBack.set(new Variable("temp", value));
                                Utils.getTiet(inputField).setText("" + value);

                            }

                            // The reference point moves to this event; for a move event the action
                            // index is 0, the pointer read above.
                            px[0] = event.getX(event.getActionIndex());
                            py[0] = event.getY(event.getActionIndex());

                            break;

                    }

                    // Returning true claims the gesture so move events keep arriving.
                    return true;
                }
            });

            //Listener de auto update
            Main.getUIRepeater().addRepeater(new Repeater(new RepeatListener() {
                @Override
                public void execute(Activity activity, Repeater repeater) {

                    Log.e("Handler repeat", TextLong.this.getClass().getSimpleName() + " l:96");

                    try {

                        setValue(entry, inputField);

                    } catch (Exception e) {
                        // A refresh that throws removes this repeater for good.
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

            // Lets the engine push a change at once, even while the user is editing, without
            // updating lastValue.
            entry.engineToInspectorCallback = new EngineToInspectorCallback() {
                @Override
                public void onValueChange() {
                    Utils.setInputEditText(entry.insEntryCallBack.get().str_value, inputField);
                }
            };

            try {

                Utils.getTiet(inputField).setOnEditorActionListener((textView, actionId, keyEvent) -> {

                    if (actionId == EditorInfo.IME_ACTION_DONE) {

                        // Done stores the text but does not clear focus, so isEditing stays true
                        // and refreshes stay paused until the field loses focus.
                        entry.insEntryCallBack.set(new Variable("temp", Mathf.stringToLong(textView.getText().toString())));

                    }
                    return false;
                });

            } catch (Exception e) {
                e.printStackTrace();

            }

            Utils.getTiet(inputField).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {

                    if (!entry.isGarbage()) {

                        if (!b) {
                            Editable editable = Utils.getTiet(inputField).getText();
                            if(editable != null) {
                                // Losing focus stores the typed text; nothing is stored when the
                                // editable is null.
                                entry.insEntryCallBack.set(new Variable("temp", Mathf.stringToLong(editable.toString())));
                            }
                        }

                        // Skipped once the entry is garbage, so isEditing then keeps its last
                        // value.
                        isEditing = b;

                    }

                }
            });

        }

    }

    /**
     * Writes the entry's string into the field only when the user is not editing and the string
     * differs from lastValue, then records it as lastValue.
     */
    private void setValue(InsEntry entry_, View input_) {

        if (!isEditing) {

            if (!entry_.insEntryCallBack.get().str_value.equals(lastValue)) {
                Utils.setInputEditText(entry_.insEntryCallBack.get().str_value, input_);
                lastValue = entry_.insEntryCallBack.get().str_value;
            }

        }

    }

}
