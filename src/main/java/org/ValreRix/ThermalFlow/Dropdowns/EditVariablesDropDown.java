/*
 * Shows the variables of a ThermalFlowScript as a floating panel, which is built and removed on
 * the activity's UI thread. The panel field holds the panel now open; the detach callback and
 * destroy clear it, and every button detaches it before acting. Picking a variable closes the
 * panel and hands the variable to the Listener. The last button adds a variable under a free name
 * and inflates a fresh panel, because the entries are built once per panel.
 */
package org.ValreRix.ThermalFlow.Dropdowns;

import android.view.View;

import com.valrerix.engine.Activities.Editor.Interface.Popups.PopupUtils;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.Callbacks.ButtonViewCallBack;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsComponent;
import com.valrerix.engine.Activities.Editor.Interfaces.Inspector.Utils.InsEntry;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanel;
import com.valrerix.engine.Activities.Editor.Panels.ClassPanel.EntriesClassPanelCallbacks;
import com.valrerix.engine.R;

import java.util.LinkedList;
import java.util.List;

import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.ThermalFlowScript;
import org.ValreRix.ThermalFlow.Variable.ThermalFlowVariable;

/**
 * The script's variables as a floating list: a variable picked goes to the listener, and "New
 * variable" adds an int variable with the next free name and shows the list again.
 */
public class EditVariablesDropDown {
    /**
     * Null while no panel is open; it is written in the UI-thread Runnables and in onDetach.
     */
    private EntriesClassPanel panel = null;

    public void inflateEditorPanel(String title, EditorListener editorListener, ThermalFlowScript script, Listener listener) {
        editorListener.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The returned panel replaces the field. The entries list is captured now, so
                // later changes to script.variables show only after the panel is inflated again.
                panel = PopupUtils.inflateFloatingPanel(getEntries(title, editorListener, script, listener), title, PopupUtils.AnchorSide.Below,
                        new EntriesClassPanelCallbacks() {
                            @Override
                            public void onDetach(EntriesClassPanel panel) {
                                EditVariablesDropDown.this.panel = null;
                            }

                            @Override
                            public void onValueChange(EntriesClassPanel panel) {
                            }
                        },
                        0.35f, 0.099999994f, 0.3f, 0.8f);
            }
        });
    }

    private List<InsEntry> getEntries(String title, EditorListener editorListener, ThermalFlowScript script, Listener listener) {
        List<InsEntry> entries = new LinkedList<>();
        InsEntry mainEntry = new InsEntry(new InsComponent(title, true));
        mainEntry.insComponent.topbarColor = R.color.interface_panel;

        // The lock on script.variables is held while iterating, so code that changes the list
        // under the same lock can't do so mid-loop; each button captures its own variable.
        synchronized (script.variables) {
            for (ThermalFlowVariable variable : script.variables) {
                mainEntry.insComponent.entries.add(new InsEntry(new ButtonViewCallBack() {
                    @Override
                    public void set(View view) {
                        if (panel != null) panel.requestDetach();
                        listener.onSelected(variable);
                    }
                }, variable.classType + " " + variable.name, InsEntry.Type.ButtonMatchParent));
            }
        }

        mainEntry.insComponent.entries.add(new InsEntry(new ButtonViewCallBack() {
            @Override
            public void set(View view) {
                // Counting starts at the list size and steps up past taken names. For example,
                // with variable0 and variable2 the size 2 hits variable2, so the new one is
                // variable3.
                int n = script.variables.size();
                while (hasVariable(script, "variable" + n)) n++;
                script.variables.add(new ThermalFlowVariable("variable" + n, "int", "0"));
                if (panel != null) panel.requestDetach();
                // Re-inflating is what shows the new variable, since the old panel's buttons were
                // built before it was added.
                inflateEditorPanel(title, editorListener, script, listener);
            }
        }, "New variable", InsEntry.Type.ButtonMatchParent));

        entries.add(mainEntry);
        return entries;
    }

    private static boolean hasVariable(ThermalFlowScript script, String name) {
        synchronized (script.variables) {
            for (ThermalFlowVariable variable : script.variables) {
                if (variable.name.equals(name)) return true;
            }
        }
        return false;
    }

    /**
     * Posted to the UI thread like inflation; it does nothing when no panel is open.
     */
    public void destroy(EditorListener editorListener) {
        editorListener.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (panel != null) {
                    panel.requestDetach();
                    panel = null;
                }
            }
        });
    }

    public interface Listener {
        void onSelected(ThermalFlowVariable thermalFlowVariable);
    }
}
