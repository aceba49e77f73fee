/*
 * Binds one float inspector entry to a text field and keeps the two in step in both directions.
 * Typed text is parsed, passed through the optional Listener's filterValue, stored through the
 * entry's insEntryCallBack and reported with onValueChanged. A tap or long press on the title
 * opens an editor panel that reads and writes the same entry. A UI repeater re-reads the entry at
 * the inspector refresh rate until the entry is garbage, no game object is selected or a refresh
 * throws. The isEditing and lastValue fields are shared by these paths, so refreshes skip a
 * focused field and skip text that has not changed.
 */
package com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.Entries;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.EngineToInspectorCallback;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Panels.InspectorEntryEditors.EntryEditorPanel;
import com.valrerix.engine.Activities.Editor.Utils.Utils;
import com.valrerix.engine.Activities.Main.Core.Main;
import com.valrerix.engine.Activities.Main.Core.RepeatListener;
import com.valrerix.engine.Activities.Main.Core.Repeater;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.ImageUtils;

public class TextFloat {
    /**
     * Text last written into the field by setValue; a refresh writes again only when the entry's
     * string differs from it. It starts null, so the first call always writes.
     */
    String lastValue;
    /**
     * True while the text field has focus, as set by the focus listener; setValue does nothing
     * while it is true, so refreshes never overwrite what the user is typing.
     */
    boolean isEditing = false;
    private Context context;
    private InsEntry entry;
    private View input;
    private View inputField;
    /**
     * Editor panel opened from the title, kept so that opening a new one detaches the old one, and
     * so the panel's listener can detach it once the entry is garbage.
     */
    private EntryEditorPanel panel;

    /**
     * Passes no Listener, so values are stored unfiltered and no change is reported.
     */
    public void draw(InsEntry entry, View input, TextView tittle, Context context) {
        draw(entry, input, tittle, context, null);
    }

    /**
     * Does nothing when the entry has no insEntryCallBack, since every path reads and writes
     * through it. It stores the context, entry and field in fields so that update and setValue can
     * use them later; listener may be null.
     */
    public void draw(final InsEntry entry, final View input, TextView tittle, Context context, Listener listener) {

        this.context = context;
        this.entry = entry;
        this.input = input;

        if (entry.insEntryCallBack != null) {

            // The editable field is the child with id input inside the given row view.
            final View inputField = input.findViewById(R.id.input);
            this.inputField = inputField;

            Utils.setInputEditType(Utils.InputEditTextType.FloatNumber, inputField);

            //Primeiro valor
            try {
                // The first read is guarded, so a failure leaves the field as it is instead of
                // skipping the listener setup below.
                setValue(entry, inputField);
            } catch (Exception e) {
                e.printStackTrace();
            }

            LinearLayout background = inputField.findViewById(R.id.background);
            if (background != null) {
                // -1 means no custom colour was given, so the panel colour resource is used
                // instead.
                if (entry.backgroundColor != -1) {
                    ImageUtils.setColorFilter(background, context, entry.backgroundColor);
                } else {
                    ImageUtils.setColorFilter(background, context, R.color.interface_panel_2);
                }
            }

            tittle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    inflateEditorPanel(entry, context, inputField, tittle, listener);

                }
            });
            tittle.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    inflateEditorPanel(entry, context, inputField, tittle, listener);

                    // Returning true consumes the long press, so the click listener does not also
                    // fire and open the panel a second time.
                    return true;
                }
            });

            //Listener de auto update
            Main.getUIRepeater().addRepeater(new Repeater(new RepeatListener() {
                @Override
                public void execute(Activity activity, Repeater repeater) {

                    Log.e("Handler repeat", TextFloat.this.getClass().getSimpleName() + " l:132");

                    try {

                        setValue(entry, inputField);

                    } catch (Exception e) {
                        // A refresh that throws removes this repeater, so from then on the field
                        // stops following the entry.
                        Main.getUIRepeater().removeRepeater(repeater);
                    }

                    try {
                        // The repeater also stops once the entry is garbage or the inspector has
                        // no selected game object.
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

            // Lets the engine push a change at once rather than waiting for the next refresh.
            // Unlike setValue, it writes even while the user is editing and leaves lastValue
            // untouched.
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

                            try {
                                if (tiet.hasFocus()) {
                                    // Clearing focus fires the focus listener below, which parses,
                                    // filters, stores and notifies once.
                                    tiet.clearFocus();
                                } else {
                                // Without focus, the text is handled here through the same parse,
                                // filter, store and notify steps the focus listener uses.
                                float value = Mathf.stringToFloat(textView.getText().toString());
                                if(listener != null){
                                    value = listener.filterValue(value);
                                }
                                entry.insEntryCallBack.set(new Variable("temp", value));
                                if(listener != null){
                                    listener.onValueChanged(value);
                                }
                                // The field has no focus here, so the focus listener does not
                                // store the text again.
                                tiet.clearFocus();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Returning false leaves the Done action to the default text view
                        // handling, such as hiding the keyboard.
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
                            if (editable != null) {
                                try {
                                    // Losing focus commits the text. For example, "2.5" with a
                                    // Listener whose filterValue clamps to 0..1 stores 1 and
                                    // reports 1.
                                    float value = Mathf.stringToFloat(editable.toString());
                                    if(listener != null){
                                        value = listener.filterValue(value);
                                    }
                                    entry.insEntryCallBack.set(new Variable("temp", value));
                                    if(listener != null){
                                        listener.onValueChanged(value);
                                    }
                                } catch (Exception e) {
                                    // Any exception while parsing, filtering or storing is only
                                    // logged.
                                    e.printStackTrace();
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
     * Opens a float editor panel anchored to the title, detaching any panel this row opened
     * before. Its get parses the entry's string. Its set filters the value, stores it, mirrors it
     * into the field and reports it. Once the entry is garbage, both detach the panel, and get
     * returns 0.
     */
    private void inflateEditorPanel(InsEntry entry, Context context, final View inputField, TextView ancor, Listener listener) {
        if (panel != null) {
            panel.requestDetach();
        }
        panel = EntryEditorPanel.inflate(ancor, entry.tittle, context, new EntryEditorPanel.FloatListener() {
            @Override
            public float get() {
                if (entry.isGarbage()) {
                    if (panel != null) {
                        panel.requestDetach();
                    }
                    return 0;
                }
                return Mathf.stringToFloat(entry.insEntryCallBack.get().str_value);
            }

            @Override
            public void set(float f) {
                if (entry.isGarbage()) {
                    if (panel != null) {
                        panel.requestDetach();
                    }
                    return;
                }
                if(listener != null){
                    f = listener.filterValue(f);
                }
                entry.insEntryCallBack.set(new Variable("", f));
                // Java float formatting is used for the text, so 1 is written as "1.0"; lastValue
                // is not updated here.
                Utils.setInputEditText(f + "", inputField);
                if(listener != null){
                    listener.onValueChanged(f);
                }
            }
        });
    }

    /**
     * Forces an immediate refresh. It does nothing before draw has stored the entry and field, and
     * it logs failures instead of throwing.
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
     * Copies the entry's string into the field when the user is not editing and the string differs
     * from lastValue, then restyles the background. The background comes from the drawable id
     * returned by refreshBackgroundListener, or is the default input background when there is no
     * such listener or it returns 0 or -1. It relies on the context stored by draw.
     */
    private void setValue(InsEntry entry_, View input_) {

        if (!isEditing) {

            if (input_ != null && entry_ != null) {
                if (!entry_.insEntryCallBack.get().str_value.equals(lastValue)) {
                    Utils.setInputEditText(entry_.insEntryCallBack.get().str_value, input_);
                    lastValue = entry_.insEntryCallBack.get().str_value;
                }

                try {

                    LinearLayout background = input_.findViewById(R.id.background);
                    if (background != null) {
                        if (entry_.refreshBackgroundListener != null) {
                            int color = entry_.refreshBackgroundListener.refreshBackground();
                            if (color != 0 && color != -1) {
                                background.setBackground(ContextCompat.getDrawable(context, color));
                            } else {
                                background.setBackground(ContextCompat.getDrawable(
                                        context,
                                        R.drawable.editor3d_v2_input_text_background));
                            }
                        } else {
                            background.setBackground(ContextCompat.getDrawable(
                                    context,
                                    R.drawable.editor3d_v2_input_text_background));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * Hooks for the field's owner: filterValue may change a value before it is stored, for example
     * by clamping, and onValueChanged gets the stored value after each edit from the field or the
     * panel.
     */
    public interface Listener {
        float filterValue(float value);

        void onValueChanged(float value);
    }

}
