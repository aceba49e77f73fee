package com.valrerix.engine.Engines.Engine.Texture.Utils.Exceptions;

/**
 * A texture was asked for with a width or height of zero or less.
 */
public class InvalidTextureSizeException extends TextureException {

    public InvalidTextureSizeException() {
    }

    public InvalidTextureSizeException(String message) {
        super(message);
    }
}
