/*
 * Pairs one sound player with one listener in a plain holder with public, mutable fields.
 */
package com.valrerix.engine.Engines.Sound.PipeLines;

public class PairPL {

    public Player player;
    public Listener listener;

    public PairPL(Player player, Listener listener){
        this.player = player;
        this.listener = listener;
    }

}
