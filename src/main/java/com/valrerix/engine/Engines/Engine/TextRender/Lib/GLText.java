/*
 * Loads a font into one alpha-only texture atlas and draws strings as batches of textured quads
 * through a shared text shader program. load() must succeed before anything else: it fills the
 * per-character advances, the atlas cell regions and oglPointers, which holds the program and the
 * texture. begin() sets the program, color, projection, view and texture, and enables the three
 * attributes. Each draw call then builds its own vertex and index buffers and issues one
 * glDrawElements, and end() disables the attributes again. setScale() changes both the measured
 * sizes and the quad sizes of every later call.
 */
package com.valrerix.engine.Engines.Engine.TextRender.Lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.valrerix.engine.Engines.Engine.TextRender.Lib.Programs.MaskedBatchTextProgram;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Draws text with a font: load() renders the printable ASCII characters (32 to 126) of a font
 * file into one texture, and the draw methods put one textured quad per character. Sizes are in
 * font pixels times the scale. A draw happens between begin() and end().
 */
public class GLText {
    public static final int CHAR_START = 32;
    public static final int CHAR_END = 126;
    /**
     * One cell per printable character plus one for characters outside the range.
     */
    public static final int CHAR_CNT = CHAR_END - CHAR_START + 2;
    /**
     * Index 95 of the 96 cells; load() measures and renders this cell as a space, so any character
     * outside 32..126 draws blank with a space's advance.
     */
    private static final int CHAR_UNKNOWN = CHAR_CNT - 1;
    /**
     * With 4-byte floats this gives a vertex stride of 20 bytes in draw3D.
     */
    private static final int FLOATS_PER_VERTEX = 5; // x, y, u, v, matrix index

    /**
     * Null until load() succeeds; begin() and draw3D dereference it.
     */
    public GLTextOGLPointers oglPointers;
    /**
     * Advance of each character, indexed by its code minus 32.
     */
    public final float[] charWidths = new float[CHAR_CNT];
    /**
     * Set by load() as the ceiling of |bottom| + |top| from the font metrics; Font.measureHeight
     * reads it directly.
     */
    public float charHeight;
    /**
     * Height of the font above the baseline, at the loaded size.
     */
    public float ascent;
    /**
     * Extra space between characters.
     */
    public float spaceX;

    /**
     * The widest advance, or charHeight, plus padding on both sides; every quad in draw3D uses
     * this full cell size.
     */
    private float cellWidth, cellHeight;
    /**
     * Per cell: u0, v0 (top), u1, v1 (bottom) in 0..1 texture space.
     */
    private final float[][] regions = new float[CHAR_CNT][4];
    private float scaleX = 1, scaleY = 1;
    private final float[] modelMatrix = new float[16];
    private float[] projection, view;

    /**
     * Loads a TrueType/OpenType font from a stream at the given pixel size, with padding around
     * each character cell. False when the font can't be read.
     */
    public boolean load(InputStream stream, int size, int padX, int padY) {
        Typeface typeface;
        File file = null;
        try {
            // Typeface is built from a path here, so the stream is first copied into a temporary
            // file, which the finally block deletes on success or failure.
            file = File.createTempFile("font", ".ttf");
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = stream.read(buffer)) > 0) out.write(buffer, 0, read);
            }
            typeface = Typeface.createFromFile(file);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (file != null) file.delete();
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(size);
        paint.setColor(0xffffffff);
        paint.setTypeface(typeface);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Example: top -30.5 and bottom 8.2 give ceil(38.7) = 39.
        charHeight = (float) Math.ceil(Math.abs(metrics.bottom) + Math.abs(metrics.top));
        ascent = (float) Math.ceil(Math.abs(metrics.ascent));
        float descent = (float) Math.ceil(Math.abs(metrics.descent));

        char[] chars = new char[1];
        float[] width = new float[1];
        float maxWidth = 0;
        for (int c = 0; c < CHAR_CNT; c++) {
            // Cells 0..94 hold the codes 32..126, and cell 95 holds a space.
            chars[0] = c == CHAR_UNKNOWN ? ' ' : (char) (CHAR_START + c);
            paint.getTextWidths(chars, 0, 1, width);
            charWidths[c] = width[0];
            maxWidth = Math.max(maxWidth, width[0]);
        }
        // Example: maxWidth 20 with padX 2 gives a 24-pixel cell.
        cellWidth = maxWidth + 2 * padX;
        cellHeight = charHeight + 2 * padY;

        // ceil(sqrt(96)) = 10 columns, the grid the texture size is first chosen for.
        int columns = (int) Math.ceil(Math.sqrt(CHAR_CNT));
        int textureSize = 1;
        while (textureSize < Math.max(cellWidth, cellHeight) * columns) textureSize *= 2;
        // Columns are refitted to the texture width: 512 / 24 = 21 columns, so 5 rows of 39 = 195
        // pixels. Because the texture is at least 10 cells wide and tall, there are at least 10
        // columns, so at most 10 rows fit.
        columns = Math.max(1, (int) (textureSize / cellWidth));

        // Only coverage is stored; the color comes from u_Color in begin().
        Bitmap bitmap = Bitmap.createBitmap(textureSize, textureSize, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(0);
        for (int c = 0; c < CHAR_CNT; c++) {
            float x = (c % columns) * cellWidth;
            float y = (c / columns) * cellHeight;
            chars[0] = c == CHAR_UNKNOWN ? ' ' : (char) (CHAR_START + c);
            // The baseline sits descent, padY and one pixel above the cell bottom, so descenders
            // stay inside the cell.
            canvas.drawText(chars, 0, 1, x + padX, y + cellHeight - 1 - descent - padY, paint);
            // Example: a cell at x 24 in a 512 texture spans u from 24/512 = 0.046875 to 47/512 ≈
            // 0.0918.
            regions[c][0] = x / textureSize;
            regions[c][1] = y / textureSize;
            regions[c][2] = (x + cellWidth - 1) / textureSize;
            regions[c][3] = (y + cellHeight - 1) / textureSize;
        }

        int[] textureIds = new int[1];
        OGLES.glGenTextures(1, textureIds, 0);
        OGLES.glBindTexture(OGLES.GL_TEXTURE_2D, textureIds[0]);
        // Clamping keeps samples at the atlas border from wrapping to the opposite side.
        OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D, OGLES.GL_TEXTURE_MIN_FILTER, OGLES.GL_NEAREST);
        OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D, OGLES.GL_TEXTURE_MAG_FILTER, OGLES.GL_LINEAR);
        OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D, OGLES.GL_TEXTURE_WRAP_S, OGLES.GL_CLAMP_TO_EDGE);
        OGLES.glTexParameteri(OGLES.GL_TEXTURE_2D, OGLES.GL_TEXTURE_WRAP_T, OGLES.GL_CLAMP_TO_EDGE);
        // texImage2D copies the pixels into GL, so the bitmap is recycled right after.
        GLUtils.texImage2D(OGLES.GL_TEXTURE_2D, 0, bitmap, 0);
        OGLES.glBindTexture(OGLES.GL_TEXTURE_2D, 0);
        bitmap.recycle();

        // The texture and program are created here, so load() needs a current GL context.
        MaskedBatchTextProgram program = new MaskedBatchTextProgram();
        program.init();
        oglPointers = new GLTextOGLPointers(program, textureIds[0]);
        return true;
    }

    public GLTextOGLPointers getOglPointers() {
        return oglPointers;
    }

    public void setScale(float scale) {
        scaleX = scale;
        scaleY = scale;
    }

    /**
     * Uses the text program with this color and these matrices until end().
     */
    public void begin(float red, float green, float blue, float alpha, float[] projectionMatrix, float[] viewMatrix) {
        // Only references are kept; the uniforms below are set once per begin().
        projection = projectionMatrix;
        view = viewMatrix;
        int program = oglPointers.program.getHandle();
        OGLES.glUseProgram(program);
        // Uniform locations are looked up by name on every begin() and draw.
        OGLES.glUniform4f(OGLES.glGetUniformLocation(program, "u_Color"), red, green, blue, alpha);
        OGLES.glUniformMatrix4fv(OGLES.glGetUniformLocation(program, "u_PMatrix"), 1, false, projection, 0);
        OGLES.glUniformMatrix4fv(OGLES.glGetUniformLocation(program, "u_VMatrix"), 1, false, view, 0);
        OGLES.glActiveTexture(OGLES.GL_TEXTURE0);
        OGLES.glBindTexture(OGLES.GL_TEXTURE_2D, oglPointers.textureId);
        OGLES.glUniform1i(OGLES.glGetUniformLocation(program, "u_Texture"), 0);
        OGLES.glEnableVertexAttribArray(AttribVariable.A_Position.getHandle());
        OGLES.glEnableVertexAttribArray(AttribVariable.A_TexCoordinate.getHandle());
        OGLES.glEnableVertexAttribArray(AttribVariable.A_MVPMatrixIndex.getHandle());
    }

    public void end() {
        OGLES.glDisableVertexAttribArray(AttribVariable.A_Position.getHandle());
        OGLES.glDisableVertexAttribArray(AttribVariable.A_TexCoordinate.getHandle());
        OGLES.glDisableVertexAttribArray(AttribVariable.A_MVPMatrixIndex.getHandle());
        OGLES.glBindTexture(OGLES.GL_TEXTURE_2D, 0);
    }

    private static int cell(char c) {
        // Example: 'A' (65) maps to 33, '~' (126) to 94, and '\n' (10) or 127 to 95.
        int index = c - CHAR_START;
        return index < 0 || index >= CHAR_UNKNOWN ? CHAR_UNKNOWN : index;
    }

    /**
     * Width of a line of text at the current scale.
     */
    public float getLength(String text) {
        // Example: advances 20 and 8, spaceX 1 and scale 0.5 give (28 + 1) * 0.5 = 14.5. An empty
        // string gives 0.
        float length = 0;
        for (int i = 0; i < text.length(); i++) length += charWidths[cell(text.charAt(i))];
        if (text.length() > 1) length += spaceX * (text.length() - 1);
        return length * scaleX;
    }

    public float getHeight() {
        // Uses charHeight, not cellHeight, so padding is not counted.
        return charHeight * scaleY;
    }

    /**
     * Draws the text with its bottom left corner at x, y, z, rotated by the angles in degrees.
     */
    public void draw(String text, float x, float y, float z, float angX, float angY, float angZ) {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, x, y, z);
        // The matrix is T * Rz * Rx * Ry, so each vertex is rotated about the text origin first by
        // Y, then X, then Z, and then translated.
        Matrix.rotateM(modelMatrix, 0, angZ, 0, 0, 1);
        Matrix.rotateM(modelMatrix, 0, angX, 1, 0, 0);
        Matrix.rotateM(modelMatrix, 0, angY, 0, 1, 0);
        draw3D(text, modelMatrix);
    }

    /**
     * Draws the text with its bottom left corner at the origin of the model matrix.
     */
    public void draw3D(String text, float[] model) {
        int length = text.length();
        // An empty string returns before any buffer or GL call.
        if (length == 0) return;
        // Per character: 4 vertices of 5 floats of 4 bytes, and 6 indices of 2 bytes, allocated
        // anew on each call.
        FloatBuffer vertices = ByteBuffer.allocateDirect(length * 4 * FLOATS_PER_VERTEX * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ShortBuffer indices = ByteBuffer.allocateDirect(length * 6 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        float penX = 0;
        // Quads are a full cell wide but the pen advances only by the character's advance plus
        // spaceX, so neighbouring quads overlap in their blank areas.
        float w = cellWidth * scaleX, h = cellHeight * scaleY;
        for (int i = 0; i < length; i++) {
            int c = cell(text.charAt(i));
            float[] r = regions[c];
            // Bottom-left, bottom-right, top-right, top-left; v runs from r[3] at y 0 because
            // bitmap rows grow downward. The matrix index field is always 0.
            vertices.put(new float[]{
                    penX, 0, r[0], r[3], 0,
                    penX + w, 0, r[2], r[3], 0,
                    penX + w, h, r[2], r[1], 0,
                    penX, h, r[0], r[1], 0});
            short first = (short) (i * 4);
            // Two triangles (0,1,2) and (0,2,3) per quad; for the third character first is 8.
            indices.put(new short[]{first, (short) (first + 1), (short) (first + 2), first, (short) (first + 2), (short) (first + 3)});
            penX += (charWidths[c] + spaceX) * scaleX;
        }
        int program = oglPointers.program.getHandle();
        // Only the model matrix goes into u_MVPMatrix; projection and view come from begin().
        OGLES.glUniformMatrix4fv(OGLES.glGetUniformLocation(program, "u_MVPMatrix"), 1, false, model, 0);
        int stride = FLOATS_PER_VERTEX * 4;
        // The buffer position sets each attribute's float offset within a vertex: position at 0,
        // texture coordinate at 2, matrix index at 4.
        vertices.position(0);
        OGLES.glVertexAttribPointer(AttribVariable.A_Position.getHandle(), 2, OGLES.GL_FLOAT, false, stride, vertices);
        vertices.position(2);
        OGLES.glVertexAttribPointer(AttribVariable.A_TexCoordinate.getHandle(), 2, OGLES.GL_FLOAT, false, stride, vertices);
        vertices.position(4);
        OGLES.glVertexAttribPointer(AttribVariable.A_MVPMatrixIndex.getHandle(), 1, OGLES.GL_FLOAT, false, stride, vertices);
        indices.position(0);
        OGLES.glDrawElements(OGLES.GL_TRIANGLES, length * 6, OGLES.GL_UNSIGNED_SHORT, indices);
    }

    /**
     * Draws the text placed in the box x, y, width, height (y grows up): horizontally at its
     * left, center or right, vertically at its top, middle or bottom.
     */
    private void drawInBox(String text, float x, float y, float z, float angX, float angY, float angZ, float width, float height, int horizontal, int vertical) {
        float length = getLength(text);
        float textHeight = getHeight();
        // horizontal 0, 1 and 2 mean left, center and right. Example: a box at x 0 with width 100
        // and text length 40 centers at 30.
        float left = horizontal == 0 ? x : horizontal == 1 ? x + (width - length) / 2f : x + width - length;
        // vertical 0, 1 and 2 mean bottom, middle and top, measured with the scaled charHeight.
        float bottom = vertical == 0 ? y : vertical == 1 ? y + (height - textHeight) / 2f : y + height - textHeight;
        draw(text, left, bottom, z, angX, angY, angZ);
    }

    public void drawTopLeft(String text, float x, float y, float z, float angX, float angY, float angZ, float width, float height) {
        drawInBox(text, x, y, z, angX, angY, angZ, width, height, 0, 2);
    }

    public void drawTopCenter(String text, float x, float y, float z, float angX, float angY, float angZ, float width, float height) {
        drawInBox(text, x, y, z, angX, angY, angZ, width, height, 1, 2);
    }

    public void drawTopRight(String text, float x, float y, float z, float angX, float angY, float angZ, float width, float height) {
        drawInBox(text, x, y, z, angX, angY, angZ, width, height, 2, 2);
    }

    public void drawMiddleLeft(String text, float x, float y, float z, float angX, float angY, float angZ, float width, float height) {
        drawInBox(text, x, y, z, angX, angY, angZ, width, height, 0, 1);
    }

    public void drawMiddleCenter(String text, float x, float y, float z, float angX, float angY, float angZ, float width, float height) {
        drawInBox(text, x, y, z, angX, angY, angZ, width, height, 1, 1);
    }

    public void drawMiddleRight(String text, float x, float y, float z, float angX, float angY, float angZ, float width, float height) {
        drawInBox(text, x, y, z, angX, angY, angZ, width, height, 2, 1);
    }

    public void drawBottomLeft(String text, float x, float y, float z, float angX, float angY, float angZ, float width, float height) {
        drawInBox(text, x, y, z, angX, angY, angZ, width, height, 0, 0);
    }

    public void drawBottomCenter(String text, float x, float y, float z, float angX, float angY, float angZ, float width, float height) {
        drawInBox(text, x, y, z, angX, angY, angZ, width, height, 1, 0);
    }

    public void drawBottomRight(String text, float x, float y, float z, float angX, float angY, float angZ, float width, float height) {
        drawInBox(text, x, y, z, angX, angY, angZ, width, height, 2, 0);
    }
}
