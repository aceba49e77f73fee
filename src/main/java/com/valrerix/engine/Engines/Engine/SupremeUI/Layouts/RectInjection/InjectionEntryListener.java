/*
 * Callback contract with a single hook asking an entry to refresh.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Layouts.RectInjection;

public interface InjectionEntryListener {
    public void refresh();
}
