/*
 * Unchecked exception that ObjController.importObj throws for a null or empty path.
 */
package com.valrerix.engine.Engines.Engine.ObjController;

public class InvalidFilePath extends RuntimeException {
}
