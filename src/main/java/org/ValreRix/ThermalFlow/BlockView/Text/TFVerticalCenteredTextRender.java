/*
 * Renders 3D text shown only to the editor camera, placed from a BlockRect with its y shifted by
 * half the block height and half the text's own height. start attaches the prebuilt Text3D and
 * spawns the object. Each frame, parallelUpdate hides the text past a zoom limit and recomputes
 * the shifted position, moving the object when it differs. It then culls the text against the
 * camera using its measured size and reapplies scale and resolution. Per-character advance, widest
 * character and line height are exposed as measures alongside the overall width and height.
 */
package org.ValreRix.ThermalFlow.BlockView.Text;

import com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor.ThermalFlowCamera;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Text3D.Text3D;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Rect.BlockRect;
import org.ValreRix.ThermalFlow.Utils.RectUtils;

public class TFVerticalCenteredTextRender {

    private final GameObject gameObject = new GameObject();
    private final Text3D text3D = new Text3D();

    private int resolution = 100;
    private float fontScale = 1F;

    private boolean visible = true;

    /**
     * The default is 520; any zoom above it hides the text.
     */
    private float maxVisibleZoom = 520;

    private final BlockRect blockRect = new BlockRect();

    public void start(EditorListener listener) {
        gameObject.transform.setState(Transform.State.STATIC);
        gameObject.addComponent(text3D);
        listener.spawn(gameObject);
        text3D.renderOnlyToCamera = listener.getCamera();
        text3D.isGizmo = true;
    }

    public void parallelUpdate(EditorListener listener) {
        // Both the flag and the zoom limit must allow the text: zoom 520 shows it, 521 hides it.
        final boolean visible = this.visible && listener.getCurrentCameraZoom() <= maxVisibleZoom;

        gameObject.setEnabledImmediate(visible);

        // Target y is y - h/2 + textHeight/2, using float division so an odd height keeps its
        // half. Example: y=100, h=41, text height 16 gives 100 - 20.5 + 8 = 87.5. The target
        // depends on the measured height, so a change in text height alone moves the object on the
        // next call.
        if (blockRect.x != gameObject.transform.getPosition().getX() || blockRect.y - blockRect.h / 2F + measureSizeY() / 2F != gameObject.transform.getPosition().getY() || blockRect.layer != gameObject.transform.getPosition().getZ()) {
            if (!gameObject.transform.comparePosition(blockRect.x, (blockRect.y - blockRect.h / 2F) + measureSizeY() / 2F, blockRect.layer)) {
                gameObject.transform.setPosition(blockRect.x, (blockRect.y - blockRect.h / 2F) + measureSizeY() / 2F, blockRect.layer);
                gameObject.transform.forceInvalidateLocalState();
            }
        }

        if(visible){
            final ThermalFlowCamera camera = listener.getCamera();

            // Culls using the already shifted transform position and the measured text size,
            // against the camera's global x and y with a Y-down convention; this can disable text
            // the zoom check allowed.
            gameObject.setEnabledImmediate(RectUtils.isVisibleYDown(gameObject.transform.getPosition().getX(), gameObject.transform.getPosition().getY(), measureSizeX(), measureSizeY(), camera.gameObject.transform.getGlobalPositionX(), camera.gameObject.transform.getGlobalPositionY(), camera));

        }

        // Reapplied every frame so that setter changes to scale or resolution, and the current
        // listener camera, reach the Text3D.
        text3D.renderOnlyToCamera = listener.getCamera();
        text3D.isGizmo = true;

        text3D.scale = fontScale;
        text3D.resolution = resolution;
    }

    public void destroy(EditorListener listener) {
        // No null or garbage check is made here, so listener must be non-null.
        listener.destroy(gameObject);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Per-character advance from Text3D, for laying text out character by character.
     */
    public float measureCharX(char c) {
        return text3D.getCharAdvance(c);
    }

    public float measureCharMaxX() {
        return text3D.getMeasuredMaxCharX();
    }

    /**
     * Returns the Text3D line height rather than the height of any single character.
     */
    public float measureCharMaxY() {
        return text3D.getLineHeight();
    }

    public float measureSizeX() {
        return text3D.getWidth();
    }

    public float measureSizeY() {
        return text3D.getHeight();
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public float getFontScale() {
        return fontScale;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    public OHString getText() {
        return text3D.getTextCopy();
    }

    public void setText(OHString text) {
        text3D.setTextValue(text);
    }

    public void setText(String text) {
        text3D.setText(text);
    }

    public ColorINT getTextColor() {
        return text3D.getColor();
    }

    public void setTextColor(ColorINT textColor) {
        text3D.setColor(textColor);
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

    public float getMaxVisibleZoom() {
        return maxVisibleZoom;
    }

    public void setMaxVisibleZoom(float maxVisibleZoom) {
        this.maxVisibleZoom = maxVisibleZoom;
    }

    /**
     * Takes the source rectangle's values through BlockRect.set, then the layer argument replaces
     * the layer.
     */
    public void set(BlockRect blockRect, int layer) {
        this.blockRect.set(blockRect);
        this.blockRect.layer = layer;
    }
}
