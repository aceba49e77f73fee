/*
 * Lets an adapter report which frame number the user picked in the time line.
 */
package com.valrerix.engine.Activities.Editor.Interfaces.AnimationTimeLine;

public interface Callbacks {

    public void onSelectFrame(int frame);

}
