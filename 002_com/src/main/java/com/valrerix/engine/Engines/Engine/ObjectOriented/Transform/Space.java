package com.valrerix.engine.Engines.Engine.ObjectOriented.Transform;

/**
 * Selects Local or Global space.
 */
public class Space {

    public Type space;

    public enum Type {
        Local,
        Global
    }

    public Space(Type space) {
        this.space = space;
    }
}
