/*
 * Draws one block as three stacked quads: a top bar, a middle body and a bottom bar, each a
 * TFSquareRender. All three share one BlockRect, which the setters and set overloads write. start
 * must run first, so that each part spawns its object with the theme's material. parallelUpdate
 * then splits the rectangle into three bands each frame and gives each part its band, and destroy
 * releases all three. Geometry set through the setters reaches the parts only on the next
 * parallelUpdate.
 */
package org.ValreRix.ThermalFlow.BlockView.SquareBlock;

import com.valrerix.engine.Engines.Engine.Material.Material;

import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Rect.BlockRect;
import org.ValreRix.ThermalFlow.Rect.MidEntryRect;
import org.ValreRix.ThermalFlow.Theme.ThermalFlowTheme;

public class TFBlockRender {

    private final TFSquareRender top = new TFSquareRender();
    private final TFSquareRender middle = new TFSquareRender();
    private final TFSquareRender bottom = new TFSquareRender();
    /**
     * Geometry of the whole block; the three parts read their bands from it only inside
     * parallelUpdate.
     */
    private final BlockRect blockRect = new BlockRect();

    public void start(EditorListener listener) {
        final ThermalFlowTheme theme = listener.getTheme();
        top.start(listener, theme.blockTopbar.getMaterial());
        middle.start(listener, theme.blockMiddle.getMaterial());
        bottom.start(listener, theme.blockBottombar.getMaterial());
    }

    /**
     * Bands stack from y. Bottom starts at y with height bottombar. Middle starts at y + bottombar
     * with height h - topbar - bottombar. Top starts at y + h - topbar with height topbar.
     * Example: y=0, h=100, topbar=20, bottombar=10 gives bottom 0..10, middle 10..80 and top
     * 80..100. All three share x, w, layer and flowValue.
     */
    public void parallelUpdate(final int flowValue, EditorListener listener) {
        top.parallelUpdate(blockRect.x, blockRect.y + blockRect.h - blockRect.topbar, blockRect.layer, blockRect.w, blockRect.topbar, flowValue, listener);
        middle.parallelUpdate(blockRect.x, blockRect.y + blockRect.bottombar, blockRect.layer, blockRect.w, blockRect.h - blockRect.topbar - blockRect.bottombar, flowValue, listener);
        bottom.parallelUpdate(blockRect.x, blockRect.y, blockRect.layer, blockRect.w, blockRect.bottombar, flowValue, listener);
    }

    public void setDoRectTesting(boolean doRectTesting) {
        top.setDoRectTesting(doRectTesting);
        middle.setDoRectTesting(doRectTesting);
        bottom.setDoRectTesting(doRectTesting);
    }

    public float getX() {
        return blockRect.x;
    }

    public void setX(float x) {
        blockRect.x = x;
    }

    public float getY() {
        return blockRect.y;
    }

    public void setY(float y) {
        blockRect.y = y;
    }

    public int getW() {
        return blockRect.w;
    }

    public void setW(int w) {
        blockRect.w = w;
    }

    public int getH() {
        return blockRect.h;
    }

    public void setH(int h) {
        blockRect.h = h;
    }

    public int getTopbar() {
        return blockRect.topbar;
    }

    public void setTopbar(int topbar) {
        blockRect.topbar = topbar;
    }

    public int getBottombar() {
        return blockRect.bottombar;
    }

    public void setBottombar(int bottombar) {
        blockRect.bottombar = bottombar;
    }

    public int getLayer() {
        return blockRect.layer;
    }

    public void setLayer(int layer) {
        blockRect.layer = layer;
    }

    /**
     * Takes the source rectangle's values through BlockRect.set, then the layer argument replaces
     * the layer.
     */
    public void set(BlockRect blockRect, int layer) {
        this.blockRect.set(blockRect);
        this.blockRect.layer = layer;
    }

    public void set(MidEntryRect midEntryRect, int layer) {
        this.blockRect.set(midEntryRect);
        this.blockRect.layer = layer;
    }

    /**
     * Materials can be swapped after start; the part skips the call when that same material is
     * already set.
     */
    public void setTopbarMaterial(Material material) {
        top.setMaterial(material);
    }

    public void setMiddleMaterial(Material material) {
        middle.setMaterial(material);
    }

    public void setBottombarMaterial(Material material) {
        bottom.setMaterial(material);
    }

    public void destroy(EditorListener listener) {
        top.destroy(listener);
        middle.destroy(listener);
        bottom.destroy(listener);
    }
}
