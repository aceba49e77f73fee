/*
 * Draws queued 2D GUI texts each frame. preRender turns the game view's fractional rectangle into
 * pixels and rebuilds the shared view and projection matrices when it changes; render then draws
 * each queued text through the static renderText and empties the queue. renderText opens a GLText
 * batch with either those shared matrices or custom ones, draws with one of nine alignments, sets
 * mask and screen-clip uniforms on the batch's program, and ends the batch.
 */
package com.valrerix.engine.Engines.Engine.TextRender;

import JAVARuntime.Color;
import JAVARuntime.GUIText;
import JAVARuntime.Quaternion;

import com.valrerix.engine.Activities.Editor.Interface.Objects.PercentageRect;
import com.valrerix.engine.Activities.Editor.Panels.GameView.GameView;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.Profile;
import com.valrerix.engine.Activities.Editor.Panels.Profiler.ProfilerV2;
import com.valrerix.engine.Engines.Engine.Engine;
import com.valrerix.engine.Engines.Engine.Screen;
import com.valrerix.engine.Engines.Engine.SupremeUI.Renderer.SUIMaskRenderInfo;
import com.valrerix.engine.Engines.Engine.SupremeUI.Utils.SUIMatrixUtil;
import com.valrerix.engine.Engines.Engine.TextRender.Lib.GLText;
import com.valrerix.engine.Engines.Engine.Texture.Manager.TextureManager;
import com.valrerix.engine.Engines.Graphics.GraphicsEngine;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FontRenderer2D {
    /**
     * render clears this list, so texts must be queued again every frame to stay on screen.
     */
    public List<GUIText> textElements = Collections.synchronizedList(new LinkedList<>());
    private int tmpSX,tmpSY,tmpSH,tmpSW;
    private int lastRectX,lastRectY,lastRectWidth,lastRectHeight;
    private int screenWidth,screenHeight;
    /**
     * Static, so every instance and every renderText call without custom matrices shares the last
     * matrices built by calculateScreenMatrix.
     */
    private static final float[] mPMatrix = new float[16]; // Matriz de Projeção
    private static final float[] mVMatrix = new float[16]; // Matriz de Visualização


    public FontRenderer2D() {

    }

    public void onSurfaceCreated() {
    }

    public void preRender() {
        calculateScreenMatrix(GameView.staticCalls.getRect());
    }

    public void calculateScreenMatrix(PercentageRect rect) {
        screenWidth = Screen.getWidth();
        screenHeight = Screen.getHeight();

        // Converts the fractional rect to pixels; on a 1080-pixel-wide screen a rect with x 0.25
        // and width 0.5 gives tmpSX 270 and tmpSW 540.
        tmpSW = (int) ((float)Screen.getWidth() * rect.getW());
        tmpSH = (int) ((float)Screen.getHeight() * rect.getH());
        tmpSX = (int) ((float)Screen.getWidth() * rect.getX());
        tmpSY = (int) ((float)Screen.getHeight() * rect.getY());

        //CALCULA O DEPTH BASED ON LAYER DOS ELEMENTOS
        float depth = 0;
        for (int i = 0; i < textElements.size(); i++) {
            GUIText element = textElements.get(i);
            if (element != null && element.getText() != null) {
                if (element.getLayer() >= depth) depth = element.getLayer();
            }
        }

        // Depth is the highest layer among texts that have a string, plus 10; layers 3 and 7 give
        // 17, and an empty queue gives 10.
        depth += 10;

        // Rebuilds only when the pixel rect differs from the cached one; the cached fields start
        // at 0, so the first call with a non-empty rect rebuilds.
        if (lastRectX != tmpSX || lastRectY != tmpSY || lastRectWidth != tmpSW || lastRectHeight != tmpSH) {
            SUIMatrixUtil.calculateViewMatrixForScreenRect(mVMatrix,
                    tmpSX, tmpSY, tmpSW, tmpSH, depth);
            SUIMatrixUtil.calculateOrthoMatrixForRect(mPMatrix, screenWidth, screenHeight, depth);

            //REPLACE LAST VALUES
            lastRectX = tmpSX;
            lastRectY = tmpSY;
            lastRectWidth = tmpSW;
            lastRectHeight = tmpSH;
        }

    }

    public void render(GraphicsEngine engine) {
        final Profile meshRender = ProfilerV2.isActive() ? ProfilerV2.pushProfile("Render 2d texts") : null;
        // With the game view hidden the queue is discarded undrawn, so texts do not pile up across
        // hidden frames.
        if (!GameView.staticCalls.isVisible()) {
            textElements.clear();
            ProfilerV2.pop(meshRender);
            return;
        }


        for (int i = 0; i < textElements.size(); i++) {
            GUIText element = textElements.get(i);

            if (element == null) continue;
            Font font = element.getFont();

            // Falls back to the default font loaded at resolution 25 when the element's font is
            // missing or not yet loaded; if that is not loaded either, the element is skipped.
            if (font == null || !font.isLoaded()) {
                font = Engine.fontController.default_25;
            }

            if (font.isLoaded()) {
                final String text = element.getText();
                if(text == null) {
                    continue;
                }

                final GUIText.Alignment alignment = element.getAlignment();
                final float scale = element.getScale();
                final Color color = element.getColor();


                int x,y;

                x = element.getX();
                // Passes Y plus height as the anchor, e.g. Y 100 and height 40 give 140.
                y = element.getY() + element.getHeight();

                renderText(font,text,alignment,scale,color,x,y,element.getLayer(),
                        element.getWidth(),element.getHeight(),element.getRotation(),false,0,0);
            }
        }

        textElements.clear();
        ProfilerV2.pop(meshRender);
    }

    public static void renderText(Font font, String text, GUIText.Alignment alignment, float scale,
                                  Color color, int x, int y, int layer, int w, int h,
                                  Quaternion rotation,boolean screenRect,int rectW,int rectH) {
        renderText(font,text,alignment,scale,color,x,y,layer,w,h,rotation,null,null,null,screenRect,rectW,rectH);
    }

    public static void renderText(Font font, String text, GUIText.Alignment alignment, float scale,
                                  Color color, int x, int y, int layer, int w, int h,
                                  Quaternion rotation, SUIMaskRenderInfo mask,float[] customView,
                                  float[] customProjection,boolean screenRect,int rectW,int rectH) {
        GLText glt = font.getGlText();
        // Custom matrices are used only when both are given; if either is null, the shared static
        // pair is used.
        if(customView != null && customProjection != null) {
            glt.begin(color.getFloatRed(), color.getFloatGreen(), color.getFloatBlue(), color.getFloatAlpha(),customProjection,customView);
        }else {
            glt.begin(color.getFloatRed(), color.getFloatGreen(), color.getFloatBlue(), color.getFloatAlpha(),mPMatrix,mVMatrix);
        }
        // The same 0.18 factor Font applies when measuring.
        glt.setScale(scale * 0.18f);

        float angX = 0;
        float angY = 0;
        float angZ = 0;

        // Only the x, y and z components of the quaternion are passed as angles; a null rotation
        // passes zeros.
        if (rotation != null) {
            angX = rotation.getX();
            angY = rotation.getY();
            angZ = rotation.getZ();
        }

        switch (alignment) {
            case TopLeft:
                glt.drawTopLeft(text, x, y, layer, angX, angY, angZ,w,h);
                break;
            case TopCenter:
                glt.drawTopCenter(text, x, y, layer, angX, angY, angZ,w,h);
                break;
            case TopRight:
                glt.drawTopRight(text, x, y, layer, angX, angY, angZ,w,h);
                break;

            case MiddleLeft:
                glt.drawMiddleLeft(text, x, y, layer, angX, angY, angZ,w,h);
                break;
            case MiddleCenter:
                glt.drawMiddleCenter(text, x, y, layer, angX, angY, angZ,w,h);
                break;
            case MiddleRight:
                glt.drawMiddleRight(text, x, y, layer, angX, angY, angZ,w,h);
                break;

            case BottomLeft:
                glt.drawBottomLeft(text, x, y, layer, angX, angY, angZ,w,h);
                break;
            case BottomCenter:
                glt.drawBottomCenter(text, x, y, layer, angX, angY, angZ,w,h);
                break;
            case BottomRight:
                glt.drawBottomRight(text, x, y, layer, angX, angY, angZ,w,h);
                break;
        }

        // The mask and screen-clip uniforms are set on the batch's program after the draw calls
        // but before end, while the batch is still open.
        int program = glt.oglPointers.program.getHandle();

        if (mask != null) {
            OGLES.glUniform1f(OGLES.glGetUniformLocation(program, "u_enableMask"), 1.0f);
            OGLES.glUniform4f(OGLES.glGetUniformLocation(program, "u_maskRect"), mask.x, mask.y, mask.w, mask.h);
            // Points the mask sampler at texture unit 1, matching the unit activated next.
            OGLES.glUniform1i(OGLES.glGetUniformLocation(program, "u_maskTexture"), 1);
            OGLES.glActiveTexture(OGLES.GL_TEXTURE1);

            // A missing or unrenderable mask texture binds the white texture instead.
            if (mask.maskTexture != null && mask.maskTexture.isRenderable()) {
                mask.maskTexture.bind();
            } else {
                TextureManager.whiteTexture.bind();
            }
        } else {
            OGLES.glUniform1f(OGLES.glGetUniformLocation(program, "u_enableMask"), 0.0f);
        }

        if(screenRect) {
            // The screen rect starts at 0,0 and spans rectW by rectH.
            OGLES.glUniform4f(OGLES.glGetUniformLocation(program, "u_screenRect"), 0, 0, rectW, rectH);
            OGLES.glUniform1f(OGLES.glGetUniformLocation(program, "u_enableScreenMask"), 1f);
        }else {
            OGLES.glUniform1f(OGLES.glGetUniformLocation(program, "u_enableScreenMask"), 0f);
        }

        glt.end();
    }
}
