/*
 * Plain holder pairing an Android View with an arbitrary element object.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts;

import android.view.View;

public class LayoutPack {
    public View view;
    public Object element;
}
