/*
 * Empty class with no members beyond the default constructor.
 */
package com.valrerix.engine.Engines.Engine.ObjController;

public class LoaderController {
}
