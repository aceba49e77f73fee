package com.valrerix.engine.Engines.Engine.VOS.Profiller.Extends;

public class Profile
{

    private TimeCounter timeCounter;
    public String TAG, name;

    public Profile(String TAG, String name)
    {
        this.TAG = TAG;
        this.name = name;

        timeCounter = new TimeCounter();
    }

    public void push()
    {
        timeCounter.reset();
        timeCounter.start();
    }

    public void pop()
    {
        timeCounter.finish();
    }

    @Override
    public String toString()
    {
        // Shows the value saved by the last push, so right after pop it reports the previous run.
        return name + ": " + timeCounter.toString();
    }
}
