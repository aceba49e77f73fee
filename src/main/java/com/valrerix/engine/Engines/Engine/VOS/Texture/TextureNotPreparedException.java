/*
 * Unchecked error for pixel access or apply() before prepareImage loads a bitmap.
 */
package com.valrerix.engine.Engines.Engine.VOS.Texture;

public class TextureNotPreparedException extends RuntimeException{
    public TextureNotPreparedException(String description) {
        super(description);
    }
}
