/*
 * Do-nothing Callbacks base: refresh gives null text and onDestroy is empty.
 */
package com.valrerix.engine.Activities.Editor.Tasks;

public class AbsCallBacks implements Callbacks {

    @Override
    public String refresh() {
        return null;
    }

    @Override
    public void onDestroy() {

    }
}
