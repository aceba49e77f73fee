/*
 * Declares an empty controller class with no fields or methods.
 */
package com.valrerix.engine.Engines.Engine.Controllers;

public class LoaderController {

}
