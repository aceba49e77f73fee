/*
 * Edits a typed value as text, showing an underlined label that switches to an input field when
 * tapped. bind sets the text and picks the keyboard type, hint and filters from Type. It also
 * wires focus loss and the Done action to commit: both return to the label and report the text
 * through InputInterface. The field's original filters are kept at construction so that each bind
 * starts from them. unbind swaps the listeners for inert ones so edits no longer reach the old
 * interface.
 */
package com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.Holders;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.BaseHolders.ViewHolder;
import com.valrerix.engine.Activities.Editor.Panels.Scripting.Interfaces.NodeScript.NodeScriptV2Editor;
import com.valrerix.engine.Utils.StringFunctions.StringUtils;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.MultiLingualString.MLString;

public class InputTextHolder extends ViewHolder {
    private LinearLayout parent;
    private TextInputEditText textInputEditText;
    private TextView textView;
    /**
     * The filters the field had after inflation; they are restored at every bind because the
     * NonSpaceString case replaces them.
     */
    private InputFilter[] defaultFilters;

    /**
     * The kinds of value the field accepts; in bind each one picks a hint and an input type.
     */
    public enum Type {
        String, NonSpaceString, Float, Int, Double, Long, Char
    }

    public InputTextHolder(LayoutInflater inflater, Context context, LinearLayout parent) {
        super(inflater.inflate(R.layout.nse_input_text, null));
        this.parent = parent;
        parent.addView(getRoot());
        textInputEditText = getRoot().findViewById(R.id.inputText);
        textView = getRoot().findViewById(R.id.textView);
        // Read once, before any bind can install the letters-only filter, so it holds the layout's
        // own filters.
        defaultFilters = textInputEditText.getFilters();
    }

    public void bind(final Type type, String value, LayoutInflater inflater, final Context context, final InputInterface inputInterface) {
        // The field and the label both get the same starting value.
        textInputEditText.setText(value);
        // The no-extract flag keeps the keyboard from taking over the screen in landscape, and
        // Done is the action the editor listener below waits for.
        textInputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        // Every bind starts in label mode, even if the holder was left editing.
        viewMode();
        textView.setText(StringUtils.setMinimalLengthCentered(value," ",4));
        // OR-ing keeps any paint flags already set and adds the underline, so repeated binds leave
        // it unchanged.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // editMode only changes visibility and does not request focus, which is why a
                // toast asks for another tap.
                Toast.makeText(context, new MLString("Tap again", "Toque novamente").toString(), Toast.LENGTH_SHORT).show();
                editMode();
            }
        });
        // Reset before the switch so that a holder first bound as NonSpaceString and later as Int
        // loses the letters-only filter.
        textInputEditText.setFilters(defaultFilters);
        switch (type) {
            case String:
                textInputEditText.setHint("String");
                textInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
                break;
            case NonSpaceString:
                textInputEditText.setHint("String");
                textInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
                // Rejects a whole inserted chunk if any character in it is whitespace or not a
                // letter: returning empty drops the chunk, and returning null keeps it as typed.
                // Pasting "ab1" inserts nothing, while typing "abc" is kept.
                InputFilter inputFilter = new InputFilter() {
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        for (int i = start; i < end; i++) {
                            if (Character.isWhitespace(source.charAt(i)) || !Character.isAlphabetic(source.charAt(i))) {
                                return "";
                            }
                        }
                        return null;
                    }
                };
                // This replaces the default filters rather than adding to them, so for this type
                // only this filter applies.
                textInputEditText.setFilters(new InputFilter[]{inputFilter});
                break;
            case Float:
                textInputEditText.setHint("Float");
                // Float and Double get a decimal numeric keyboard without the signed flag.
                textInputEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                break;
            case Double:
                textInputEditText.setHint("Double");
                textInputEditText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                break;
            case Int:
                textInputEditText.setHint("Int");
                // Int, Char and Long all get a signed numeric keyboard without decimals.
                textInputEditText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                break;
            case Char:
                textInputEditText.setHint("Char");
                textInputEditText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                break;
            case Long:
                textInputEditText.setHint("Long");
                textInputEditText.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                break;
        }
        textInputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // The value is committed on losing focus: the current text is reported and the
                // label shown again. A null Editable skips both steps.
                if (!hasFocus) {
                    Editable et = textInputEditText.getText();
                    if (et != null) {
                        final String res = et.toString();
                        viewMode();
                        inputInterface.onChanged(res);
                    }
                }
            }
        });
        textInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the Done action commits; other actions pass through untouched.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Editable edt = textInputEditText.getText();
                    if (edt != null) {
                        String result = edt.toString();
                        // A focused field reports through its focus listener when hidden.
                        if (!textInputEditText.hasFocus())
                            inputInterface.onChanged(result);
                        viewMode();
                        // NodeScriptV2Editor.staticController must be set before Done is pressed
                        // in any bound field, since it is used here without a check.
                        NodeScriptV2Editor.staticController.clearFocus();
                    }
                }
                // Returning false leaves the Done action unconsumed, so the default IME handling
                // still runs.
                return false;
            }
        });
        textInputEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long presses are passed on only when an interface exists; otherwise the press is
                // left unconsumed.
                if(inputInterface!=null)
                    return inputInterface.onLongClick(v);
                return false;
            }
        });
    }

    /**
     * The label is shown and the field removed from the layout; GONE rather than INVISIBLE means
     * the hidden view takes no space.
     */
    private void viewMode(){
        textView.setVisibility(View.VISIBLE);
        textInputEditText.setVisibility(View.GONE);
    }

    private void editMode(){
        textView.setVisibility(View.GONE);
        textInputEditText.setVisibility(View.VISIBLE);
    }

    public void unbind() {
        // A no-op focus listener means that losing focus after unbind reports nothing.
        textInputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        textInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done is consumed but nothing is reported, so after unbind the default action
                // does not run either.
                return actionId == EditorInfo.IME_ACTION_DONE;
            }
        });
        textInputEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

    }
}
