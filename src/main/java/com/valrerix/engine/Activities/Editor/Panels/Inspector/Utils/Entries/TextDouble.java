/*
 * Binds a decimal text field in an inspector row to the entry's value. It supports drag scrubbing
 * on the title, a long-press callback, and a background that can be recoloured. draw stores the
 * Context first, because setValue needs it to load drawables. The fields isEditing and lastValue
 * control refreshes as follows. While the field has focus, setValue does nothing at all, including
 * the background update. Otherwise the text is rewritten only when str_value changes, while the
 * background is reapplied on every call. Values are committed by dragging, by the keyboard's Done
 * action, or when focus is lost, and the repeater stops once the entry is garbage, nothing is
 * selected, or a refresh throws.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.Entries;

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

import androidx.core.content.ContextCompat;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.EngineToInspectorCallback;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Utils.Utils;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Activities.Main.Core.RepeatListener;
import com.valrerix.engine.Activities.Main.Core.Repeater;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

public class TextDouble {
    /**
     * Set by the focus listener. While it is true, setValue returns early so the repeater cannot
     * overwrite what the user is typing.
     */
    boolean isEditing = false;
    /**
     * Stored by draw and used by setValue to load background drawables. It must be assigned before
     * the first setValue call.
     */
    private Context context;
    /**
     * The str_value last copied into the field. It starts as null, so the first refresh always
     * writes the field.
     */
    String lastValue;

    public void draw(InsEntry entry, View view, TextView tittle, Context context) {

        // This is assigned before the early return, so the Context is stored even for rows that
        // are not bound.
        this.context = context;
        if (entry.insEntryCallBack == null) return;

        final View inputField = view.findViewById(R.id.input);
        Utils.setInputEditType(Utils.InputEditTextType.FloatNumber, inputField);

        // A failure in the initial fill is only logged. The row still gets its listeners and
        // repeater.
        try {
            setValue(entry, inputField);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout background = inputField.findViewById(R.id.background);
        if (background != null) {
            // A backgroundColor of -1 means no colour was set, so the default panel colour is
            // used. Any other value is passed through as the colour resource.
            if (entry.backgroundColor != -1) {
                ImageUtils.setColorFilter(background, context, entry.backgroundColor);
            } else {
                ImageUtils.setColorFilter(background, context, R.color.interface_panel_2);
            }
        }


        // A Handler bound to the calling thread's Looper, used to schedule the long-press
        // runnable.
        final Handler longClickHandler = new Handler();
        final Runnable mLongPressed = new Runnable() {
            public void run() {
                // The runnable does nothing when no long-click listener is set. Exceptions thrown
                // by the listener are only logged.
                if (entry.longClickListener != null) {
                    try {
                        entry.longClickListener.onLongClick(tittle, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        final float[] px = new float[1];
        final float[] py = new float[1];
        // These hold the press position. Unlike px and py, they stay fixed for the whole gesture,
        // so the dead-zone check measures total travel.
        final float[] startPos = new float[2];
        final Vector2 diffV = new Vector2();
        // The dead zone is 5 dp converted to pixels for this Context. Travel beyond it turns the
        // press into a drag.
        final int slidingFrictionDeadZone = Mathf.dpToPx(5, context);

        tittle.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        px[0] = event.getX(0);
                        py[0] = event.getY(0);
                        startPos[0] = px[0];
                        startPos[1] = py[0];

                        try {
                            // The long press fires after the system long-press timeout unless a
                            // release or a move past the dead zone cancels it first.
                            longClickHandler.postDelayed(mLongPressed, ViewConfiguration.getLongPressTimeout());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                        // Releasing cancels a pending long press. If the long press has already
                        // fired, there is nothing left to cancel.
                        longClickHandler.removeCallbacks(mLongPressed);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getX(0);
                        float y = event.getY(0);

                        float dx = x - px[0];
                        float dy = y - py[0];
                        // Cancel the pending long click once the finger moved past the dead zone
                        diffV.set(x - startPos[0], y - startPos[1]);
                        // Measured from the press position, so this is total travel rather
                        // than one event's movement.
                        if (diffV.length() > slidingFrictionDeadZone) {
                            // Every move beyond the dead zone cancels again. This is harmless once
                            // the runnable has been removed.
                            try {
                                longClickHandler.removeCallbacks(mLongPressed);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Quadratic slide speed, keeping the drag direction
                        dx /= Screen.getWidth();
                        // This uses the same quadratic curve as the integer field. Example: on a
                        // 1080 px wide screen, a 54 px move gives 0.05, squared to 0.0025, times
                        // 500 gives 1.25 times slideMultiplier. The sign is restored from the raw
                        // difference.
                        dx *= dx;
                        if ((x - px[0]) / Screen.getWidth() < 0) {
                            dx = -dx;
                        }

                        dx *= entry.slideMultiplier;
                        dx *= 500;

                        Editable text = Utils.getTiet(inputField).getText();
                        if (text != null) {
                            // The step is not rounded, so fractions build up. Starting from "2.5",
                            // the 1.25 step above gives 3.75.
                            double num_dx = Mathf.stringToDouble(text.toString());
                            num_dx += dx;

                            try {
                                entry.insEntryCallBack.set(new Variable("temp", num_dx));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Concatenating with "" produces Java's Double.toString form. Values
                            // below 0.001 in magnitude appear in scientific notation, such as
                            // "1.0E-4", and the parse on the next move has to handle that form.
                            Utils.getTiet(inputField).setText("" + num_dx);
                        }

                        // The reference point moves to the current position, so each event adds a
                        // step based only on its own movement.
                        px[0] = event.getX(event.getActionIndex());
                        py[0] = event.getY(event.getActionIndex());
                        break;

                }
                if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
                } else {
                }
                // Returning true keeps the whole gesture on the title. This is needed both for the
                // scrubbing and for the long-press timing.
                return true;
            }
        });

        // Each tick refreshes the text and reapplies the background through setValue, so a
        // changing refreshBackgroundListener result appears within one refresh period.
        Main.getUIRepeater().addRepeater(new Repeater(new RepeatListener() {
            @Override
            public void execute(Activity act, Repeater repeater) {
                Log.e("Handler repeat", TextDouble.this.getClass().getSimpleName() + " l:132");
                try {
                    setValue(entry, inputField);
                } catch (Exception e) {
                    // A failing refresh removes the repeater without logging. The checks below may
                    // still request the removal again.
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
                // This writes the text directly and skips the isEditing and lastValue checks. An
                // engine-side change therefore replaces the text even while the user is typing.
                Utils.setInputEditText(entry.insEntryCallBack.get().str_value, inputField);
            }
        };

        try {
            Utils.getTiet(inputField).setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        // On Done the text is parsed as a double and committed. Returning false
                        // leaves the action to the default handling.
                        entry.insEntryCallBack.set(new Variable("temp", Mathf.stringToDouble(v.getText().toString())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        Utils.getTiet(inputField).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocusing) {
                // For a garbage entry the listener returns before committing and before updating
                // isEditing.
                if (entry.isGarbage()) return;

                if (!isFocusing) {
                    Editable text = Utils.getTiet(inputField).getText();
                    if (text != null) {
                        try {
                            // Losing focus commits the typed text, so edits made without pressing
                            // Done still reach the entry.
                            entry.insEntryCallBack.set(new Variable("temp", Mathf.stringToDouble(text.toString())));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // This is updated after the commit. Refreshes and background updates are
                // suppressed only while the field holds focus.
                isEditing = isFocusing;
            }
        });
    }

    //Seta o valor na UI
    private void setValue(InsEntry entry, View inputField) {
        if (isEditing) return;
        if (inputField == null || entry == null) return;

        // The text is rewritten only when str_value changes, which avoids resetting the field on
        // every repeater tick.
        if (!entry.insEntryCallBack.get().str_value.equals(lastValue)) {
            Utils.setInputEditText(entry.insEntryCallBack.get().str_value, inputField);
            lastValue = entry.insEntryCallBack.get().str_value;
        }

        // This step always runs once the text check is done, so the background is reapplied on
        // every refresh.
        try {
            LinearLayout background = inputField.findViewById(R.id.background);
            if (background != null) {
                if (entry.refreshBackgroundListener != null) {
                    // The listener's result is used as a drawable resource id. Both 0 and -1 mean
                    // none and fall back to the default input background.
                    int cor = entry.refreshBackgroundListener.refreshBackground();
                    if (cor == 0 || cor == -1) {
                        background.setBackground(ContextCompat.getDrawable(context, R.drawable.editor3d_v2_input_text_background));
                    } else {
                        background.setBackground(ContextCompat.getDrawable(context, cor));
                    }
                } else {
                    // With no listener, the default drawable is set on every refresh. It replaces
                    // whatever the initial tint in draw was applied to.
                    background.setBackground(ContextCompat.getDrawable(context, R.drawable.editor3d_v2_input_text_background));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
