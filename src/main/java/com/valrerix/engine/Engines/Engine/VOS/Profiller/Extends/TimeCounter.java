/*
 * Measures elapsed seconds between start and finish with System.nanoTime, or adds up times handed
 * in by the caller. Reset keeps the previous interval in lastFrameValue.
 */
package com.valrerix.engine.Engines.Engine.VOS.Profiller.Extends;

import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class TimeCounter
{

    /**
     * Set at construction, so calling finish without start measures from creation.
     */
    private long keyframe = System.nanoTime();
    public float intervalTime = 0f;
    public float lastFrameValue = 0f;

    public TimeCounter()
    {

    }

    public void start()
    {
        keyframe = System.nanoTime();
    }

    public void finish()
    {
        // Overwrites rather than adds to any appendTime total; 5,000,000 ns becomes 0.005 s.
        intervalTime = System.nanoTime() - keyframe;
        intervalTime = intervalTime / (float) 1000000000;
    }

    public void reset()
    {
        lastFrameValue = intervalTime;
        intervalTime = 0f;
    }

    public void appendTime(float time)
    {
        intervalTime += time;
    }

    public void setIntervalTime(float time)
    {
        this.intervalTime = time;
    }

    public float getTime()
    {
        return intervalTime;
    }

    @Override
    public String toString()
    {
        return Mathf.floatToString(lastFrameValue * 1000f, 0) + " ms";
    }
}
