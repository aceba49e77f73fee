/*
 * Builds a float input row in the inspector and keeps it in sync with the entry's variable in both
 * directions. draw sets the field to float input, fills it through setValue and tints its
 * background. It then wires horizontal drags on the title that nudge the value, a delayed
 * long-press callback on the title, and a Repeater that re-reads the value while the right panel
 * is open. It also adds an engine-to-inspector callback and done and focus-loss handlers that
 * write typed text back. Focus changes set isEditing, which stops setValue from overwriting text
 * while the user types; lastValue skips rewriting an unchanged string.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Entries;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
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
import com.valrerix.engine.Utils.ImageUtils;

public class TextFloat {

    /**
     * Last str_value written into the field. It starts null, so the first setValue writes whenever
     * str_value is non-null.
     */
    String lastValue;
    /**
     * True while the text field has focus; only the focus listener changes it.
     */
    boolean isEditing = false;
    /**
     * Stored by draw for the background tinting in setValue, which also runs later from the
     * Repeater.
     */
    private Context context;

    /**
     * Nothing is built when the entry has no callback. The field is filled before any listener is
     * attached; isEditing is still false, so that first setValue writes.
     */
    public void draw(final InsEntry entry, final View view, TextView tittle, final Context context) {
        this.context = context;
        if (entry.insEntryCallBack != null) {
            final View inputField = view.findViewById(R.id.input);
            Utils.setInputEditType(Utils.InputEditTextType.FloatNumber, inputField);
            setValue(entry, inputField);

            final LinearLayout background = inputField.findViewById(R.id.background);
            if(background != null){
                // A backgroundColor of -1 means no custom color, and the panel color is used
                // instead.
                if(entry.backgroundColor != -1){
                    ImageUtils.setColorFilter(background, context, entry.backgroundColor);
                }else{
                    ImageUtils.setColorFilter(background, context, R.color.interface_panel_2);
                }
            }


            // The long-press Runnable is posted on this handler from touch-down and removed on
            // move or release, so it runs only if the finger stays still for the system long-press
            // timeout.
            final android.os.Handler longClickHandler = new android.os.Handler();
            final Runnable mLongPressed = new Runnable() {
                public void run() {
                    if (entry.longClickListener != null) {
                        try {
                            entry.longClickListener.onLongClick(tittle, context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            // One-element arrays so the anonymous listener can update the last touch position
            // across events.
            final float[] px = new float[1];
            final float[] py = new float[1];

            tittle.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    final int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN: {
                            px[0] = event.getX(event.getActionIndex());
                            py[0] = event.getY(event.getActionIndex());
                            break;
                        }
                        // A second finger resets the reference to the first pointer, so the next
                        // move measures from there instead of jumping.
                        case MotionEvent.ACTION_POINTER_DOWN: {
                            px[0] = event.getX(0);
                            py[0] = event.getY(0);
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {

                            float x = event.getX((0));
                            float y = event.getY((0));
                            // Movement since the last event, as a fraction of screen width; only
                            // the x axis changes the value.
                            float delta = ((x - px[0]) / (float) Screen.width);

                            // squared slide distance, keeping the direction
                            float val = delta * delta;
                            if (delta < 0) val = -val;
                            // Example: Screen.width 1000, 20 px drag right, slideMultiplier 1:
                            // delta 0.02, squared 0.0004, times 500 gives +0.2. Dragging 40 px in
                            // one event gives +0.8, so faster drags step more than in proportion.
                            val *= entry.slideMultiplier * 500.0F;

                            // Adds to the text currently shown, not the stored value, so
                            // consecutive moves build on each other.
                            Editable text = Utils.getTiet(inputField).getText();

                            if (text != null) {
                                String s = text.toString();
                                float rcc = Mathf.StringToFloat(s);
                                rcc += val;

                                try {
                                    // The new value goes to the entry first and is then shown. A
                                    // failing set is printed, and the field is still updated.
                                    entry.insEntryCallBack.set(new Variable("temp", rcc));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Utils.getTiet(inputField).setText("" + rcc);
                            }

                            // Moves the reference to this event so the next delta counts only new
                            // motion.
                            px[0] = event.getX(event.getActionIndex());
                            py[0] = event.getY(event.getActionIndex());

                            break;
                        }
                    }

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        longClickHandler.postDelayed(mLongPressed, ViewConfiguration.getLongPressTimeout());
                    }

                    if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                        longClickHandler.removeCallbacks(mLongPressed);
                    }

                    // Consuming every event keeps the title receiving the move and up events that
                    // the drag and long press rely on.
                    return true;
                }
            });

            Repeater rr = new Repeater(new RepeatListener() {
                @Override
                public void execute(Activity act, Repeater handler) {
                    // Every run picks a random delay between the configured min and max, after the
                    // first run, which waits the min.
                    handler.setDelay(RandomF.Range(Core.settingsController.editor.inspectorRefreshRateMin, Core.settingsController.editor.inspectorRefreshRateMax));
                    Log.e("Handler repeat", TextFloat.this.getClass().getSimpleName() + " l:132");

                    // The field is refreshed only while the right panel is open, but the removal
                    // check below runs on every tick.
                    if (MainCore.pageToMainListener.isRightOpen()) setValue(entry, inputField);

                    try {
                        // The repeater unregisters itself once the entry is garbage or no game
                        // object is selected. Any exception in that check also removes it.
                        if (entry.isGarbage()) MainCore.pageToMainListener.getUIRepeater().removeRepeater(handler);
                        else if (Core.editor.inspectorConfig.selectedGameObject == null) MainCore.pageToMainListener.getUIRepeater().removeRepeater(handler);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MainCore.pageToMainListener.getUIRepeater().removeRepeater(handler);
                    }
                }
            }, Core.settingsController.editor.inspectorRefreshRateMin, EditorActivity.CurrentPage.Editor);

            MainCore.pageToMainListener.getUIRepeater().addRepeater(rr);

            // The engine pushes a new value straight into the field, without the isEditing and
            // lastValue checks that setValue applies.
            entry.engineToInspectorCallback = new EngineToInspectorCallback() {
                @Override
                public void onValueChange() {
                    Utils.setInputEditText(entry.insEntryCallBack.get().str_value, inputField);
                }
            };

            try {
                Utils.getTiet(inputField).setOnEditorActionListener((v, actionId, event) -> {

                    // Only the Done action writes the value. Returning false lets the default IME
                    // handling go on.
                    if (actionId != EditorInfo.IME_ACTION_DONE) return false;

                    try {
                        entry.insEntryCallBack.set(new Variable("temp", Mathf.StringToFloat(v.getText().toString())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return false;
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            Utils.getTiet(inputField).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus commits the typed text. A garbage entry neither writes nor
                    // changes isEditing.
                    if (!entry.isGarbage()) {
                        if (!hasFocus) {
                            Editable text = Utils.getTiet(inputField).getText();
                            if (text != null) {
                                String s = text.toString();

                                try {
                                    entry.insEntryCallBack.set(new Variable("temp", Mathf.StringToFloat(s)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        isEditing = hasFocus;
                    }
                }
            });
        }
    }

    /**
     * Skipped entirely while the user is editing, so the Repeater never replaces text being typed.
     */
    private void setValue(InsEntry entry, View tiet) {
        if (!isEditing) {
            if (tiet != null) {
                if (entry != null) {
                    try {

                        // A failure reading the value is caught here, so the background refresh
                        // below still runs.
                        if (!entry.insEntryCallBack.get().str_value.equals(lastValue)) {
                            Utils.setInputEditText(entry.insEntryCallBack.get().str_value, tiet);
                            lastValue = entry.insEntryCallBack.get().str_value;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        if(entry.refreshBackgroundListener != null){
                            int color = entry.refreshBackgroundListener.refreshBackground();
                            LinearLayout background = tiet.findViewById(R.id.background);
                            if(background != null){
                                // A listener result of 0 or -1 falls back to the panel color; any
                                // other value is used as the tint.
                                if(color != 0 && color != -1){
                                    ImageUtils.setColorFilter(background, context, color);
                                }else{
                                    ImageUtils.setColorFilter(background, context, R.color.interface_panel_2);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
