/*
 * Draws a UI element's mesh by loading model, view and projection matrices and texture, colour,
 * mask and screen-mask uniforms into the OGLES shader, then binding position and UV attributes and
 * issuing the draw. calculateScreenMatrix must run before the renderToScreen overloads, because
 * they read the cached screenViewMatrix and screenFrustumMatrix that it fills. The other overloads
 * unpack an image or mask element and forward it to the full render method. Mask elements pass no
 * colour and, unless options are given, pass their own circular settings.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Renderer;

import JAVARuntime.OGLES;
import JAVARuntime.Texture;

import android.opengl.Matrix;

import com.valrerix.engine.Activities.Editor.Interface.Objects.PercentageRect;
import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.CircularMaskOptions;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIImageElement;
import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIMaskElement;
import com.valrerix.engine.Engines.Engine.SupremeUI.Model.SUIVertex;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIMatrixUtil;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

public class SUIImageRenderer {
    /**
     * Scratch arrays that each render call overwrites, so one instance draws one element at a
     * time.
     */
    private final float[] modelMatrix = new float[16];
    private final float[] tempRotMatrix = new float[16];
    /**
     * Public so callers can read the screen-space matrices last built by calculateScreenMatrix.
     */
    public final float[] screenViewMatrix = new float[16];
    public final float[] screenFrustumMatrix = new float[16];
    private int tmpSW, tmpSH, tmpSX, tmpSY;
    /**
     * The lcs fields hold the pixel rect from the last rebuild and are used to skip recomputation;
     * sw and sh are the full screen size.
     */
    private int lcsx, lcsy, lcsw, lcsh, sw, sh;
    private float tempMinDis = 0;
    /**
     * Starting at -1 means the first call normally sees a change and builds the matrices.
     */
    private float tmpRenderDistance = -1;

    public SUIImageRenderer() {

    }

    //Rect corresponds to the camera rect (this is very important), and Dim corresponds to maxDistance and minDistance
    public void calculateScreenMatrix(PercentageRect rect, Vector2 Dim) {
        sw = Screen.getWidth();
        sh = Screen.getHeight();

        // Rect components are screen fractions truncated to whole pixels. For example, a 1920-wide
        // screen with rect x 0.25 and w 0.5 gives tmpSX 480 and tmpSW 960.
        tmpSW = (int) (Screen.getWidth() * rect.getW());
        tmpSH = (int) (Screen.getHeight() * rect.getH());

        tmpSX = (int) (Screen.getWidth() * rect.getX());
        tmpSY = (int) (Screen.getHeight() * rect.getY());

        // Matrices are rebuilt only when the viewport rect or either distance has changed. The
        // view matrix uses the camera rect and the far distance, while the ortho projection uses
        // the full screen size and a depth span of Dim.y - Dim.x, so min 1 and max 100 give 99.
        if (lcsx != tmpSX || lcsy != tmpSY || lcsw != tmpSW || lcsh != tmpSH || tmpRenderDistance != Dim.y || tempMinDis != Dim.x) {
            SUIMatrixUtil.calculateViewMatrixForScreenRect(screenViewMatrix, tmpSX, tmpSY, tmpSW, tmpSH, Dim.y);
            SUIMatrixUtil.calculateOrthoMatrixForRect(screenFrustumMatrix, sw, sh, Dim.y - Dim.x);

            lcsx = tmpSX;
            lcsy = tmpSY;
            lcsw = tmpSW;
            lcsh = tmpSH;
            tmpRenderDistance = Dim.y; //Frustum max
            tempMinDis = Dim.x; //Frustum min
        }
    }

    public void renderToScreen(SUIImageElement element, OGLES oges, boolean screenMaskEnabled) {
        render(element.texture, element.color, element.getVertex(), element.getX(), element.getY(), element.getLayer(), element.getRotation(), oges, screenViewMatrix, screenFrustumMatrix, null, screenMaskEnabled, null);
    }

    public void renderToScreen(SUIImageElement element, OGLES oges, SUIMaskRenderInfo info, boolean screenMaskEnabled, CircularMaskOptions options) {
        render(element.texture, element.color, element.getVertex(), element.getX(), element.getY(), element.getLayer(), element.getRotation(), oges, screenViewMatrix, screenFrustumMatrix, info, screenMaskEnabled, options);
    }

    public void render(SUIImageElement element, OGLES oges, float[] vMat, float[] pMat, boolean screenMaskEnabled) {
        render(element.texture, element.color, element.getVertex(), element.getX(), element.getY(), element.getLayer(), element.getRotation(), oges, vMat, pMat, null, screenMaskEnabled, null);
    }

    public void render(SUIImageElement element, OGLES oges, float[] vMat, float[] pMat, SUIMaskRenderInfo info, boolean screenMaskEnabled, CircularMaskOptions options) {
        render(element.texture, element.color, element.getVertex(), element.getX(), element.getY(), element.getLayer(), element.getRotation(), oges, vMat, pMat, info, screenMaskEnabled, options);
    }

    public void render(SUIMaskElement element, OGLES oges, float[] vMat, float[] pMat, boolean screenMaskEnabled) {
        render(element.texture, null, element.getVertex(), element.getX(), element.getY(), element.getLayer(), element.getRotation(), oges, vMat, pMat, null, screenMaskEnabled, element.circular);
    }

    public void render(SUIMaskElement element, OGLES oges, float[] vMat, float[] pMat, SUIMaskRenderInfo info, boolean screenMaskEnabled) {
        render(element.texture, null, element.getVertex(), element.getX(), element.getY(), element.getLayer(), element.getRotation(), oges, vMat, pMat, info, screenMaskEnabled, element.circular);
    }

    public void render(SUIMaskElement element, OGLES oges, float[] vMat, float[] pMat, SUIMaskRenderInfo info, boolean screenMaskEnabled, CircularMaskOptions options) {
        render(element.texture, null, element.getVertex(), element.getX(), element.getY(), element.getLayer(), element.getRotation(), oges, vMat, pMat, info, screenMaskEnabled, options);
    }

    /**
     * The vertex must not be null, because its vertices, UVs and triangles are dereferenced. Both
     * mask enable flags are set on every path, so a previous element's mask mode does not carry
     * over to this draw.
     */
    public void render(TextureInstance texture, ColorINT color, SUIVertex vertex, int x, int y, int layer, Quaternion quaternion, OGLES es3, float[] vMat, float[] pMat, SUIMaskRenderInfo renderInfo, boolean screenMaskEnabled, CircularMaskOptions circularMaskOptions) {
        calculateModelMatrix(x, y, layer, quaternion);
        es3.uniformMatrix4("u_MMatrix", modelMatrix);
        es3.uniformMatrix4("u_VMatrix", vMat);
        es3.uniformMatrix4("u_PMatrix", pMat);
        es3.uniformFloat("u_layer", layer);
        // A missing texture, or one that is not yet renderable, falls back to the built-in white
        // texture.
        if (texture != null && texture.isRenderable()) {
            es3.uniformTexture("a_albedoTexture", texture.toJAVARuntime());
        } else {
            es3.uniformTexture("a_albedoTexture", Texture.white());
        }

        // A null colour, which mask elements always pass, becomes opaque white (1,1,1,1).
        if (color != null) {
            es3.uniformColor("u_diffuseColor", color.toJAVARuntime());
        } else {
            es3.uniformColor("u_diffuseColor", 1, 1, 1, 1);
        }

        // u_enableMask encodes the mode: 0 means no mask, 1 means mask rect and texture, and 2
        // means both plus circular angles. Circular options therefore apply only when renderInfo
        // is non-null.
        if (renderInfo != null) {
            es3.uniformVector("u_maskRect", renderInfo.x, renderInfo.y, renderInfo.w, renderInfo.h);
            if (renderInfo.maskTexture != null && renderInfo.maskTexture.isRenderable()) {
                es3.uniformTexture("u_maskTexture", renderInfo.maskTexture.toJAVARuntime());
            } else {
                es3.uniformTexture("u_maskTexture", Texture.white());
            }

            if (circularMaskOptions != null) {
                es3.uniformFloat("u_enableMask", 2);
                // The arc is sent as a start angle and an end angle equal to rotation + length.
                // For example, rotation 30 and length 90 give (30, 120, smooth).
                float t = circularMaskOptions.rotation + circularMaskOptions.length;
                es3.uniformVector("u_circularMaskAngles", circularMaskOptions.rotation, t, circularMaskOptions.smooth);
                es3.uniformVector("u_circularCenter", circularMaskOptions.centerX, circularMaskOptions.centerY);
            } else {
                es3.uniformFloat("u_enableMask", 1);
            }
        } else {
            es3.uniformFloat("u_enableMask", 0);
        }

        if (screenMaskEnabled) {
            // The screen mask rect always starts at the origin and spans the screen size stored on
            // SUIRenderer.
            es3.uniformVector("u_screenRect", 0, 0, SUIRenderer.SCREEN_W, SUIRenderer.SCREEN_H);
            es3.uniformFloat("u_enableScreenMask", 1);
        } else {
            es3.uniformFloat("u_enableScreenMask", 0);
        }

        es3.attributeVector3("a_position", vertex.getVertices().toJAVARuntime());
        es3.attributeVector2("a_texCoord", vertex.getUVs().toJAVARuntime());
        vertex.getTriangles().drawElements(4);
        // Increments the engine's shared draw-call counter once for each element drawn.
        Engine.tempDrawCalls++;

        es3.releaseAttributes();
    }

    /**
     * Builds translate(x, y, 0) followed by rotation, with null treated as identity. The layer is
     * not applied here; it is sent separately as u_layer.
     */
    private void calculateModelMatrix(int x, int y, int layer, Quaternion quaternion) {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, x, y, 0);
        if (quaternion != null) {
            MatrixUtils.rotate(modelMatrix, tempRotMatrix, quaternion);
        } else {
            MatrixUtils.rotate(modelMatrix, tempRotMatrix, Quaternion.identity());
        }
        MatrixUtils.scale(modelMatrix, 1, 1, 1);
    }

    private void log(String message) {
        System.out.println("SUIImageRenderer: " + message);
    }
}
