/*
 * Holds one static PageToMainListener, which initApp sets and any class can read.
 */
package com.valrerix.engine.Activities.Main.Core;

public abstract class MainCore {

    //Listener
    public static PageToMainListener pageToMainListener;

    public static void initApp(PageToMainListener listener) {

        pageToMainListener = listener;
    }
}
