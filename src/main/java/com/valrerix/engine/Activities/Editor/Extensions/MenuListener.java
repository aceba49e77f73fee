/*
 * Single-method click callback that receives the Android View that was clicked.
 */
package com.valrerix.engine.Activities.Editor.Extensions;

import android.view.View;

public interface MenuListener {
	public void onClick(View v);
}
