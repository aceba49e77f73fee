/*
 * Binds one int inspector entry to a text field. Dragging sideways on the title steps the value by
 * an amount that grows with the square of the horizontal distance. Each step is filtered by the
 * optional Listener, stored through the entry's insEntryCallBack, written to the field and
 * reported. Typed text is committed on the Done action and on focus loss. A UI repeater refreshes
 * the field from the entry at the inspector refresh rate until the entry is garbage, nothing is
 * selected or a refresh throws.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.Entries;

import android.app.Activity;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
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

public class TextInt {

    /**
     * True while the field has focus; it blocks setValue so refreshes do not overwrite typing.
     */
    boolean isEditing = false;
    /**
     * Last text written by setValue; it starts null, so the first refresh always writes.
     */
    String lastValue;
    private InsEntry entry;
    private View input;
    private View inputField;

    /**
     * Passes no Listener, so values are stored unfiltered and unreported.
     */
    public void draw(final InsEntry entry, View input, TextView tittle) {
        draw(entry, input, tittle, null);
    }

    /**
     * Does nothing when the entry has no insEntryCallBack. The first read is not wrapped in a try,
     * so an exception from it leaves draw before any listener is set.
     */
    public void draw(final InsEntry entry, final View input, TextView tittle, Listener listener) {

        this.entry = entry;
        this.input = input;

        if (entry.insEntryCallBack != null) {

            final View inputField = input.findViewById(R.id.input);
            this.inputField = inputField;

            Utils.setInputEditType(Utils.InputEditTextType.IntNumber, inputField);

            //Primeiro valor
            setValue(entry, inputField);


            // One-element arrays let the anonymous touch listener update the last pointer
            // position, because captured locals must be effectively final.
            final float[] px = new float[1];
            final float[] py = new float[1];

            tittle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Masking strips the pointer index bits, so ACTION_POINTER_DOWN matches for
                    // any pointer.
                    int action = event.getAction() & MotionEvent.ACTION_MASK;

                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            //primary pointer down
                        case MotionEvent.ACTION_POINTER_DOWN:

                            // The first pointer and any extra pointer both reset the reference
                            // point to pointer 0, which the moves below read.
                            px[0] = event.getX(0);
                            py[0] = event.getY(0);
                            break;

                        case MotionEvent.ACTION_MOVE:

                            float x = event.getX(0);
                            float y = event.getY(0);

                            float DeltaX = x - px[0];

                            // The distance becomes a fraction of the screen width, so the step
                            // does not depend on pixel count.
                            DeltaX /= Screen.getWidth();

                            // squared for acceleration, keeping the drag direction
                            boolean negative = DeltaX < 0;

                            DeltaX *= DeltaX;

                            if (negative) {
                                DeltaX *= -1;
                            }

                            // For example, a 108 px drag on a 1080 px wide screen gives 0.1,
                            // squared 0.01, which with slideMultiplier 1 becomes 5; a -108 px drag
                            // gives -5.
                            DeltaX *= entry.slideMultiplier * 500;

                            // The base is the field's current text, not the entry, so consecutive
                            // moves add onto what the field shows.
                            Editable editable = Utils.getTiet(inputField).getText();

                            if(editable != null){

                                String str = editable.toString();
                                int value = Mathf.stringToInt(str);

                                if (DeltaX < 0) {

                                    // The delta is rounded before it is added, as for positive
                                    // drags: 10 + round(-1.25) = 9.
                                    value += Mathf.round(DeltaX);

                                } else {

                                    value += Mathf.round(DeltaX);

                                }

                                if(listener != null){
                                    value = listener.filterValue(value);
                                }

                                // The value is stored and then written with setText directly,
                                // because a drag has no focus change to commit it.
                                entry.insEntryCallBack.set(new Variable("temp", value));
                                Utils.getTiet(inputField).setText("" + value);

                                if(listener != null){
                                    listener.onValueChanged(value);
                                }

                            }

                            // The reference point moves to this event so the next move adds only
                            // the new distance; for a move event the action index is 0, the same
                            // pointer read above.
                            px[0] = event.getX(event.getActionIndex());
                            py[0] = event.getY(event.getActionIndex());

                            break;

                    }

                    // Returning true claims the gesture, so later move events keep reaching the
                    // title.
                    return true;
                }
            });

            //Listener de auto update
            Main.getUIRepeater().addRepeater(new Repeater(new RepeatListener() {
                @Override
                public void execute(Activity activity, Repeater repeater) {

                    Log.e("Handler repeat", TextInt.this.getClass().getSimpleName() + " l:96");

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

            // Lets the engine push a change at once; it writes even while the user is editing and
            // does not touch lastValue.
            entry.engineToInspectorCallback = new EngineToInspectorCallback() {
                @Override
                public void onValueChange() {
                    Utils.setInputEditText(entry.insEntryCallBack.get().str_value, inputField);
                }
            };

            try {

                final TextInputEditText tiet = Utils.getTiet(inputField);
                tiet.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                        if (actionId == EditorInfo.IME_ACTION_DONE) {

                            // Done commits the typed text immediately. If the field has focus,
                            // clearing it afterwards runs the focus listener, which parses,
                            // filters, stores and reports the text once more.
                            int value = Mathf.stringToInt(textView.getText().toString());
                            if(listener != null){
                                value = listener.filterValue(value);
                            }
                            entry.insEntryCallBack.set(new Variable("temp", value));

                            if(listener != null){
                                listener.onValueChanged(value);
                            }

                            tiet.clearFocus();

                        }
                        // Returning false leaves the Done action to the default handling, such as
                        // hiding the keyboard.
                        return false;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();

            }

            Utils.getTiet(inputField).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {

                    // Once the entry is garbage, focus changes neither store text nor update
                    // isEditing.
                    if (!entry.isGarbage()) {

                        if (!b) {

                            Editable editable = Utils.getTiet(inputField).getText();
                            if(editable != null) {
                                int value = Mathf.stringToInt(editable.toString());
                                if(listener != null){
                                    value = listener.filterValue(value);
                                }
                                entry.insEntryCallBack.set(new Variable("temp", value));
                                if(listener != null){
                                    listener.onValueChanged(value);
                                }
                            }

                        }

                        // Set after the store, so refreshes resume only once the committed value
                        // is in the entry.
                        isEditing = b;

                    }

                }
            });

        }

    }

    /**
     * Forces an immediate refresh; it does nothing before draw has stored the entry and field, and
     * it logs any failure.
     */
    public void update() {

        try {

            if (entry != null && inputField != null) {
                setValue(entry, inputField);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the entry's string into the field only when the user is not editing and the string
     * differs from lastValue; it has no null checks and does not restyle the background.
     */
    private void setValue(InsEntry entry_, View input_) {

        if (!isEditing) {

            if (!entry_.insEntryCallBack.get().str_value.equals(lastValue)) {
                Utils.setInputEditText(entry_.insEntryCallBack.get().str_value, input_);
                lastValue = entry_.insEntryCallBack.get().str_value;

            }

        }

    }

    /**
     * Hooks for the field's owner: filterValue may change a value before it is stored, and
     * onValueChanged receives the stored value after each drag step, Done action or focus loss.
     */
    public interface Listener {
        int filterValue(int value);

        void onValueChanged(int value);
    }

}
