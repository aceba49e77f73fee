/*
 * Mutable pair of integer positions, start and finish, plus a type code that stays 0 when the
 * two-argument constructor is used.
 */
package com.valrerix.engine.Engines.Engine.MagicScript.Compiller.Utils;

public class DualIndex {
    public int start;
    public int finish;
    public int type;

    public DualIndex(int start, int finish) {
        this.start = start;
        this.finish = finish;
    }

    public DualIndex(int start, int finish, int type) {
        this.start = start;
        this.finish = finish;
        this.type = type;
    }
}
