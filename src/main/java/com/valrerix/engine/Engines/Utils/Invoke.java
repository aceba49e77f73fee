/*
 * Pairs a float timeout with an InvokeListener; the constructor sets both.
 */
package com.valrerix.engine.Engines.Utils;

public class Invoke {
    public float timeOut = 1;
    public InvokeListener invokeListener = null;

    public Invoke(float timeOut, InvokeListener invokeListener){
        this.timeOut = timeOut;
        this.invokeListener = invokeListener;
    }
}
