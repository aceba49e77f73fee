/*
 * Holds a start and finish int together with a text string; all three fields are public and
 * mutable.
 */
package com.valrerix.engine.Utils;

class Pair {
    public int start;
    public int finish;
    public String text;

    public Pair(int start, int finish, String text){
        this.start = start;
        this.finish = finish;
        this.text = text;
    }
}
