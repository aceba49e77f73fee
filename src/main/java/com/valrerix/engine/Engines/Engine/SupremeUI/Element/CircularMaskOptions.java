/*
 * Plain settings holder for a circular mask: center, length, rotation and smoothing.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Element;

public class CircularMaskOptions {
    public int centerX;
    public int centerY;
    public float length;
    public float rotation;
    public float smooth;
}
