/*
 * Keeps static, process-wide profiling state: stage timings, a 30-sample delta-time average that
 * gives the frame rate, named Profile timers and ad hoc keyframe timing. PreUpdate clears the
 * stage counters, and Update stores Time.getDeltaTime into a ring buffer. Each time the buffer
 * fills, frameTimeMid and frameRate are recomputed. pushProfile and popProfile share
 * currentProfile, so pushes cannot nest: a second push replaces the current profile.
 */
package com.valrerix.engine.Engines.Engine.VOS.Profiller;

import android.content.Context;
import android.util.Log;

import com.bulletphysics.util.ObjectArrayList;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Engines.Engine.VOS.Profiller.Extends.FrameTimes;
import com.valrerix.engine.Engines.Engine.Profiller.Extends.Memory;
import com.valrerix.engine.Engines.Engine.VOS.Profiller.Extends.Profile;
import com.valrerix.engine.Engines.Engine.VOS.Time;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class Profiller
{

    public Profiller()
    {

    }

    public static Profile currentProfile;
    public static Memory memory;
    private static long startTime = System.nanoTime();

    public static int frameLimit = 60;
    public static int frameRate = 60;
    /**
     * Average frame duration in seconds once 30 samples are in; it holds 60 until then.
     */
    public static float frameTimeMid = 60;
    public static float frameTime = 0f;
    public static FrameTimes frameTimes = new FrameTimes();
    public static ObjectArrayList<Profile> profiles = new ObjectArrayList<>();

    /**
     * Ring buffer of delta times; currentFrameHistory is the next slot to write.
     */
    public static float[] frameTimesHistory = new float[30];
    public static int currentFrameHistory = 0;

    public static void PreUpdate(Context context)
    {
        frameTimes.Reset();
    }

    public static void Update(Context context)
    {
        Profiller.addFrame();

        frameTimesHistory[currentFrameHistory] = Time.getDeltaTime();
        currentFrameHistory++;

        if (currentFrameHistory >= frameTimesHistory.length)
        {
            currentFrameHistory = 0;
            float total = 0f;

            for(float val : frameTimesHistory)
            {
                total += val;
            }

            // The 30-sample sum is divided by 30. For example, 30 frames of 0.02 s sum to 0.6,
            // giving an average of 0.02 s.
            frameTimeMid = total / (float)(frameTimesHistory.length);

            // An average of 0.02 s gives 50. The cast truncates, so 0.017 s gives 58, and an
            // all-zero buffer gives Integer.MAX_VALUE.
            frameRate = (int)(1f / frameTimeMid);
        }
    }

    /**
     * Memory is created on first use. logAdvanced reads memory, so this must have run before
     * logAdvanced is called.
     */
    public static void updateMemory(Context context)
    {
        if (memory == null)
        {
            memory = new Memory();
        }

        memory.update(context);
    }

    public static void addFrame()
    {
        // Refreshes frameTime at most once per second, so it shows the millisecond delta of one
        // sampled frame, not an average.
        if (System.nanoTime() - startTime >= 1000000000L)
        {
            startTime = System.nanoTime();

            Profiller.frameTime = Mathf.floatDecimals(Time.getDeltaTime() * 1000f, 2);
        }
    }

    public static void logFrame()
    {
        Core.console.Log("FPS: " + Profiller.frameRate);
    }

    public static void LogSceneObJCount()
    {
        Core.console.Log("Scene Objs: " + Core.worldController.loadedScene.ObjCount);
    }

    public static void logAdvanced()
    {
        Log.d("PROFILLER", "FPS:" + Profiller.frameRate + " " + Mathf.floatToString(Time.getDeltaTime() * 1000f, 0) + " MS  " + "Active Obj Count:" + Core.worldController.loadedScene.ObjCount + "  MATS:" + Core.engine.graphicsEngine.materialManager.materials.size() + "  RAM:" + Profiller.memory.formatToText(Profiller.memory.VMHeap));
        frameTimes.logDump();
    }

    /**
     * Profiles are matched by name only, in a linear search. A push with a known name but a new
     * tag reuses the existing profile and keeps its first TAG.
     */
    public static void pushProfile(String tag, String name)
    {
        for (Profile p : profiles)
        {
            if (p.name.equals(name))
            {
                currentProfile = p;
                currentProfile.push();
                return;
            }
        }

        Profile p = new Profile(tag, name);
        profiles.add(p);
        currentProfile = p;
        p.push();
    }

    /**
     * Requires an active push; with currentProfile null, this throws NullPointerException.
     */
    public static void popProfile()
    {
        currentProfile.pop();
        currentProfile = null;
    }

    /**
     * Stops only the first profile with this name and leaves currentProfile set.
     */
    public static void popProfile(String name)
    {
        for (Profile p : profiles)
        {
            if (p.name.equals(name))
            {
                p.pop();
                break;
            }
        }
    }

    /**
     * Logs under the profile's own TAG. The printed value is the run just ended, because pop
     * stores it in lastFrameValue.
     */
    public static void PopDumpProfile()
    {
        currentProfile.pop();

        Log.d(currentProfile.TAG, currentProfile.toString());

        currentProfile = null;
    }

    /**
     * Filters on TAG, not on name.
     */
    public static void dumpProfiles(String keyword)
    {
        for (Profile p : profiles)
        {
            if (p.TAG.equals(keyword))
            {
                Log.d(keyword, p.toString());
            }
        }
    }

    private static long keyframe = System.nanoTime();
    public static float keyframeTime = 0f;

    public static void addKeyframe()
    {
        keyframe = System.nanoTime();
    }

    public static void finishKeyframe(String name)
    {
        // Seconds since the last addKeyframe, or since class initialization if it was never
        // called. The result is logged to four decimals through the console's error channel.
        keyframeTime = System.nanoTime() - keyframe;
        keyframeTime = keyframeTime / (float) 1000000000;
        Core.console.LogError("Proffiler keyframe: (" + name + ") " + Mathf.floatToString(keyframeTime, 4));
    }

    public static float counterToLog = 0;
}
