package com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils;

import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsComponentCallbacks;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.InsEntryCallBack;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.InspectorEditor;
import com.valrerix.engine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled box of inspector entries. With an enable callback the box shows an enable switch whose
 * changes go to that callback; the editor keeps whether the box is open.
 */
public class InsComponent {
    public String tittle;
    public boolean enabled;
    public boolean allowEnable;
    public InsEntryCallBack enableCallback;
    public InspectorEditor editor;
    public InsComponentCallbacks insComponentCallbacks;
    public List<InsEntry> entries = new ArrayList<>();
    public List<TopbarExtra> extrasList = new ArrayList<>();
    public int topbarColor = R.color.interface_panel;
    /**
     * When set it is used instead of topbarColor.
     */
    public ColorINT topbarColorDirect;
    public int iconResource = -1;
    /**
     * Short text at the right of the title (a list's size, for example).
     */
    public String rightTittle;
    /**
     * Entries shown in the title bar itself; null when there are none.
     */
    public List<InsEntry> topbar_entries;

    public InsComponent(String tittle, boolean enabled) {
        this.tittle = tittle;
        this.enabled = enabled;
    }

    public InsComponent(String tittle, boolean enabled, InspectorEditor editor) {
        this(tittle, enabled);
        this.editor = editor;
    }

    public InsComponent(String tittle, boolean enabled, InsEntryCallBack enableCallback) {
        this(tittle, enabled);
        this.enableCallback = enableCallback;
        this.allowEnable = enableCallback != null;
    }

    public InsComponent(String tittle, boolean enabled, InsEntryCallBack enableCallback, InspectorEditor editor) {
        this(tittle, enabled, enableCallback);
        this.editor = editor;
    }

    public InsComponent(String tittle, boolean enabled, InsEntryCallBack enableCallback, InspectorEditor editor, InsComponentCallbacks insComponentCallbacks) {
        this(tittle, enabled, enableCallback, editor);
        this.insComponentCallbacks = insComponentCallbacks;
    }

    /**
     * Marks every entry as garbage, so their refresh loops stop.
     */
    public void destroy() {
        for (InsEntry e : entries) e.destroy();
    }
}
