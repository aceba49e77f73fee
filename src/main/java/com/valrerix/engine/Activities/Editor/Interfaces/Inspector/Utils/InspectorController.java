/*
 * Builds Android views in code for inspector entries, choosing a widget by each entry's type and
 * wiring its listeners back to the entry's callbacks. inflateEntry is the one dispatcher, and
 * vector and component entries call back into it for their children, so nested boxes are drawn by
 * the same switch. Value widgets read their start value once through insEntryCallBack.get and push
 * edits through insEntryCallBack.set, wrapped in a Variable. The float, int, boolean, alignment
 * and anchor rows are built here as bare layouts whose ids the Entries drawers then fill. Some
 * widgets also write back to the entry itself (selectedTab, selectedOption, component.enabled), so
 * a later redraw starts from the last choice.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Entries.Anchor;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Entries.SLBoolean;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Entries.TextAlignment;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Entries.TextFloat;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Entries.TextInt;
import com.valrerix.engine.Activities.Editor.Panels.Inspector.Utils.UpperCommunication;
import com.valrerix.engine.Activities.Editor.Utils.Utils;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;
import com.valrerix.engine.R;
import com.valrerix.engine.Utils.FileSelectorUtil.FileSelector;
import com.valrerix.engine.Utils.FileSelectorUtil.SelectorInterface;
import com.valrerix.engine.Utils.FormatDictionaries;
import com.valrerix.engine.Utils.ProjectFile.PFile;

/**
 * Draws inspector entries into a parent layout, one view per entry, by the entry's type. Value
 * fields read their value through insEntryCallBack.get and write edits through set.
 */
public class InspectorController {

    /**
     * Draws the entry; with attach the view is added to parent. Returns the view.
     */
    public static View inflateEntry(LinearLayout parent, LayoutInflater inflater, final InsEntry entry, final int position, boolean attach, final Context context) {
        View view;
        switch (entry.type) {
            case Vector:
                view = inflateVectorEntry(parent, inflater, entry, position, context);
                // inflateVectorEntry adds its box to parent itself, so it is taken off again here
                // and the attach flag alone decides whether the view ends up in parent, as for
                // every other type.
                parent.removeView(view);
                break;
            case Component:
            case ComponentList:
                view = inflateComponentEntry(parent, inflater, entry, position, context);
                // inflateComponentEntry also adds its box to parent, so it is removed here for the
                // same reason.
                parent.removeView(view);
                break;
            case Text:
            case NoteText: {
                TextView t = new TextView(context);
                t.setText(entry.tittle);
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, entry.textSize);
                // A textColor of -1 keeps the TextView's default colour; any other value is read
                // as a colour resource id, not as a colour int.
                if (entry.textColor != -1) t.setTextColor(context.getResources().getColor(entry.textColor));
                view = t;
                break;
            }
            case Float:
            case SLFloat:
            case SLFloatWrap:
            case SLFloatSliderFPanel: {
                LinearLayout row = row(context);
                TextView tittle = tittle(entry, context, row);
                // The input is added to the row before TextFloat.draw runs because the drawer
                // finds its field by id inside the row. With weight 1 beside a weight-1 title, the
                // input takes half the row.
                row.addView(input(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                new TextFloat().draw(entry, row, tittle, context);
                view = row;
                break;
            }
            case FloatSlider:
                view = slider(entry, context);
                break;
            case Int:
            case SLInt: {
                LinearLayout row = row(context);
                TextView tittle = tittle(entry, context, row);
                row.addView(input(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                new TextInt().draw(entry, row, tittle);
                view = row;
                break;
            }
            case SLBoolean:
            case SingleLineBoolean:
            case CompostBoolean: {
                LinearLayout row = row(context);
                TextView tittle = tittle(entry, context, row);
                CheckBox checkBox = new CheckBox(context);
                // SLBoolean.draw finds the box through this id, so the id must be set before draw
                // is called.
                checkBox.setId(R.id.checkBox);
                row.addView(checkBox);
                new SLBoolean().draw(entry, row, tittle);
                view = row;
                break;
            }
            case String:
            case SLString:
            case SLStringWrap:
            case MLString:
                view = text(entry, context);
                break;
            case Dropdown:
            case SLDropdown:
            case SLDropdownWrap:
                view = dropdown(entry, context);
                break;
            case Button:
            case ButtonMatchParent: {
                // One tap runs up to three callbacks in a fixed order: buttonEntryCallback with
                // the entry's position, then insEntryCallBack.set with a null value, then
                // buttonViewCallBack with the tapped view. Any that are null are skipped.
                Button button = button(entry, context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entry.buttonEntryCallback != null) entry.buttonEntryCallback.onClicked(v, position);
                        if (entry.insEntryCallBack != null) entry.insEntryCallBack.set(null);
                        if (entry.buttonViewCallBack != null) entry.buttonViewCallBack.set(v);
                    }
                });
                view = button;
                // A plain Button gets no params here, so the parent's default wrap-content params
                // apply; only ButtonMatchParent is stretched to the parent's width.
                if (entry.type == InsEntry.Type.ButtonMatchParent) {
                    button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                break;
            }
            case Tab: {
                TabLayout tabLayout = new TabLayout(context);
                for (String s : entry.tabs) tabLayout.addTab(tabLayout.newTab().setText(s));
                // getTabAt returns null for an index outside the tabs, and the check keeps an
                // out-of-range selectedTab from throwing.
                TabLayout.Tab selected = tabLayout.getTabAt(entry.selectedTab);
                if (selected != null) selected.select();
                // The listener is added after the stored tab is selected, so restoring the
                // selection does not fire tabCallbacks.
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // The position is stored on the entry so the same tab is selected when the
                        // entry is drawn again.
                        entry.selectedTab = tab.getPosition();
                        if (entry.tabCallbacks != null) entry.tabCallbacks.onTabSelected(tab, tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });
                view = tabLayout;
                break;
            }
            case InputFile:
                view = file(entry, entry.fileFormat, context);
                break;
            case Texture:
                view = file(entry, FormatDictionaries.TEXTURE, context);
                break;
            case Color:
                view = color(entry, context);
                break;
            case CustomView: {
                // The layout is inflated without attaching so that attach decides placement;
                // onCreate is where the callback fills in the custom view.
                view = inflater.inflate(entry.layout, parent, false);
                if (entry.customViewCallbacks != null) entry.customViewCallbacks.onCreate(view, context, entry);
                break;
            }
            case TextAlignment: {
                LinearLayout row = row(context);
                tittle(entry, context, row);
                // The alignment buttons are inflated with the row as their layout parent but not
                // attached, then added after the title so they sit to its right.
                View buttons = inflater.inflate(R.layout.inspector_entry_textalignment, row, false);
                row.addView(buttons);
                new TextAlignment().draw(entry, buttons, context);
                view = row;
                break;
            }
            case Anchor: {
                LinearLayout box = new LinearLayout(context);
                box.setOrientation(LinearLayout.VERTICAL);
                TextView t = new TextView(context);
                t.setText(entry.tittle);
                box.addView(t);
                View sides = inflater.inflate(R.layout.inspector_entry_anchor, box, false);
                box.addView(sides);
                new Anchor().draw(entry, sides, context);
                view = box;
                break;
            }
            default: {
                // Any other value is shown as its text.
                LinearLayout row = row(context);
                tittle(entry, context, row);
                TextView value = new TextView(context);
                // Without a callback or a text value the value shows as empty.
                Variable v = entry.insEntryCallBack != null ? entry.insEntryCallBack.get() : null;
                value.setText(v != null && v.str_value != null ? v.str_value : "");
                row.addView(value);
                view = row;
                break;
            }
        }
        if (entry.longClickListener != null) {
            final View target = view;
            // The listener goes on the entry's outer view and hands that view, not the tapped
            // child, to the entry's listener. Returning true consumes the long press so no click
            // follows it.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    entry.longClickListener.onLongClick(target, context);
                    return true;
                }
            });
        }
        if (attach) parent.addView(view);
        return view;
    }

    /**
     * The vector's entries side by side under its title.
     */
    public static View inflateVectorEntry(LinearLayout parent, LayoutInflater inflater, InsEntry entry, int position, Context context) {
        // Builds a vertical box, with the title on top when one is set, and one horizontal row
        // holding every child entry.
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        if (entry.tittle != null) {
            TextView t = new TextView(context);
            t.setText(entry.tittle);
            box.addView(t);
        }
        LinearLayout row = new LinearLayout(context);
        if (entry.vectorEntries != null) {
            for (InsEntry e : entry.vectorEntries) {
                // Null children are skipped, so a vector may hold gaps.
                if (e == null) continue;
                View v = inflateEntry(row, inflater, e, position, false, context);
                // Each child gets width 0 and weight 1, so n children share the row equally; with
                // three children each takes a third.
                row.addView(v, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        box.addView(row);
        // The box is added to parent here as well as returned; inflateEntry removes it again when
        // it calls this.
        parent.addView(box);
        return box;
    }

    /**
     * Without an upper communication, switching the box's enable box is not followed by a redraw.
     */
    public static View inflateComponentEntry(LinearLayout parent, LayoutInflater inflater, InsEntry entry, int position, Context context) {
        return inflateComponentEntry(parent, inflater, entry, position, context, null);
    }

    /**
     * A nested box: its title (a switch when it can be enabled) and its entries. The upper
     * communication, when given, is asked to redraw after the box is switched.
     */
    public static View inflateComponentEntry(LinearLayout parent, LayoutInflater inflater, final InsEntry entry, final int position, Context context, final UpperCommunication upperCommunication) {
        // With a null component the box stays empty but is still added to parent.
        final InsComponent component = entry.insComponent;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        if (component != null) {
            if (component.allowEnable) {
                CheckBox enable = new CheckBox(context);
                enable.setText(component.tittle);
                enable.setChecked(component.enabled);
                // A toggle updates component.enabled first, then reports the new state as a
                // boolean Variable, then asks the upper communication to redraw the entry at
                // position.
                enable.setOnCheckedChangeListener((b, isChecked) -> {
                    component.enabled = isChecked;
                    if (component.enableCallback != null) component.enableCallback.set(new Variable("", isChecked));
                    if (upperCommunication != null) upperCommunication.refresh(position);
                });
                box.addView(enable);
            } else {
                TextView t = new TextView(context);
                t.setText(component.tittle);
                box.addView(t);
            }
            if (component.topbarColorDirect != null) {
                // Child 0 is always the title just added (the check box or the text), so the bar
                // colour lands on it. A direct colour takes priority over the colour resource
                // topbarColor.
                box.getChildAt(0).setBackgroundColor(component.topbarColorDirect.getInt());
            } else {
                box.getChildAt(0).setBackgroundColor(context.getResources().getColor(component.topbarColor));
            }
            // The title bar's own entries (a box's file, for instance) under its title.
            if (component.topbar_entries != null) {
                // These are attached straight to box, so they sit between the title and the
                // content block.
                for (InsEntry e : component.topbar_entries) inflateEntry(box, inflater, e, position, true, context);
            }
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            // entries is iterated with no null check, so a component must hold a list, possibly
            // empty.
            for (InsEntry e : component.entries) {
                inflateEntry(content, inflater, e, position, true, context);
            }
            box.addView(content);
        }
        parent.addView(box);
        return box;
    }

    //region views

    private static LinearLayout row(Context context) {
        // The row keeps LinearLayout's default horizontal orientation; centring vertically lines
        // up titles with taller inputs.
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        return row;
    }

    private static TextView tittle(InsEntry entry, Context context, LinearLayout row) {
        TextView t = new TextView(context);
        t.setText(entry.tittle);
        // tittleWidth is in dp and is converted to pixels: 80 dp at density 2.0 gives 160 px.
        // Otherwise the title takes weight 1 and shares the row with the input.
        if (entry.tittleWidth > 0) {
            row.addView(t, new LinearLayout.LayoutParams((int) (entry.tittleWidth * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            row.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return t;
    }

    /**
     * The input view the entry drawers look for: R.id.input holding the edit text, with
     * R.id.background for its tint.
     */
    private static View input(Context context) {
        // The nesting input, then background, then edit text is what Utils.getTiet and the drawers
        // find by id.
        LinearLayout input = new LinearLayout(context);
        input.setId(R.id.input);
        LinearLayout background = new LinearLayout(context);
        background.setId(R.id.background);
        TextInputEditText editText = new TextInputEditText(context);
        background.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        input.addView(background, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return input;
    }

    private static View text(final InsEntry entry, Context context) {
        LinearLayout row = row(context);
        tittle(entry, context, row);
        final View input = input(context);
        // With weight 2 beside a weight-1 title, the text field takes two thirds of the row.
        // MLString alone gets a multi-line field.
        row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        Utils.setInputEditType(entry.type == InsEntry.Type.MLString ? Utils.InputEditTextType.MultiLineText : Utils.InputEditTextType.SingleLineText, input);
        if (entry.insEntryCallBack != null) {
            Variable v = entry.insEntryCallBack.get();
            // A null Variable leaves the field empty.
            if (v != null) Utils.setInputEditText(v.str_value, input);
            final TextInputEditText editText = Utils.getTiet(input);
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // The text is committed on the keyboard's Done action or on any key event,
                    // such as Enter from a hardware keyboard. Returning false lets the default
                    // action still run.
                    if (actionId == EditorInfo.IME_ACTION_DONE || keyEvent != null) {
                        entry.insEntryCallBack.set(new Variable("", textView.getText().toString()));
                    }
                    return false;
                }
            });
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Losing focus also commits, so Done followed by leaving the field sets the
                    // same text twice. A null text is sent as an empty string.
                    if (!hasFocus) entry.insEntryCallBack.set(new Variable("", editText.getText() == null ? "" : editText.getText().toString()));
                }
            });
        }
        return row;
    }

    private static View dropdown(final InsEntry entry, Context context) {
        // An entry without an options list is drawn as a button whose callback shows the list
        // itself.
        if (entry.options == null) return chooser(entry, context);
        LinearLayout row = row(context);
        if (entry.tittle != null) tittle(entry, context, row);
        Spinner spinner = new Spinner(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, entry.options);
        spinner.setAdapter(adapter);
        // indexOf gives -1 when selectedOption is null or not among the options; the selection is
        // then left at the spinner's first item.
        final int initial = entry.options.indexOf(entry.selectedOption);
        if (initial >= 0) spinner.setSelection(initial, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // last holds the position already reported. With initial 2, the first callback gives i
            // = 2 and is ignored; a later pick of 4 stores option 4 and reports it. With initial
            // -1, last starts at 0, matching the spinner's default first item.
            int last = Math.max(initial, 0);

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first callback repeats the initial selection and is not an edit.
                if (i == last) return;
                last = i;
                entry.selectedOption = entry.options.get(i);
                // The Variable carries both the option's text and its index.
                if (entry.insEntryCallBack != null) entry.insEntryCallBack.set(new Variable(entry.selectedOption, i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        row.addView(spinner, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        return row;
    }

    /**
     * The entry's file as a text; a tap opens the project's files of the format (FileSelector) and
     * the chosen file's path (relative to the project) is set through the entry's callback.
     */
    private static View file(final InsEntry entry, final String format, final Context context) {
        LinearLayout row = row(context);
        if (entry.tittle != null) tittle(entry, context, row);
        final TextView value = new TextView(context);
        value.setText(fileText(entry));
        value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector lists the project's files of the given format; InputFile uses the
                // entry's own format, and Texture uses the texture formats.
                FileSelector.show(format, context, new SelectorInterface() {
                    @Override
                    public void select(PFile file) {
                        // A null file or an entry without a callback leaves the value unchanged.
                        if (file == null || entry.insEntryCallBack == null) return;
                        entry.insEntryCallBack.set(new Variable("", file.getPath()));
                        // The text is re-read through the callback's get, so it shows what the
                        // entry stored rather than the raw path.
                        value.setText(fileText(entry));
                    }
                });
            }
        });
        row.addView(value, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        return row;
    }

    /**
     * The entry's colour as its #AARRGGBB text and a swatch; a typed colour (#RRGGBB or
     * #AARRGGBB) is set through the entry's callback when the keyboard's Done is pressed.
     */
    private static View color(final InsEntry entry, Context context) {
        LinearLayout row = row(context);
        tittle(entry, context, row);
        final View swatch = new View(context);
        final View input = input(context);
        Utils.setInputEditType(Utils.InputEditTextType.SingleLineText, input);
        Variable v = entry.insEntryCallBack != null ? entry.insEntryCallBack.get() : null;
        if (v != null && v.color_value != null) {
            swatch.setBackgroundColor(v.color_value.intColor);
            // %08X prints the ARGB int as eight hex digits: opaque red, 0xFFFF0000, becomes
            // #FFFF0000.
            Utils.setInputEditText(java.lang.String.format("#%08X", v.color_value.intColor), input);
        }
        Utils.getTiet(input).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only Done commits a colour; unlike text fields, losing focus sends nothing.
                if (actionId != EditorInfo.IME_ACTION_DONE || entry.insEntryCallBack == null) return false;
                try {
                    // Color.parseColor accepts forms such as #80FF0000 for half-transparent red
                    // and throws IllegalArgumentException for text it cannot read. That exception
                    // is caught, so nothing is set and the swatch keeps its old colour.
                    ColorINT color = new ColorINT(android.graphics.Color.parseColor(textView.getText().toString().trim()));
                    entry.insEntryCallBack.set(new Variable("", color));
                    swatch.setBackgroundColor(color.intColor);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // The swatch is a 24 dp square; at density 3.0 that is 72 px per side.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        row.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        row.addView(swatch, new LinearLayout.LayoutParams(size, size));
        return row;
    }

    private static String fileText(InsEntry entry) {
        // Shared by the file row for its first text and for the text after each pick, so both show
        // the same value.
        Variable v = entry.insEntryCallBack != null ? entry.insEntryCallBack.get() : null;
        return v != null && v.str_value != null ? v.str_value : "";
    }

    /**
     * A dropdown that lists its options itself (a material's shader): the current choice as the
     * title, and a tap hands the tapped view to the callback, which opens the list there.
     */
    private static View chooser(final InsEntry entry, Context context) {
        return button(entry, context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view is wrapped in a Variable so the callback can anchor its list at
                // that view.
                if (entry.insEntryCallBack != null) entry.insEntryCallBack.set(new Variable("", v));
            }
        });
    }

    private static Button button(InsEntry entry, Context context, View.OnClickListener onClick) {
        Button button = new Button(context);
        button.setText(entry.tittle);
        // The title is shown as written instead of the Button's default upper case.
        button.setAllCaps(false);
        button.setOnClickListener(onClick);
        return button;
    }

    /**
     * The seek bar works in whole steps, so the range from min to max is split into this many
     * positions.
     */
    private static final int SLIDER_STEPS = 1000;

    /**
     * A seek bar from min to max; with a step the value snaps to multiples of it from min.
     */
    private static View slider(final InsEntry entry, Context context) {
        LinearLayout row = row(context);
        tittle(entry, context, row);
        final TextView valueText = new TextView(context);
        SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(SLIDER_STEPS);
        if (entry.insEntryCallBack != null) {
            Variable v = entry.insEntryCallBack.get();
            if (v != null) {
                // Entries hand their value over as a number or as its text.
                float value = v.str_value != null ? Mathf.StringToFloat(v.str_value) : v.float_value;
                float range = entry.max - entry.min;
                // The value is mapped to a step count: min 0, max 10 and value 2.5 give round(0.25
                // × 1000) = 250. A zero range would divide by zero, so the bar is then left at 0.
                seekBar.setProgress(range == 0 ? 0 : Math.round((value - entry.min) / range * SLIDER_STEPS));
                valueText.setText(java.lang.String.valueOf(value));
            }
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are reported; progress set by code sends nothing.
                if (!fromUser || entry.insEntryCallBack == null) return;
                // Progress goes back to a value: with min 0, max 1 and progress 333, the value is
                // 0.333.
                float value = entry.min + (entry.max - entry.min) * progress / (float) SLIDER_STEPS;
                // With a step, the value is rounded to the nearest multiple of the step from min:
                // a step of 0.25 turns 0.333 into min + round(1.332) × 0.25 = 0.25.
                if (entry.sliderStep > 0) value = entry.min + Math.round((value - entry.min) / entry.sliderStep) * entry.sliderStep;
                valueText.setText(java.lang.String.valueOf(value));
                entry.insEntryCallBack.set(new Variable("", value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        row.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        // The value text is added last with its default wrap-content size, so it sits to the right
        // of the bar.
        row.addView(valueText);
        return row;
    }

    //endregion
}
