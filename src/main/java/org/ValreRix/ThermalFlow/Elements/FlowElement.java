package org.ValreRix.ThermalFlow.Elements;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.Utils.GUIDUtils;

/**
 * One block of a ThermalFlow graph. Its connection points are named by guids; a Connection joins
 * an output guid of one block to an input guid of another. position is the block's place on the
 * editor's canvas.
 */
public abstract class FlowElement {
    public OHString guid = GUIDUtils.newGUID();
    public final Vector2 position = new Vector2();

    /**
     * Flow input (execution arrives here) and flow output (execution goes on from here).
     */
    public OHString inFlow = GUIDUtils.newGUID();
    public OHString outFlow = GUIDUtils.newGUID();

    /**
     * A copy with fresh guids, so a template block can be placed many times.
     */
    public abstract FlowElement clone();

    /**
     * Copies the position into a fresh copy made by a subclass.
     */
    protected <T extends FlowElement> T copyBase(T copy) {
        copy.position.set(position.x, position.y);
        return copy;
    }
}
