/*
 * No-op TreeInterface: both list methods return null and every callback does nothing, so a
 * subclass overrides just the methods it needs.
 */
package com.valrerix.engine.Activities.Editor.Utils.TreeList;

import android.view.View;

import java.util.List;

public class AbsTreeInterface implements TreeInterface {
    @Override
    public List<TreeElement> listRoot() {
        return null;
    }

    @Override
    public List<TreeElement> listChildren(TreeElement element) {
        return null;
    }

    @Override
    public void onOpenCloseElement(TreeElement element, boolean nowIsOpen) {

    }

    @Override
    public void onSelected(TreeElement element) {

    }

    @Override
    public void onLongClick(TreeElement element, View view) {

    }

    @Override
    public void afterDraw() {

    }
}
