/*
 * Declares an empty class with no fields or methods.
 */
package com.valrerix.engine.Activities.Editor.Panels.ArmatureEditor;

public class GenerateOptions {
}
