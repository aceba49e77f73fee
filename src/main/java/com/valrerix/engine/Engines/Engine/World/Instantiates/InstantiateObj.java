package com.valrerix.engine.Engines.Engine.World.Instantiates;

/**
 * A file to bring into the world: a model (OBJ) made into a new object, or a saved object
 * (PREFAB). inProjectDirectory is the file's path in the project, onSceneName the new object's
 * name. A null material means the model gets a new default material.
 */
public class InstantiateObj {

    public enum Type {OBJ, PREFAB}

    public String inProjectDirectory;
    public String onSceneName;
    public Type type;
    public String material;

    public InstantiateObj(String inProjectDirectory, String onSceneName, Type type) {
        this.inProjectDirectory = inProjectDirectory;
        this.onSceneName = onSceneName;
        this.type = type;
    }
}
