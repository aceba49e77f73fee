package com.valrerix.engine.Activities.Editor.Utils.TreeList;

import android.view.View;

import java.util.List;

/**
 * Supplies the tree's root and child elements and receives open/close, selection and long-click
 * events.
 */
public interface TreeInterface {
    /**
     * Return the first elements on Hierarchy tree
     * @return A list with the first elements on hierarchy
     */
    List<TreeElement> listRoot();
    List<TreeElement> listChildren(TreeElement parent);
    void onOpenCloseElement(TreeElement element, boolean nowIsOpen);
    void onSelected(TreeElement current);
    void onLongClick(TreeElement current, View fromView);
    void afterDraw();
}
