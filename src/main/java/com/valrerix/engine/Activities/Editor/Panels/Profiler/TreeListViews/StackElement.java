/*
 * Tree-list node that shows a text label and carries a Stack, so a selected row can hand back the
 * stack it stands for.
 */
package com.valrerix.engine.Activities.Editor.Panels.Profiler.TreeListViews;

import com.valrerix.engine.Activities.Editor.Panels.Profiler.Stack;
import com.valrerix.engine.Activities.Editor.Utils.TreeList.TreeElement;
import com.valrerix.engine.Utils.FileExplorer.IconDrawers.HideIconDrawer;

public class StackElement extends TreeElement {
    public String text;
    private Stack stack;

    @Override
    public String getDisplayName() {
        // Reads the public text field, so assigning a new value to text changes the shown name.
        return text;
    }

    public Stack getStack() {
        return stack;
    }

    public StackElement(String text, Stack stack) {
        super(text, new HideIconDrawer());
        this.text = text;
        this.stack = stack;
    }
}
