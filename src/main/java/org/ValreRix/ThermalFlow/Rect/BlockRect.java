package org.ValreRix.ThermalFlow.Rect;

import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;

import org.ValreRix.ThermalFlow.Utils.RectUtils;

/**
 * Place of a block on the editor's canvas (y up): an entry rect plus the heights of its top bar
 * (title) and bottom bar.
 */
public class BlockRect extends MidEntryRect {
    public int topbar;
    public int bottombar;

    public void set(BlockRect rect) {
        super.set(rect);
        this.topbar = rect.topbar;
        this.bottombar = rect.bottombar;
    }

    /**
     * True when the block shows in the camera's orthographic view.
     */
    public boolean isOnRectUpY(Camera camera) {
        return RectUtils.isVisibleYUp(x, y, w, h, camera.gameObject.transform.getGlobalPositionX(), camera.gameObject.transform.getGlobalPositionY(), camera);
    }
}
