/*
 * Progress callback that receives a maximum and the current progress.
 */
package com.valrerix.engine.Utils.ZipC;

public interface Listener {
    void onProgressChange(int max, int prog);
}
