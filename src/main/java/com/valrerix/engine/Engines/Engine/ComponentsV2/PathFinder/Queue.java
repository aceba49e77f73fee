/*
 * Declares one unit of work that AsyncPathFinder runs on its background thread.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.PathFinder;

public interface Queue {

    void run();

}
