/*
 * Start state of a divider drag: the touch coordinates in ix and iy, and the division percentage
 * in ip.
 */
package com.valrerix.engine.Activities.Editor.Interface.Areas.Utils;

public class DraggingDivisionArea {
    public float ip;
    public int ix, iy;
}
