/*
 * Holds one setting string that lists texture file extensions in brackets.
 */
package com.valrerix.engine.Core.Components.Settings.Engine.Files;

public class Files {

    public String textureFiles = "[.png,.jpg]";

}
