package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils;

import android.content.Context;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.ButtonEntryCallback;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.ButtonViewCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.CustomViewCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.EngineToInspectorCallback;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryListCallback;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.LongClickListener;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.RefreshBackgroundListener;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.TabCallbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One line of the inspector: a value field bound to insEntryCallBack (get/set of a Variable), or a
 * text, button, tab row, vector (entries side by side), nested component box or custom view. The
 * type says how InspectorController draws it.
 */
public class InsEntry {
    public Type type;
    public String tittle;
    public InsEntryCallBack insEntryCallBack;
    public InsComponent insComponent;
    public Object object;
    public Context context;

    // value fields
    public float tittleWidth = -1;
    public float min = 0, max = 1, sliderStep = 0;
    public float slideMultiplier = 1;
    public int backgroundColor = -1;
    public String fileFormat;
    public List<String> options;
    public String selectedOption;
    public InsEntry[] vectorEntries;

    // text
    public int textSize = 14;
    public int textColor = -1;

    // buttons, tabs, custom views, lists
    public ButtonEntryCallback buttonEntryCallback;
    public ButtonViewCallBack buttonViewCallBack;
    public String[] tabs;
    public int selectedTab;
    public TabCallbacks tabCallbacks;
    public CustomViewCallbacks customViewCallbacks;
    public int layout;
    public InsEntryListCallback insEntryListCallback;

    public RefreshBackgroundListener refreshBackgroundListener;
    public LongClickListener longClickListener;
    /**
     * Set by the drawn field; the engine calls it when the value changed outside the inspector.
     */
    public EngineToInspectorCallback engineToInspectorCallback;

    private boolean garbage = false;

    public InsEntry(InsEntryCallBack insEntryCallBack, String tittle, Type type) {
        this.insEntryCallBack = insEntryCallBack;
        this.tittle = tittle;
        this.type = type;
    }

    public InsEntry(InsEntryCallBack insEntryCallBack, String tittle, Type type, Context context) {
        this(insEntryCallBack, tittle, type);
        this.context = context;
    }

    /**
     * tittleWidth is the title's width in dp (a vector's X/Y/Z labels use 20).
     */
    public InsEntry(InsEntryCallBack insEntryCallBack, String tittle, Type type, float tittleWidth) {
        this(insEntryCallBack, tittle, type);
        this.tittleWidth = tittleWidth;
    }

    public InsEntry(InsEntryCallBack insEntryCallBack, String tittle, Type type, RefreshBackgroundListener refreshBackgroundListener) {
        this(insEntryCallBack, tittle, type);
        this.refreshBackgroundListener = refreshBackgroundListener;
    }

    public InsEntry(InsEntryCallBack insEntryCallBack, String tittle, Type type, float tittleWidth, RefreshBackgroundListener refreshBackgroundListener) {
        this(insEntryCallBack, tittle, type, tittleWidth);
        this.refreshBackgroundListener = refreshBackgroundListener;
    }

    /**
     * A slider between min and max; a step of 0 slides continuously.
     */
    public InsEntry(InsEntryCallBack insEntryCallBack, String tittle, Type type, float min, float max, float sliderStep) {
        this(insEntryCallBack, tittle, type);
        this.min = min;
        this.max = max;
        this.sliderStep = sliderStep;
    }

    /**
     * For InputFile the extra text is the accepted file format; for other types the title shown
     * above the field.
     */
    public InsEntry(InsEntryCallBack insEntryCallBack, String tittle, Type type, String fileFormat) {
        this(insEntryCallBack, tittle, type);
        this.fileFormat = fileFormat;
    }

    public InsEntry(InsEntryCallBack insEntryCallBack, String tittle, Type type, String[] options) {
        this(insEntryCallBack, tittle, type);
        this.options = new ArrayList<>(Arrays.asList(options));
    }

    /**
     * A dropdown showing the selected option's name; picking an option sets a Variable whose
     * int_value is its index.
     */
    public InsEntry(InsEntryCallBack insEntryCallBack, String selectedOption, List<String> options) {
        this(insEntryCallBack, null, Type.Dropdown);
        this.selectedOption = selectedOption;
        this.options = options;
    }

    public InsEntry(InsEntryCallBack insEntryCallBack, String selectedOption, List<String> options, Type type, String tittle) {
        this(insEntryCallBack, tittle, type);
        this.selectedOption = selectedOption;
        this.options = options;
    }

    public InsEntry(String tittle, Type type) {
        this.tittle = tittle;
        this.type = type;
    }

    public InsEntry(String tittle, Type type, InsEntry[] vectorEntries) {
        this(tittle, type);
        this.vectorEntries = vectorEntries;
    }

    /**
     * A plain text line of the given size in sp.
     */
    public InsEntry(String tittle, int textSize) {
        this(tittle, Type.Text);
        this.textSize = textSize;
    }

    public InsEntry(String tittle, int textSize, int textColor) {
        this(tittle, textSize);
        this.textColor = textColor;
    }

    public InsEntry(InsComponent insComponent) {
        this.type = Type.Component;
        this.insComponent = insComponent;
        this.tittle = insComponent != null ? insComponent.tittle : null;
    }

    /**
     * A list of items shown in a component box; the callback hears of an item's removal.
     */
    public InsEntry(InsComponent insComponent, Object object, InsEntryListCallback insEntryListCallback) {
        this(insComponent);
        this.type = Type.ComponentList;
        this.object = object;
        this.insEntryListCallback = insEntryListCallback;
    }

    public InsEntry(ButtonEntryCallback buttonEntryCallback, String tittle) {
        this.type = Type.Button;
        this.buttonEntryCallback = buttonEntryCallback;
        this.tittle = tittle;
    }

    public InsEntry(ButtonViewCallBack buttonViewCallBack, String tittle, Type type) {
        this.type = type;
        this.buttonViewCallBack = buttonViewCallBack;
        this.tittle = tittle;
    }

    /**
     * A view inflated from the layout and handed to the callback; object is kept for it.
     */
    public InsEntry(CustomViewCallbacks customViewCallbacks, int layout, Object object) {
        this.type = Type.CustomView;
        this.customViewCallbacks = customViewCallbacks;
        this.layout = layout;
        this.object = object;
    }

    public InsEntry(String[] tabs, int selectedTab, TabCallbacks tabCallbacks) {
        this.type = Type.Tab;
        this.tabs = tabs;
        this.selectedTab = selectedTab;
        this.tabCallbacks = tabCallbacks;
    }

    public InsEntry setLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
        return this;
    }

    public boolean isGarbage() {
        return garbage;
    }

    /**
     * The entry's views stop refreshing; a nested component's entries go too.
     */
    public void destroy() {
        garbage = true;
        engineToInspectorCallback = null;
        if (insComponent != null) insComponent.destroy();
        if (vectorEntries != null) {
            for (InsEntry e : vectorEntries) if (e != null) e.destroy();
        }
    }

    public enum Type {
        Float, SLFloat, SLFloatWrap, FloatSlider, SLFloatSliderFPanel,
        Int, SLInt,
        SLBoolean, SingleLineBoolean, CompostBoolean,
        String, SLString, SLStringWrap, MLString,
        Dropdown, SLDropdown, SLDropdownWrap,
        Vector, Color, Texture, InputFile,
        Button, ButtonMatchParent,
        NoteText, Text, Tab, CustomView,
        Component, ComponentList,
        TextAlignment, Anchor
    }
}
