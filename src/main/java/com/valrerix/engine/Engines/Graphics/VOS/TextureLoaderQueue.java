/*
 * Public class that declares no fields, constructors or methods.
 */
package com.valrerix.engine.Engines.Graphics.VOS;

public class TextureLoaderQueue {
}
