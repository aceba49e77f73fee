package com.valrerix.engine.Engines.Engine.Texture.Utils.Exceptions;

/**
 * A texture could not be made or read.
 */
public class TextureException extends RuntimeException {

    public TextureException() {
    }

    public TextureException(String message) {
        super(message);
    }
}
