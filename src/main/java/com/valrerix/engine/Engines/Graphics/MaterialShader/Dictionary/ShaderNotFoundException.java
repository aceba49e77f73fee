/*
 * Unchecked exception, so callers need not declare it. Each constructor passes its message and
 * cause to RuntimeException unchanged.
 */
package com.valrerix.engine.Engines.Graphics.MaterialShader.Dictionary;

public class ShaderNotFoundException extends RuntimeException {
    public ShaderNotFoundException() {
    }

    public ShaderNotFoundException(String message) {
        super(message);
    }

    public ShaderNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public ShaderNotFoundException(Throwable cause) {
        super(cause);
    }
}
