/*
 * Receives tap and long-press events on content rows; a long-press also supplies the pressed view.
 */
package com.valrerix.engine.Utils.FileExplorer.Adapters;

import android.view.View;

import com.valrerix.engine.Utils.FileExplorer.Data.EElement;

public interface ViewContentAdapterCallbacks {

    void onClick(EElement element);
    void onLongClick(EElement element, View v);

}
