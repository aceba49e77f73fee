/*
 * Draws queued world-space texts for a camera. render filters each element by the camera and falls
 * back to the default font. It culls texts whose origin and corner both lie outside the camera's
 * view cone and draws the rest, one GLText batch per text, counting each as a draw call.
 */
package com.valrerix.engine.Engines.Engine.TextRender;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.ComponentsV2.Camera.Camera;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.TextRender.Lib.GLText;
import com.valrerix.engine.Engines.Engine.TextRender.Lib.Text3DRender;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Utils.VertexUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FontRenderer3D {
    /**
     * render reads this list without clearing it.
     */
    public List<Text3DRender> textElements = Collections.synchronizedList(new LinkedList<>());
    private final Matrix4 matrix4 = new Matrix4();
    private final Vector3 tmpCamGP = new Vector3();
    private final Vector3 tmpCamForward = new Vector3();
    private final Vector3 tmpTextPosition = new Vector3();
    private final Vector3 tmpTextDirection = new Vector3();

    public FontRenderer3D() {

    }

    public void onSurfaceCreated() {
    }

    public void onSurfaceChanged(int width,int height) {

    }

    public void render(float[] projectionMatrix,float[] viewMatrix,final Camera camera) {
        for (int i = 0; i < textElements.size(); i++) {
            final Text3DRender element = textElements.get(i);

            //FILTRO DE CAMERA
            final boolean allow = camera == null || element.component == null || camera.filter3DText(element.component);
            if (!allow) continue;


            final boolean fontDoesNotExist = element.font == null;
            final boolean fontIsNotLoaded = !fontDoesNotExist && !element.font.isLoaded();

            Font font = element.font;
            if (fontDoesNotExist || fontIsNotLoaded) {
                font = Engine.fontController.default_25;
            }

            // Skips the element when even the default font has not finished loading.
            if (!font.isLoaded()) continue;


            // Culling runs only with a camera; with a null camera every element with text is
            // drawn.
            final boolean visible = camera == null || isVisible(font.getGlText(), element.globalSizeX, element.globalSizeY, element.modelMatrix, camera);
            // Null or empty text is skipped and not counted in tempDrawCalls.
            if (visible && element.text != null && !element.text.isEmpty()) {
                renderText(font.getGlText(), element.text.toString(), element.scale, element.colorINT, element.modelMatrix, projectionMatrix, viewMatrix);
                Engine.tempDrawCalls++;
            }
        }
    }

    /**
     * Verifica se o centro ou a ponta do texto está à frente da câmera.
     */
    private boolean isVisible(GLText glText, float width, float height, float[] modelMatrix, Camera camera) {
        // Loads the model matrix so its translation, the text origin, can be read and a local
        // corner transformed.
        this.matrix4.set(modelMatrix, false);
        matrix4.toTranslationVector(this.tmpTextPosition);
        // A point counts as in front when the cosine between the camera forward and the direction
        // to it exceeds this value.
        final float cosAngle = VertexUtils.determineCameraOcclusionBias(camera);

        camera.gameObject.transform.getGlobalPosition(tmpCamGP);
        camera.gameObject.transform.forward(tmpCamForward);

        tmpTextDirection.set(
                this.tmpTextPosition.getX() - tmpCamGP.getX(),
                this.tmpTextPosition.getY() - tmpCamGP.getY(),
                this.tmpTextPosition.getZ() - tmpCamGP.getZ()
        );

        // Normalized so the dot product with the forward vector is a cosine, comparable to
        // cosAngle.
        tmpTextDirection.normalizeLocal();

        //TESTE CENTRO
        if (tmpCamForward.dot(this.tmpTextDirection) > cosAngle) return true;

        //TESTE PONTA
        tmpTextPosition.set(width, -height, 0);
        // Maps the local corner (width, -height, 0) through the model matrix, overwriting the
        // origin, which the first test has finished using.
        this.matrix4.mult(tmpTextPosition, tmpTextPosition);
        tmpTextDirection.set(
                this.tmpTextPosition.getX() - tmpCamGP.getX(),
                this.tmpTextPosition.getY() - tmpCamGP.getY(),
                this.tmpTextPosition.getZ() - tmpCamGP.getZ()
        );
        tmpTextDirection.normalizeLocal();

        if (tmpCamForward.dot(this.tmpTextDirection) > cosAngle) return true;


        return false;
    }

    private void renderText(GLText glt, String text, float size, ColorINT color, float[] modelMatrix, float[] projectionMatrix, float[] viewMatrix) {
        glt.begin(color.getFRed(), color.getFGreen(), color.getFBlue(), color.getFAlpha(), projectionMatrix, viewMatrix);
        // The same 0.18 scale factor as the 2D path and Font's measurements.
        glt.setScale(size * 0.18f);
        glt.draw3D(text, modelMatrix);
        glt.end();
    }

}
