/*
 * Wraps a Local or Global choice of Type in an object, with shared ready-made Local and Global
 * instances.
 */
package com.valrerix.engine.Engines.Engine.ObjectOriented.Transform;

/**
 * Selects Local or Global space.
 */
public class Space {

    public Type space;

    /**
     * Each constant wraps the Type of the same name.
     */
    public static final Space Local = new Space(Type.Local);
    public static final Space Global = new Space(Type.Global);

    public enum Type {
        Local,
        Global
    }

    public Space(Type space) {
        this.space = space;
    }
}
