/*
 * Hook stored on Core.uiEngineConnection. UIEngine calls connect whenever it still lacks a
 * connector.
 */
package com.valrerix.engine.Engines.UI;

public interface UIEngineConnection {
    ConnectionReturn connect();
}
