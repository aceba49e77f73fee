/*
 * Declares a public class with no fields and no methods.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI;

public class SRenderPack {

}
