package com.valrerix.engine.Activities.Editor.Utils;

import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Helpers for the inspector's text inputs: an input is a view holding one TextInputEditText (or
 * that edit text itself).
 */
public class Utils {

    public static TextInputEditText getTiet(View input) {
        if (input instanceof TextInputEditText) return (TextInputEditText) input;
        if (input instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) input;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextInputEditText t = getTiet(group.getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    public static void setInputEditType(InputEditTextType type, View input) {
        EditText editText = getTiet(input);
        if (editText == null) return;
        switch (type) {
            case FloatNumber:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                editText.setSingleLine(true);
                break;
            case IntNumber:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                editText.setSingleLine(true);
                break;
            case SingleLineText:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setSingleLine(true);
                break;
            case MultiLineText:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                editText.setSingleLine(false);
                break;
        }
    }

    /**
     * Leaves the field alone while it holds the same text, so the cursor does not jump.
     */
    public static void setInputEditText(String text, View input) {
        EditText editText = getTiet(input);
        if (editText == null) return;
        String current = editText.getText() == null ? "" : editText.getText().toString();
        if (!current.equals(text == null ? "" : text)) editText.setText(text);
    }

    public enum InputEditTextType {
        FloatNumber, IntNumber, SingleLineText, MultiLineText
    }
}
