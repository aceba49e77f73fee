/*
 * Renders 3D text anchored at a BlockRect's x, y and layer, shown only to the editor camera. The
 * GameObject and Text3D exist from construction, and start attaches them and spawns the object.
 * parallelUpdate, run each frame, hides the text past a zoom limit and moves the object to the
 * rect's position when they differ. It then culls the text against the camera using its measured
 * size, and pushes scale and resolution into the Text3D. So font scale and resolution setters take
 * effect only on the next parallelUpdate. w, h, topbar and bottombar are stored but play no part
 * in placement.
 */
package org.ValreRix.ThermalFlow.BlockView.Text;

import com.valrerix.engine.Activities.Editor.Panels.ThermalFlowEditor.ThermalFlowCamera;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Text3D.Text3D;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.ObjectUtils;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;
import com.valrerix.engine.Engines.Native.OHString.OHString;

import org.ValreRix.ThermalFlow.EditorListener;
import org.ValreRix.ThermalFlow.Rect.BlockRect;
import org.ValreRix.ThermalFlow.Utils.RectUtils;

public class TFTextRender {

    private final GameObject gameObject = new GameObject();
    private final Text3D text3D = new Text3D();

    /**
     * Copied into text3D.resolution on every parallelUpdate; the default is 100.
     */
    private int resolution = 100;
    private float fontScale = 1F;

    private boolean visible = true;

    /**
     * Zoom limit: when getCurrentCameraZoom() exceeds it, the text is disabled. For example, zoom
     * 600 against the default 520 hides it, while zoom exactly 520 still shows it.
     */
    private float maxVisibleZoom = 520;

    private final BlockRect blockRect = new BlockRect();

    public void start(EditorListener listener) {
        maxVisibleZoom = maxVisibleZoom * 1F;
        gameObject.transform.setState(Transform.State.STATIC);
        gameObject.addComponent(text3D);
        listener.spawn(gameObject);
        text3D.renderOnlyToCamera = listener.getCamera();
        text3D.isGizmo = true;
    }

    public void parallelUpdate(EditorListener listener) {
        final boolean visible = this.visible && listener.getCurrentCameraZoom() <= maxVisibleZoom;

        // The position sync below runs whether or not the text is hidden here, so the object is
        // already in place when it reappears.
        gameObject.setEnabledImmediate(visible);

        // Compares each coordinate of the stored rect with the transform. The int layer is checked
        // against the float z, so layer 3 matches z 3.0. After a move, the transform's local state
        // is forced invalid.
        if (blockRect.x != gameObject.transform.getPosition().getX() || blockRect.y != gameObject.transform.getPosition().getY() || blockRect.layer != gameObject.transform.getPosition().getZ()) {
            if (!gameObject.transform.comparePosition(blockRect.x, blockRect.y, blockRect.layer)) {
                gameObject.transform.setPosition(blockRect.x, blockRect.y, blockRect.layer);
                gameObject.transform.forceInvalidateLocalState();
            }
        }

        if(visible){
            final ThermalFlowCamera camera = listener.getCamera();

            // The culling box is the current transform position plus the Text3D's measured width
            // and height, tested against the camera's global x and y with a Y-down convention. A
            // true visibility result from the zoom check can still end disabled here.
            gameObject.setEnabledImmediate(RectUtils.isVisibleYDown(gameObject.transform.getPosition().getX(), gameObject.transform.getPosition().getY(), measureSizeX(), measureSizeY(), camera.gameObject.transform.getGlobalPositionX(), camera.gameObject.transform.getGlobalPositionY(), camera));

        }

        // Camera, gizmo flag, scale and resolution are reapplied each frame, so a changed listener
        // camera or setter value is picked up on the next call.
        text3D.renderOnlyToCamera = listener.getCamera();
        text3D.isGizmo = true;

        text3D.scale = fontScale;
        text3D.resolution = resolution;
    }

    public void destroy(EditorListener listener) {
        // Does nothing on a null listener or an object already counted as garbage.
        if (listener != null) {
            if (ObjectUtils.notGarbage(gameObject)) listener.destroy(gameObject);
        }
    }



    /**
     * The width and height from Text3D form the culling box in parallelUpdate.
     */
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

    public boolean isVisible() {
        return visible;
    }

    public void setVisibility(boolean visibility) {
        this.visible = visibility;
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

    private boolean isInside(float x, float y, float left, float up, float right, float down) {
        return x >= left && x <= right && y >= up && y <= down;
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
