/*
 * Checked signal that a part cannot take another new bone.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.SkinnedModelRenderer.Splitter;

public class MaxBonesPerPartReachedException extends Exception {
}
