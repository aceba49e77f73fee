/*
 * Callback for the image type dropdown: onSelected receives the chosen type, and the builders in
 * SUIImageUtils then call refresh.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Utils;

public interface ImageTypeEntryListener {

  void refresh();

  void onSelected(SUIImageUtils.Type type);

}
