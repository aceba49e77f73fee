/*
 * Builds a GLES shader program that draws batched text glyphs and clips them against two optional
 * rectangles. Each vertex picks one of 24 model-view-projection matrices by index, so many text
 * items can share one draw. The vertex shader passes the position after that matrix, but before
 * view and projection, to the fragment shader as o_screenCoord, and both rectangle tests compare
 * against it. A fragment is dropped when it lies outside an enabled screen rectangle, when the
 * glyph texture alpha is 0.5 or less, or when the mask alpha at that point is zero. init hands
 * both sources and the attribute list to the Program base class.
 */
package com.valrerix.engine.Engines.Engine.TextRender.Lib.Programs;

import com.valrerix.engine.Engines.Engine.TextRender.Lib.AttribVariable;

public class MaskedBatchTextProgram extends Program {

    /**
     * The float index attribute is cast to int to select from u_MVPMatrix[24], so indices must
     * stay within 0..23. o_screenCoord keeps only the per-item transform, which puts the mask
     * rectangles in that same space rather than in clip space.
     */
    private static final String vertexShaderCode =
            "uniform mat4 u_MVPMatrix[24];      \n" +		// A constant representing the combined model/view/projection matrix.
                    "attribute float a_MVPMatrixIndex; \n" +
                    "attribute vec4 a_Position;     \n" +		// Per-vertex position information we will pass in.
                    "attribute vec2 a_TexCoordinate;\n" +
                    "uniform mat4 u_PMatrix;\n" +
                    "uniform mat4 u_VMatrix;\n" +
                    "varying vec2 v_TexCoordinate;  \n" +
                    "varying vec2 o_screenCoord;\n" +
                    "void main()\n" +		// The entry point for our vertex shader.
                    "{\n" +
                    "   int mvpMatrixIndex = int(a_MVPMatrixIndex); \n" +
                    "   vec4 gp = u_MVPMatrix[mvpMatrixIndex] * a_Position;\n" +
                    "   o_screenCoord = vec2(gp.x, gp.y);\n" +
                    "   v_TexCoordinate = a_TexCoordinate;\n" +		// Pass through the texture coordinate.
                    "   gl_Position = u_PMatrix * u_VMatrix * gp;\n" + 						// gl_Position is a special variable used to store the final position.
                    "}\n" ;

    /**
     * Rectangles are packed as (x, y, width, height), so the far edges are x+z and y+w. Both
     * enable flags are tested with == 1.0, and any other value turns that test off. getScreenMask
     * returns only 0 or 1. getMask rescales the point to 0..1 inside its rectangle and samples the
     * mask alpha there. For example, rect (10, 20, 100, 50) and point (60, 45) give xp = 0.5 and
     * yp = 0.5. Glyph alpha is a hard 0.5 cutoff. The output alpha is u_Color alpha times the mask
     * intensity.
     */
    private static final String fragmentShaderCode =
            "uniform sampler2D u_Texture;\n" +
                    "precision mediump float;\n" +
                    "uniform vec4 u_Color;\n" +
                    "varying vec2 v_TexCoordinate;\n" +
                    "uniform sampler2D u_maskTexture;\n" +
                    "uniform mediump vec4 u_maskRect;\n" +
                    "uniform lowp float u_enableMask;\n" +
                    "uniform mediump vec4 u_screenRect;\n" +
                    "uniform lowp float u_enableScreenMask;" +
                    "varying vec2 o_screenCoord;\n" +
                    "\n" +
                    "\n" +
                    "float getScreenMask(){\n" +
                    "    float maskIntensity = 1.0;\n" +
                    "\n" +
                    "    float x = o_screenCoord.x;\n" +
                    "    float y = o_screenCoord.y;\n" +
                    "\n" +
                    "    float minX = u_screenRect.x;\n" +
                    "    float maxX = u_screenRect.z + u_screenRect.x;\n" +
                    "\n" +
                    "    float minY = u_screenRect.y;\n" +
                    "    float maxY = u_screenRect.w + u_screenRect.y;\n" +
                    "\n" +
                    "    if(u_enableScreenMask == 1.0){\n" +
                    "        maskIntensity = 0.0;\n" +
                    "        if(x >= minX && x <= maxX){\n" +
                    "            if(y >= minY && y <= maxY){\n" +
                    "                maskIntensity = 1.0;\n" +
                    "            }\n" +
                    "        }\n" +
                    "    }\n" +
                    "    return maskIntensity;\n" +
                    "}"+
                    "float getMask(){\n" +
                    "    float maskIntensity = 1.0;\n" +
                    "    if(u_enableMask == 1.0){\n" +
                    "        float x = o_screenCoord.x;\n" +
                    "        float y = o_screenCoord.y;\n" +
                    "\n" +
                    "        float minX = u_maskRect.x;\n" +
                    "        float maxX = u_maskRect.z + u_maskRect.x;\n" +
                    "\n" +
                    "        float minY = u_maskRect.y;\n" +
                    "        float maxY = u_maskRect.w + u_maskRect.y;\n" +
                    "\n" +
                    "        maskIntensity = 0.0;\n" +
                    "        if(x >= minX && x <= maxX){\n" +
                    "            if(y >= minY && y <= maxY){\n" +
                    "                float xp = (x - minX) / (maxX - minX);\n" +
                    "                float yp = (y - minY) / (maxY - minY);\n" +
                    "\n" +
                    "                maskIntensity = texture2D( u_maskTexture, vec2(xp, yp) ).a;\n" +
                    "            }\n" +
                    "        }\n" +
                    "    }\n" +
                    "    return maskIntensity;\n" +
                    "}\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    " if(getScreenMask() <= 0.0){ discard; }" +
                    "   float a = texture2D(u_Texture, v_TexCoordinate).w;\n" +
                    "   if(a <= 0.5){\n" +
                    "      discard;\n" +
                    "   }\n" +
                    "   float maskIntensity = getMask();\n" +
                    "   if(maskIntensity <= 0.0){ discard; }\n" +
                    "   gl_FragColor = u_Color * vec4(1.0,1.0,1.0, maskIntensity);\n" +
                    "}\n";

    /**
     * Vertex attributes only; the uniforms read by the shaders are not part of this list.
     */
    private static final AttribVariable[] programVariables = {
            AttribVariable.A_Position,
            AttribVariable.A_TexCoordinate,
            AttribVariable.A_MVPMatrixIndex,
    };

    @Override
    public void init() {
        super.init(vertexShaderCode,fragmentShaderCode,programVariables);
    }
}
