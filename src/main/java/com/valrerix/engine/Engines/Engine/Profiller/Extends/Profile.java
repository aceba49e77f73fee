/*
 * Times one labelled section of work by wrapping a TimeCounter: push starts a new measurement and
 * pop records the elapsed milliseconds.
 */
package com.valrerix.engine.Engines.Engine.Profiller.Extends;

public class Profile {
    public String TAG;
    public String name;
    private TimeCounter timeCounter;

    public Profile(String TAG, String name){
        this.TAG = TAG;
        this.name = name;
        timeCounter = new TimeCounter();
    }

    public void push(){
        // Reset runs before start so the interval from the previous push/pop pair moves into
        // lastFrameValue, which toString reports; the printed value therefore lags one push behind
        // the latest pop.
        timeCounter.reset();
        timeCounter.start();
    }

    public void pop(){
        timeCounter.finish();
    }

    @Override
    public String toString() {
        return name + ": "+timeCounter.toString();
    }
}
