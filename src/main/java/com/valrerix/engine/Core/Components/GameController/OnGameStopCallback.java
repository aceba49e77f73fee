/*
 * Marker annotation kept at runtime so EngineOnStopListener can find the methods it marks by
 * reflection.
 */
package com.valrerix.engine.Core.Components.GameController;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OnGameStopCallback {
}
