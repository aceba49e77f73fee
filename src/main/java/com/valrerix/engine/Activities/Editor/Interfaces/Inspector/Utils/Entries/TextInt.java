/*
 * Builds an integer input row in the inspector and keeps it in sync with the entry's variable.
 * draw sets the field to integer input and fills it through setValue. It then wires drags on the
 * title that change the value by whole steps, a Repeater that re-reads the value while the right
 * panel is open, an engine-to-inspector callback, and done and focus-loss handlers that write
 * typed text back. isEditing, set by focus changes, keeps setValue from overwriting text during
 * typing, and lastValue skips unchanged rewrites. Writes go through insEntryCallBack.set with a
 * Variable named "temp" holding an int.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Entries;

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
import com.valrerix.engine.Activities.Main.Activities.EditorActivity;
import com.valrerix.engine.Activities.Main.Core.MainCore;
import com.valrerix.engine.Activities.Main.Core.RepeatListener;
import com.valrerix.engine.Activities.Main.Core.Repeater;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.VOS.Screen;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Utils.Mathematicals.RandomF;
import com.valrerix.engine.R;

public class TextInt {
    /**
     * Last str_value written into the field, compared by setValue to skip identical rewrites.
     */
    String lastValue;
    /**
     * True while the text field has focus; only the focus listener changes it.
     */
    boolean isEditing = false;

    /**
     * Nothing is set up when the entry has no callback. The field is filled before listeners are
     * attached.
     */
    public void draw(final InsEntry entry, final View view, TextView tittle) {
        if (entry.insEntryCallBack != null) {
            final View inputField = view.findViewById(R.id.input);
            Utils.setInputEditType(Utils.InputEditTextType.IntNumber, inputField);

            setValue(entry, inputField);

            final float[] px = new float[1];
            final float[] py = new float[1];
            // Fractional remainder of drag steps not yet applied to the integer. It is reset on
            // each touch-down so a new drag does not inherit the old remainder.
            final float[] acc = new float[1];

            tittle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    final int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN: {
                            acc[0] = 0;
                            px[0] = event.getX(event.getActionIndex());
                            py[0] = event.getY(event.getActionIndex());
                            break;
                        }
                        // A second finger resets the reference to the first pointer so the next
                        // move does not jump.
                        case MotionEvent.ACTION_POINTER_DOWN: {
                            px[0] = event.getX(0);
                            py[0] = event.getY(0);
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {

                            float x = event.getX((0));
                            float y = event.getY((0));
                            float delta = ((x - px[0]) / (float) Screen.width);

                            // squared slide distance, keeping the direction
                            float val = delta * delta;
                            if (delta < 0) val = -val;
                            // Same scaling as the float row: Screen.width 1000, 20 px,
                            // slideMultiplier 1 gives +0.2, which is too small to change an int on
                            // its own.
                            val *= entry.slideMultiplier * 500.0F;

                            Editable text = Utils.getTiet(inputField).getText();

                            if (text != null) {
                                String s = text.toString();
                                int rcc = Mathf.StringToInt(s);
                                // Steps are accumulated, and only the whole part is applied; the
                                // fraction carries over to the next move in either direction.
                                acc[0] += val;
                                // Example: acc 0.7 plus 0.5 is 1.2, so step 1 and acc 0.2. Then
                                // adding -0.9 gives -0.7, and the cast truncates toward zero, so
                                // step 0 and acc stays -0.7.
                                int step = (int) acc[0];
                                acc[0] -= step;
                                rcc += step;


                                // The new value is stored before the field shows it, so the entry
                                // and the text match after each move.
                                entry.insEntryCallBack.set(new Variable("temp", (rcc)));

                                Utils.getTiet(inputField).setText("" + (rcc));
                            }

                            // Moves the reference to this event so the next delta counts only new
                            // motion.
                            px[0] = event.getX(event.getActionIndex());
                            py[0] = event.getY(event.getActionIndex());

                            break;
                        }
                    }

                    return true;
                }
            });

            Repeater rr = new Repeater(new RepeatListener() {
                @Override
                public void execute(Activity act, Repeater handler) {
                    // Every run picks a random delay between the configured min and max; the first
                    // waits the min.
                    handler.setDelay(RandomF.Range(Core.settingsController.editor.inspectorRefreshRateMin, Core.settingsController.editor.inspectorRefreshRateMax));
                    Log.e("Handler repeat", TextInt.this.getClass().getSimpleName() + " l:96");

                    // A failing refresh unregisters the repeater, so a broken entry stops being
                    // polled.
                    if (MainCore.pageToMainListener.isRightOpen()) {
                        try {
                            setValue(entry, inputField);
                        } catch (Exception e) {
                            MainCore.pageToMainListener.getUIRepeater().removeRepeater(handler);
                        }
                    }

                    try {
                        // The repeater also unregisters once the entry is garbage or nothing is
                        // selected, and on any exception in this check.
                        if (entry.isGarbage()) {
                            MainCore.pageToMainListener.getUIRepeater().removeRepeater(handler);
                        } else if (Core.editor.inspectorConfig.selectedGameObject == null) {
                            MainCore.pageToMainListener.getUIRepeater().removeRepeater(handler);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MainCore.pageToMainListener.getUIRepeater().removeRepeater(handler);
                    }
                }
            }, Core.settingsController.editor.inspectorRefreshRateMin, EditorActivity.CurrentPage.Editor);

            MainCore.pageToMainListener.getUIRepeater().addRepeater(rr);

            // The engine pushes new values straight into the field, without the isEditing and
            // lastValue checks.
            entry.engineToInspectorCallback = new EngineToInspectorCallback() {
                @Override
                public void onValueChange() {
                    Utils.setInputEditText(entry.insEntryCallBack.get().str_value, inputField);
                }
            };

            try {
                Utils.getTiet(inputField).setOnEditorActionListener((v, actionId, event) -> {

                    // Only Done commits the parsed int. Returning false leaves the default IME
                    // handling in place.
                    if (actionId != EditorInfo.IME_ACTION_DONE) return false;

                    entry.insEntryCallBack.set(new Variable("temp", Mathf.StringToInt(v.getText().toString())));

                    return false;
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            Utils.getTiet(inputField).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus commits the text as an int. A garbage entry neither writes nor
                    // changes isEditing.
                    if (!entry.isGarbage()) {
                        if (!hasFocus) {
                            Editable text = Utils.getTiet(inputField).getText();
                            if (text != null) {
                                String s = text.toString();

                                entry.insEntryCallBack.set(new Variable("temp", Mathf.StringToInt(s)));
                            }

                        }

                        isEditing = hasFocus;
                    }
                }
            });
        }
    }

    /**
     * Skipped while the user is editing. Otherwise it writes only when str_value differs from
     * lastValue and then records it.
     */
    private void setValue(InsEntry entry, View tiet) {
        if (!isEditing) {
            if (!entry.insEntryCallBack.get().str_value.equals(lastValue)) {
                Utils.setInputEditText(entry.insEntryCallBack.get().str_value, tiet);
                lastValue = entry.insEntryCallBack.get().str_value;
            }
        }
    }
}
