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
        timeCounter.lastFrameValue = timeCounter.getTime();
    }

    @Override
    public String toString()
    {
        // Shows the last finished run: pop saves it, and a later push keeps it while the next runs.
        return name + ": " + timeCounter.toString();
    }
}
