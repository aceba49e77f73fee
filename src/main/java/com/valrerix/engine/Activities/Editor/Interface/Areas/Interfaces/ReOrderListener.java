/*
 * Callback that receives one view at a time, as DivisionArea.reOrderViews passes its divider view.
 */
package com.valrerix.engine.Activities.Editor.Interface.Areas.Interfaces;

import android.view.View;

public interface ReOrderListener {
    void reOrder(View view);
}
