/*
 * Draws textured UI meshes through a GL shader wrapper. updateLayout turns the view rectangle's
 * fractions into pixels and rebuilds the default view and projection matrices only when size,
 * position or depth range changed. The draw wrappers unpack a container or outline widget and
 * forward to drawMesh, which builds a model matrix from the widget's insets and rotation, uploads
 * matrices, texture, color and mask uniforms, and issues one indexed draw. Wrappers named Default
 * use this renderer's own matrices; the others take matrices from the caller.
 */
package render.ui;

import JAVARuntime.OGLES;
import JAVARuntime.Texture;

import app.world.DisplayUtils;
import app.world.Engine;

import android.opengl.Matrix;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;

import app.texture.Texture2;
import mesh.GridMesh;
import math.values.FloatQuad;
import scene.ui.MatrixUtils;
import math.matrix.MatrixUtil;

import ui.widget.LayoutMetrics;
import ui.widget.UIContainer;
import ui.widget.UIOutlineWidget;

public class ImageRenderer {
    public int width;
    public int height;
    public int left;
    public int top;

    public int screenWidth;
    public int screenHeight;

    /**
     * Values used at the last rebuild of viewMatrix and projectionMatrix; updateLayout compares
     * against them to skip the rebuild when nothing changed.
     */
    public int cachedWidth;
    public int cachedHeight;
    public int cachedLeft;
    public int cachedTop;

    public float cachedOffsetX = 0;
    public float cachedOffsetY = -1;

    public final float[] modelMatrix = new float[16];
    public final float[] tempMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];

    /**
     * The mesh is translated to (x, y) at z 0 and then rotated, with a null rotation replaced by
     * the identity; zindex doesn't enter the matrix, because drawMesh sends the depth separately
     * as u_layer.
     */
    public final void buildModelMatrix(int x, int y, int zindex, Quaternion rot){

        Matrix.setIdentityM(modelMatrix, 0);

        Matrix.translateM(modelMatrix, 0, x, y, 0);

        if(rot != null) {
            MatrixUtil.rotate(modelMatrix, tempMatrix, rot);
        }else{
            MatrixUtil.rotate(modelMatrix, tempMatrix, Quaternion.identity());
        }

        MatrixUtil.scale(modelMatrix, 1, 1,1);

    }

    /**
     * Converts the rect's fractions to pixels with truncation. If getScreenWidth() is 1000 and
     * getFirst() is 0.5, width is 500.
     */
    public void updateLayout(FloatQuad rect, Vector2 offsets) {
        // The screen size is stored because the projection matrix is built for the whole screen,
        // not just the view rectangle.
        screenWidth = DisplayUtils.getScreenWidth();
        screenHeight = DisplayUtils.getScreenHeight();

        left = (int)(DisplayUtils.getScreenWidth() * rect.getThird());
        top = (int)(DisplayUtils.getScreenHeight() * rect.getFourth());
        width = (int)(DisplayUtils.getScreenWidth() * rect.getFirst());
        height = (int)(DisplayUtils.getScreenHeight() * rect.getSecond());

        // Any change in size, position or either depth offset triggers a rebuild, and the float
        // offsets are compared exactly. The projection depth span is offsets.y minus offsets.x: a
        // depth range from 2 to 10 gives 8.
        if (cachedWidth != width || cachedHeight != height || cachedLeft != left || cachedTop != top || cachedOffsetY != offsets.y || cachedOffsetX != offsets.x) {
            MatrixUtils.setLookAtBottomLeft(viewMatrix, width, height, left, top, offsets.y);
            MatrixUtils.setOrtho(projectionMatrix, screenWidth, screenHeight, offsets.y - offsets.x);

            cachedWidth = width;
            cachedHeight = height;
            cachedLeft = left;
            cachedTop = top;
            cachedOffsetY = offsets.y;
            cachedOffsetX = offsets.x;
        }
    }

    public final void log(String msg){
        System.out.println("SUIImageRenderer: " + msg);
    }

    /**
     * Sprite wrappers pass the container's color, while the rect wrappers below pass a null color
     * so drawMesh falls back to white.
     */
    public void drawSprite(UIContainer container, OGLES gl, float[] viewMatrix, float[] projectionMatrix, MaskRegion clipRegion, boolean maskFullScreen, LayoutMetrics circularMask) {
        drawMesh(container.target, container.color, container.getRenderData(), container.getInsetRight(), container.getInsetBottom(), container.getDepth(), container.getRotation(), gl, viewMatrix, projectionMatrix, clipRegion, maskFullScreen, circularMask);
    }

    public void drawSpriteUnmasked(UIContainer container, OGLES gl, float[] viewMatrix, float[] projectionMatrix, boolean maskFullScreen) {
        drawMesh(container.target, container.color, container.getRenderData(), container.getInsetRight(), container.getInsetBottom(), container.getDepth(), container.getRotation(), gl, viewMatrix, projectionMatrix, null, maskFullScreen, null);
    }

    /**
     * drawRect and drawRectUnmasked use the outline's own boxMetrics as the circular mask;
     * drawRectMasked uses the one the caller passes in.
     */
    public void drawRect(UIOutlineWidget outline, OGLES gl, float[] viewMatrix, float[] projectionMatrix, MaskRegion clipRegion, boolean maskFullScreen) {
        drawMesh(outline.target, null, outline.getRenderData(), outline.getInsetRight(), outline.getInsetBottom(), outline.getDepth(), outline.getRotation(), gl, viewMatrix, projectionMatrix, clipRegion, maskFullScreen, outline.boxMetrics);
    }

    public void drawRectMasked(UIOutlineWidget outline, OGLES gl, float[] viewMatrix, float[] projectionMatrix, MaskRegion clipRegion, boolean maskFullScreen, LayoutMetrics circularMask) {
        drawMesh(outline.target, null, outline.getRenderData(), outline.getInsetRight(), outline.getInsetBottom(), outline.getDepth(), outline.getRotation(), gl, viewMatrix, projectionMatrix, clipRegion, maskFullScreen, circularMask);
    }

    public void drawRectUnmasked(UIOutlineWidget outline, OGLES gl, float[] viewMatrix, float[] projectionMatrix, boolean maskFullScreen) {
        drawMesh(outline.target, null, outline.getRenderData(), outline.getInsetRight(), outline.getInsetBottom(), outline.getDepth(), outline.getRotation(), gl, viewMatrix, projectionMatrix, null, maskFullScreen, outline.boxMetrics);
    }

    public void drawSpriteDefault(UIContainer container, OGLES gl, MaskRegion clipRegion, boolean maskFullScreen, LayoutMetrics circularMask) {
        drawMesh(container.target, container.color, container.getRenderData(), container.getInsetRight(), container.getInsetBottom(), container.getDepth(), container.getRotation(), gl, viewMatrix, projectionMatrix, clipRegion, maskFullScreen, circularMask);
    }

    public void drawSpriteDefaultUnmasked(UIContainer container, OGLES gl, boolean maskFullScreen) {
        drawMesh(container.target, container.color, container.getRenderData(), container.getInsetRight(), container.getInsetBottom(), container.getDepth(), container.getRotation(), gl, viewMatrix, projectionMatrix, null, maskFullScreen, null);
    }

    public void drawMesh(Texture2 texture, ColorINT color, GridMesh mesh, int x, int y, int zIndex, Quaternion rotation, OGLES gl, float[] viewMatrix, float[] projectionMatrix, MaskRegion clipRegion, boolean maskFullScreen, LayoutMetrics circularMask) {

        buildModelMatrix(x, y, zIndex, rotation);

        // The uniform and attribute names must match the ones declared in the bound shader
        // program.
        gl.uniformMatrix4("u_MMatrix", modelMatrix);
        gl.uniformMatrix4("u_VMatrix", viewMatrix);
        gl.uniformMatrix4("u_PMatrix", projectionMatrix);

        gl.uniformFloat("u_layer", zIndex);

        // A null or unloaded texture falls back to the white texture, so the output comes from the
        // diffuse color alone.
        Texture textureHandle = (texture != null && texture.isLoaded())
                ? texture.getRuntimeTexture()
                : Texture.white();


        gl.uniformTexture("a_albedoTexture", textureHandle);

        // Set the albedo color
        if (color != null) {
            gl.uniformColor("u_diffuseColor", color.getRuntimeColor());
        } else {
            gl.uniformColor("u_diffuseColor", 1f, 1f, 1f, 1f);
        }

        // handle mask
        if (clipRegion != null) {
            // u_enableMask selects the mode: 0 for no mask, 1 for the rectangle plus mask texture,
            // and 2 when a circular mask is added on top. A circular mask is applied only when a
            // clip region is also given.
            gl.uniformVector("u_maskRect", clipRegion.x, clipRegion.y, clipRegion.width, clipRegion.height);
            gl.uniformTexture("u_maskTexture", Texture2.isValid(clipRegion.texture) ? clipRegion.texture.getRuntimeTexture() : Texture.white());

            // handle circular mask
            if (circularMask != null) {
                gl.uniformFloat("u_enableMask", 2f);
                // The angle vector is start, start plus sweep, and a third value: offsetX 30 with
                // offsetY 90 sends 30 and 120, followed by offsetZ.
                gl.uniformVector("u_circularMaskAngles", circularMask.offsetX, circularMask.offsetX + circularMask.offsetY, circularMask.offsetZ);
                gl.uniformVector("u_circularCenter", circularMask.cursorRow, circularMask.cursorColumn);
            } else gl.uniformFloat("u_enableMask", 1f);
        } else
            gl.uniformFloat("u_enableMask", 0f);

        if (maskFullScreen) {
            // The screen mask rectangle starts at the origin and uses the screen size last stored
            // by UIRenderer.render.
            gl.uniformVector("u_screenRect", 0, 0, UIRenderer.screenWidth, UIRenderer.screenHeight);
            gl.uniformFloat("u_enableScreenMask", 1f);
        } else
            gl.uniformFloat("u_enableScreenMask", 0f);

        // Vertex data is taken straight from the mesh's native buffers on each draw.
        gl.attributeVector3("a_position", mesh.getUvBuffer().getBuffer());
        gl.attributeVector2("a_texCoord", mesh.getPositionBuffer().getBuffer());

        // 4 is the triangle draw mode
        mesh.getIndexBuffer().draw(4);
        // The shared draw-call counter grows by one for each mesh drawn.
        Engine.drawCalls++;

        // Attributes are released after each draw, so each mesh binds its own.
        gl.releaseAttributes();
    }


}
