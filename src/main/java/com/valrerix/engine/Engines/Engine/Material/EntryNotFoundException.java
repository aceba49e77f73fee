package com.valrerix.engine.Engines.Engine.Material;

/**
 * Thrown when a shader or material entry is looked up by a name it does not hold.
 */
public class EntryNotFoundException extends RuntimeException {

    public EntryNotFoundException(String message) {
        super(message);
    }
}
