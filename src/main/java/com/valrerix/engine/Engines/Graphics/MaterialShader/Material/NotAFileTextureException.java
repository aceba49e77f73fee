package com.valrerix.engine.Engines.Graphics.MaterialShader.Material;

/**
 * Thrown when a texture entry is asked for its file but its texture was not loaded from one.
 */
public class NotAFileTextureException extends RuntimeException {
    public NotAFileTextureException(String message) {
        super(message);
    }
}
