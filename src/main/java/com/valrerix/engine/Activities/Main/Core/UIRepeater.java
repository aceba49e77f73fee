/*
 * Keeps a synchronized list of Repeater objects, starting each one through makeRepeat when it is
 * added and pausing it before it is removed.
 */
package com.valrerix.engine.Activities.Main.Core;

import android.app.Activity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class UIRepeater {

    public List<Repeater> repeaters = Collections.synchronizedList(new LinkedList<Repeater>());

    public UIRepeater(Activity act){
    }

    public void addRepeater(Repeater repeater){
        if (!this.repeaters.contains(repeater)){
            this.repeaters.add(repeater);
        }
        // makeRepeat runs even when the repeater is already listed; the contains check only stops
        // it from being listed twice.
        repeater.makeRepeat();
    }

    public void removeRepeater(Repeater repeater){
        repeater.pause();
        this.repeaters.remove(repeater);
    }
}
