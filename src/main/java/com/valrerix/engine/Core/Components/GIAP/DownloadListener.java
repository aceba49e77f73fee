/*
 * Callback contract with one no-argument OnFinish method for a finish notification.
 */
package com.valrerix.engine.Core.Components.GIAP;

public interface DownloadListener {
    public void OnFinish();
}
