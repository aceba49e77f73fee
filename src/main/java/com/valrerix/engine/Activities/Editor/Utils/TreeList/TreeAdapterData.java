/*
 * Per-element tree state: whether the node is expanded and its child elements.
 */
package com.valrerix.engine.Activities.Editor.Utils.TreeList;

import java.util.List;

public class TreeAdapterData {
    public boolean open;
    public List<TreeElement> children;
}
