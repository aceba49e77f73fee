/*
 * Queues text elements and draws them with FontRenderer2D, and keeps screen-space view and ortho
 * matrices for the game view rect. calculateScreenMatrix recomputes the rect in pixels each call
 * but rebuilds the matrices only when the rect or the depth bounds change. SUIRenderer's listeners
 * add elements to textToRender along with their matrices and mask state; draw renders them in
 * queue order and then empties the queue.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Renderer;

import JAVARuntime.Color;
import JAVARuntime.GUIText;

import android.opengl.Matrix;

import com.valrerix.engine.Activities.Editor.Interface.Objects.PercentageRect;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUITextElement;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIMatrixUtil;
import com.valrerix.engine.Engines.Engine.TextRender.Font;
import com.valrerix.engine.Engines.Engine.TextRender.FontRenderer2D;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

import java.util.LinkedList;
import java.util.List;

public class SUITextRenderer {
    /**
     * Last values seen, used for change detection; tmpRenderDistance starts at -1, so the first
     * call rebuilds unless bounds y is -1 and the rect is zero-sized.
     */
    private int lastRectX, lastRectY, lastRectWidth, lastRectHeight;
    private int screenWidth, screenHeight;
    private int tmpSX, tmpSY, tmpSW, tmpSH;

    /**
     * Filled by SUIRenderer's text listener during drawHierarchy and emptied at the end of every
     * draw.
     */
    public List<SUITextElement> textToRender = new LinkedList<SUITextElement>();

    private final float[] modelMatrix = new float[16];
    private final float[] tempRotMatrix = new float[16];
    private final float[] screenViewMatrix = new float[16];
    private final float[] screenFrustumMatrix = new float[16];

    private float tempMinDis = 0, tmpRenderDistance = -1;

    public void calculateScreenMatrix(PercentageRect percentageRect, Vector2 distance) {
        screenWidth = Screen.getWidth();
        screenHeight = Screen.getHeight();
        tmpSW = (int) (Screen.getWidth() * percentageRect.getW());
        tmpSH = (int) (Screen.getHeight() * percentageRect.getH());
        // Example: a 1920-pixel-wide screen with rect x 0.25 gives tmpSX 480.
        tmpSX = (int) (Screen.getWidth() * percentageRect.getX());
        tmpSY = (int) (Screen.getHeight() * percentageRect.getY());

        // Exact float comparison, so any change in the depth bounds forces a rebuild.
        if (lastRectX != tmpSX || lastRectY != tmpSY || lastRectWidth != tmpSW || lastRectHeight != tmpSH || tmpRenderDistance != distance.y || tempMinDis != distance.x) {
            SUIMatrixUtil.calculateViewMatrixForScreenRect(screenViewMatrix, tmpSX, tmpSY, tmpSW, tmpSH, distance.y);
            SUIMatrixUtil.calculateOrthoMatrixForRect(screenFrustumMatrix, screenWidth, screenHeight, distance.y - distance.x); //TODO:szNear

            lastRectX = tmpSX;
            lastRectY = tmpSY;
            lastRectWidth = tmpSW;
            lastRectHeight = tmpSH;
            tmpRenderDistance = distance.y;
            tempMinDis = distance.x;
        }
    }

    private void clear() {
        textToRender.clear();
    }

    public void draw(Camera camera) {
        for (int a = 0; a < textToRender.size(); a++) {
            SUITextElement element = textToRender.get(a);

            // An element is filtered out only when a camera is given and the element has a
            // component that the camera's filter3DText rejects.
            boolean useComponentRender = camera == null || element.component == null || camera.filter3DText(element.component);

            if (useComponentRender) {
                Font font = element.getFont();

                // A missing or unloaded font falls back to the default; if that is not loaded
                // either, or the text is null or empty, the element is skipped.
                if (font == null || !font.isLoaded()) {
                    font = Engine.fontController.default_25;
                }

                if (font.isLoaded() && element.getText() != null && !element.getText().isEmpty()) {
                    SUIMaskRenderInfo maskRenderInfo = null;

                    if (element.enableMask) {
                        maskRenderInfo = element.maskRenderInfo;
                    }

                    float[] viewMatrix = element.viewMatrix;
                    float[] frustumMatrix = element.frustumMatrix;

                    // The bottom edge y + h is passed as the text position; the mask info is null
                    // unless the element was masked in this pass.
                    FontRenderer2D.renderText(font, element.getText(), element.getAlignment(), element.getScale(), element
                            .getColor().toJAVARuntime(), element.getX(), element.getY() + element.getH(), element.getLayer(), element.getW(), element.getH(), element.getRotation()
                            .toJAVARuntime(), maskRenderInfo, viewMatrix, frustumMatrix, true, SUIRenderer.SCREEN_W, SUIRenderer.SCREEN_H); //TODO:performance
                }
            }
        }

        // Every queued element, drawn or skipped, is dropped here, so each one appears at most
        // once per pass and must be queued again.
        clear();
    }

    private void calculateModelMatrix(int x, int y, int z, Quaternion q) {
        // Only x and y translate the matrix; z is not applied, and a null rotation falls back to
        // identity.
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, x, y, 0);

        if(q != null) {
            MatrixUtils.rotate(modelMatrix, tempRotMatrix, q);
        } else {
            MatrixUtils.rotate(modelMatrix, tempRotMatrix, Quaternion.identity());
        }

        MatrixUtils.scale(modelMatrix, 1, 1, 1);
    }

    //UTILS

    private void log(String text) {
        System.out.println("SUIImageRenderer: " + text);
    }
}
