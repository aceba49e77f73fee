/*
 * Unchecked exception that VertexController throws when a path is null or empty.
 */
package com.valrerix.engine.Engines.Engine.Controllers;

public class InvalidFilePath extends RuntimeException {
}
