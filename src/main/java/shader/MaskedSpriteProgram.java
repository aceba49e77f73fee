/*
 * Sprite program in which each vertex picks its own matrix out of 24 u_MVPMatrix uniforms, after
 * which the fragment stage clips against an optional screen rectangle, drops texels with alpha at
 * or below 0.5 and cuts the sprite with an optional mask texture. The output is u_Color with its
 * alpha scaled by the mask, so the sprite texture supplies only the alpha test.
 */
package shader;

import gl.VertexAttribute;

public class MaskedSpriteProgram extends GlProgram {
        /**
         * Position, texture coordinate and matrix index, the three attributes the vertex shader
         * declares; compileDefault passes them along to program creation.
         */
        public static final VertexAttribute[] ATTRIBUTES = {VertexAttribute.A_Position, VertexAttribute.A_TexCoordinate, VertexAttribute.A_MVPMatrixIndex};;
        /**
         * a_MVPMatrixIndex arrives as a float because GLSL ES 1.00 attributes cannot be integers;
         * a value of 3.0 selects u_MVPMatrix[3], and valid values run from 0 to 23. gp, the
         * position after that matrix but before u_VMatrix and u_PMatrix, also feeds o_screenCoord,
         * so both rectangle tests work in that space.
         */
        public final static String VERTEX_SHADER_SOURCE =

        "uniform mat4 u_MVPMatrix[24];      \n"+ ""

        +"attribute float a_MVPMatrixIndex; \n"+ ""
        +"attribute vec4 a_Position;     \n"+ ""     // Per-vertex position information we will pass in.
        +"attribute vec2 a_TexCoordinate;\n"+ ""     // Per-vertex texture coordinate information we will pass in.


        +"uniform mat4 u_PMatrix;\n"+ "" // Matrizes da camera
        +"uniform mat4 u_VMatrix;\n"+ ""

        +"varying vec2 v_TexCoordinate;  \n"+ ""     // This will be passed into the fragment shader.
        +"varying vec2 o_screenCoord;\n"+ ""     // This will be passed into the fragment shader.

        +"void main()\n"+ ""                         // The entry point for our vertex shader.
        +"{\n"+ ""
        +"   int mvpMatrixIndex = int(a_MVPMatrixIndex); \n"+ ""  // antes precisa converter pra int
        +"   vec4 gp = u_MVPMatrix[mvpMatrixIndex] * a_Position;\n"+ ""
        +"   o_screenCoord = vec2(gp.x, gp.y);\n"+ "" // é preciso mandar o screencoord pra remover a parte que não está na tela
        +"   v_TexCoordinate = a_TexCoordinate;\n"+ ""

        +"   gl_Position = u_PMatrix * u_VMatrix * gp;\n"+ ""
        +"}\n";



        /**
         * Both rectangles are x, y, width, height with inclusive edges, and each flag enables its
         * test only when exactly 1.0. For u_maskRect (10, 20, 100, 50) and coordinate (60, 45),
         * getMask computes xp = 50 / 100 = 0.5 and yp = 25 / 50 = 0.5 and returns the mask alpha
         * there; outside the rectangle it returns 0 and the fragment is discarded. Discards run in
         * order: screen test, then sprite alpha, then mask.
         */
        public final static java.lang.String FRAGMENT_SHADER_SOURCE =
        "uniform sampler2D u_Texture;\n"+ ""
        +"precision mediump float;\n"+ ""
        +"uniform vec4 u_Color;\n"+ ""
        +"varying vec2 v_TexCoordinate;\n"+ ""

        +"uniform sampler2D u_maskTexture;\n"+ ""
        +"uniform mediump vec4 u_maskRect;\n"+ ""
        +"uniform lowp float u_enableMask;\n"+ ""

        +"uniform mediump vec4 u_screenRect;\n"+ ""
        +"uniform lowp float u_enableScreenMask;"


        +"varying vec2 o_screenCoord;\n"+ ""



        +"\n"+ ""
        +"\n"+ ""
        +"float getScreenMask(){\n"+ ""
        +"    float maskIntensity = 1.0;\n"+ ""
        +"\n"+ ""
        +"    float x = o_screenCoord.x;\n"+ ""
        +"    float y = o_screenCoord.y;\n"+ ""
        +"\n"+ ""
        +"    float minX = u_screenRect.x;\n"+ ""
        +"    float maxX = u_screenRect.z + u_screenRect.x;\n"+ ""
        +"\n"+ ""
        +"    float minY = u_screenRect.y;\n"+ ""
        +"    float maxY = u_screenRect.w + u_screenRect.y;\n"+ ""
        +"\n"+ ""
        +"    if(u_enableScreenMask == 1.0){\n"+ ""
        +"        maskIntensity = 0.0;\n"+ ""

        +"        if(x >= minX && x <= maxX){\n"+ ""
        +"            if(y >= minY && y <= maxY){\n"+ ""
        +"                maskIntensity = 1.0;\n"+ ""
        +"            }\n"+ ""
        +"        }\n"+ ""
    +"    }\n"+ ""
    +"    return maskIntensity;\n"+ ""
    +"}"
    +"float getMask(){\n"+ ""
    +"    float maskIntensity = 1.0;\n"+ ""
    +"    if(u_enableMask == 1.0){\n"+ ""
    +"        float x = o_screenCoord.x;\n"+ ""
    +"        float y = o_screenCoord.y;\n"+ ""
    +"\n"+ ""
    +"        float minX = u_maskRect.x;\n"+ ""
    +"        float maxX = u_maskRect.z + u_maskRect.x;\n"+ ""
    +"\n"+ ""
    +"        float minY = u_maskRect.y;\n"+ ""
    +"        float maxY = u_maskRect.w + u_maskRect.y;\n"+ ""
    +"\n"+ ""
    +"        maskIntensity = 0.0;\n"+ ""
    +"        if(x >= minX && x <= maxX){\n"+ ""
    +"            if(y >= minY && y <= maxY){\n"+ ""
    +"                float xp = (x - minX) / (maxX - minX);\n"+ ""
    +"                float yp = (y - minY) / (maxY - minY);\n"+ ""
    +"\n"+ ""
    +"                maskIntensity = texture2D( u_maskTexture, vec2(xp, yp) ).a;\n"+ ""
    +"            }\n"+ ""
    +"        }\n"+ ""
    +"    }\n"+ ""
    +"    return maskIntensity;\n"+ ""
    +"}\n"+ ""

    +"\n"+ ""
    +"void main()\n"+ ""
    +"{\n"+ ""
    +" if(getScreenMask() <= 0.0){ discard; } "+"  float a = texture2D(u_Texture, v_TexCoordinate).w;\n"+ ""
    +"   if(a <= 0.5){\n"+ ""
    +"      discard;\n"+ ""
    +"   }\n"+ ""

    +"   float maskIntensity = getMask();\n"+ ""
    +"   if(maskIntensity <= 0.0){ discard; }\n"+ ""

    +"   gl_FragColor = u_Color * vec4(1.0,1.0,1.0, maskIntensity);\n"+ ""
    +"}\n";

    /**
     * Supplies this program's sources and ATTRIBUTES, so callers compile it without passing any.
     */
    @Override
    public void compileDefault() {
        super.compile(VERTEX_SHADER_SOURCE, FRAGMENT_SHADER_SOURCE, ATTRIBUTES);
    }
}
