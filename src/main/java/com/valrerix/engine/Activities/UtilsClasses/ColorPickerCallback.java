/*
 * Callback that receives the color a picker reports as chosen.
 */
package com.valrerix.engine.Activities.UtilsClasses;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;

public interface ColorPickerCallback {
    void onColorSelected(ColorINT selectedColor);
}
