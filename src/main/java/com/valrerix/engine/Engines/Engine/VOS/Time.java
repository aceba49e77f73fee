/*
 * Measures the real time between frames and exposes it, raw and multiplied by a time scale,
 * through static accessors. addFrame must be called once per frame to refresh the stored frame
 * time. initInterpreteList builds the CD dictionary that lets scripts read the frame times and
 * read or write the scale through the same static fields.
 */
package com.valrerix.engine.Engines.Engine.VOS;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CD;
import com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core.CDInterface;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Scripts.ObjectScripts;

import java.util.ArrayList;
import java.util.List;

public class Time {

    /**
     * Modo analógico para medir o fluxo do tempo
     *
     * Aqui a engine faz a afericação do tempão, e devolve para quem quiser ver esta aferição*/

    private static long startTime = System.nanoTime();
    /**
     * Nanoseconds since the previous frame, then overwritten in place with the same gap in
     * seconds.
     */
    private static float newDeltaTime = 0;
    /**
     * Seconds between the last two addFrame calls, returned unscaled by getDeltaTime.
     */
    private static float lastFrameDeltaTime = 0;
    /**
     * Multiplier applied by getScaledDeltaTime; starts at 1, so scaled and raw times match until
     * it is changed.
     */
    private static float timeScale = 1;

    /**
     * The first call measures from class initialisation, since startTime is set when the class
     * loads. The two nanoTime reads differ slightly, and that small gap counts toward neither
     * frame.
     */
    public static void addFrame(){
        newDeltaTime = System.nanoTime() - startTime;
        startTime = System.nanoTime();
        // Divides by 1e9 to get seconds: 16,666,667 ns becomes about 0.0167 s.
        setDeltaTime(newDeltaTime /= 1000000000);
    }

    public static float getDeltaTime(){
        return lastFrameDeltaTime ;
    }

    public static float getScaledDeltaTime(){
        // For example, 0.016 s with scale 0.5 gives 0.008 s; a scale of 0 gives 0.
        return lastFrameDeltaTime * timeScale;
    }

    public static void setDeltaTime(float newDeltaTime){
        lastFrameDeltaTime = newDeltaTime;
    }

    public static float getTimeScale(){
        return timeScale;
    }

    public static void setTimeScale(float newTimeScale){
        timeScale = newTimeScale;
    }


    /**
     * Null until initInterpreteList runs; afterwards it holds three entries, in the order
     * frameTime, timeSpeed, unscaledFrameTime.
     */
    public static CD[] dictionary;

    public static void initInterpreteList() {

        List<CD> dictionary = new ArrayList<>();

        {
            CD dic = new CD("frameTime", Variable.Type.Float, new CDInterface() {
                @Override
                public Variable get(ObjectScripts obj, Variable var) {
                    return new Variable("_NV", Time.getScaledDeltaTime());
                }

                // Empty, so writes from scripts to frameTime are ignored.
                @Override
                public void set(ObjectScripts obj, Variable listener, Variable var) {
                }
            });

            dictionary.add(dic);

        }

        {
            CD dic = new CD("timeSpeed", Variable.Type.Float, new CDInterface() {
                @Override
                public Variable get(ObjectScripts obj, Variable var) {
                    // Reads the same static scale that getScaledDeltaTime uses.
                    return new Variable("_NV", Time.getTimeScale());
                }

                @Override
                public void set(ObjectScripts obj, Variable listener, Variable var) {
                    try {
                        // Applies the script value straight to the shared scale, so every later
                        // frameTime read uses it; exceptions are printed and the scale stays
                        // unchanged.
                        Time.setTimeScale(var.float_value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dictionary.add(dic);

        }

        {
            CD dic = new CD("unscaledFrameTime", Variable.Type.Float, new CDInterface() {
                @Override
                public Variable get(ObjectScripts obj, Variable var) {
                    return new Variable("_NV", Time.getDeltaTime());
                }

                // Empty, so writes from scripts to unscaledFrameTime are ignored.
                @Override
                public void set(ObjectScripts obj, Variable listener, Variable var) {
                }
            });

            dictionary.add(dic);

        }

        Time.dictionary = new CD[dictionary.size()];
        // toArray fills the array allocated on the previous line, since it already has the list's
        // exact size.
        Time.dictionary = dictionary.toArray(Time.dictionary);
    }
}
