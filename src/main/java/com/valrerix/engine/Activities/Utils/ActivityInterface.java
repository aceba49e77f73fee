/*
 * Contract for screens that can be closed through close().
 */
package com.valrerix.engine.Activities.Utils;

public interface ActivityInterface {
    void close();
}
