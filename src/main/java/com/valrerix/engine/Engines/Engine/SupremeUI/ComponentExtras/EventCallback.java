package com.valrerix.engine.Engines.Engine.SupremeUI.ComponentExtras;

/**
 * Called back by a widget's entry (image, text or event entry) after one of its inspector items
 * changed a value, so the widget can mark itself changed.
 */
public interface EventCallback {
    void onChanged();
}
