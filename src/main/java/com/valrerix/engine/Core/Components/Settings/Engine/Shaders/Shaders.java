/*
 * Shader settings type whose init method has an empty body.
 */
package com.valrerix.engine.Core.Components.Settings.Engine.Shaders;

public class Shaders {

    public void init() {
    }
}
