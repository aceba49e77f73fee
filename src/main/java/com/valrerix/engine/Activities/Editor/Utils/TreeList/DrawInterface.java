/*
 * Lets an element choose its row's text colour during binding.
 */
package com.valrerix.engine.Activities.Editor.Utils.TreeList;

import android.content.Context;

public interface DrawInterface {
    void determineAppearance(TreeElement element, Context context, TextViewAppearance appearance);
}
