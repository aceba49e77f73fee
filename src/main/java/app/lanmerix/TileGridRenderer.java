/*
 * Fills the screen with a dark background and lays out textures in a grid of equal cells, filling
 * rows left to right from the top. The textures are collected from active render targets, colors
 * first and then depth for each target, plus any extra textures. drawGrid chooses the column and
 * row counts from the texture count and stops drawing when the textures run out.
 */
package app.lanmerix;

import JAVARuntime.Color;
import JAVARuntime.GUI;
import JAVARuntime.Screen;
import JAVARuntime.Texture;

import app.texture.ColorTexture;
import app.texture.Texture2;

import render.framebuffer.RenderTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws all current render targets in a grid that fills the screen.
 */
public class TileGridRenderer {
    public static final Color BACKGROUND_COLOR = new Color(10, 10, 10);

    public static void drawGrid(List<Texture2> layers) {
        int screenWidth = Screen.getWidth();
        int screenHeight = Screen.getHeight();
        // The white texture tinted by BACKGROUND_COLOR covers the whole screen, so empty cells and
        // leftover pixels show this color.
        GUI.drawImage(BACKGROUND_COLOR, Texture.white(), 0, 0, screenWidth, screenHeight);

        int count = layers.size();
        int columns = (int) Math.ceil(Math.sqrt((double) count));
        int rows = (int) Math.ceil(Math.sqrt((double) count));
        // With 0 to 2 textures the grid is always 2×1, and with 3 or 4 it is 2×2. For 0 textures
        // only the background is drawn.
        if (count <= 2) {
            columns = 2;
            rows = 1;
        } else if (count <= 4) {
            columns = 2;
            rows = 2;
        } else {
            // Grow columns and rows alternately until every layer has a cell.
            int guard = 0;
            while ((columns * rows) < count) {
                if ((guard++ % 2) == 0) {
                    columns++;
                } else {
                    rows++;
                }
            }

            // Drop rows while more than a whole row of cells is left over.
            while ((columns * rows) - columns > count) {
                rows--;
            }
        }

        // Integer division, so any remainder, such as 1 pixel for 1000 / 3, is left as background
        // on the right or bottom.
        int cellWidth = screenWidth / columns;
        int cellHeight = screenHeight / rows;

        int index = 0;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                if (index >= layers.size()) {
                    return;
                }

                Texture texture = layers.get(index).asTexture();
                int x = cellWidth * c;
                int y = cellHeight * r;
                GUI.drawImage(texture, x, y, cellWidth, cellHeight, false, true);
                index++;
            }
        }
    }

    public static void drawLayers(List<RenderTarget> frames) {
        drawLayersWith(frames, null);
    }

    /**
     * Draws the attachments of the given frames plus extra textures in the grid.
     * Attachments that were already collected are skipped.
     */
    public static void drawLayersWith(List<RenderTarget> frames, List<Texture2> extraTextures) {
        // contains() keeps a texture shared by two frames from appearing twice. Extra textures are
        // appended after that without any such check.
        List<Texture2> textures = new ArrayList<>();
        if (frames != null) {
            for (int i = 0; i < frames.size(); i++) {
                RenderTarget frame = frames.get(i);
                if (frame == null || !frame.isActive()) {
                    continue;
                }
                // Collect all color attachments first
                for (int c = 0; c < frame.getColorCount(); c++) {
                    ColorTexture colorTex = frame.getColorTexture(c);
                    if (colorTex != null && !textures.contains(colorTex)) {
                        textures.add(colorTex);
                    }
                }
                // Then depth (after colors)
                if (frame.hasDepth() && !textures.contains(frame.getDepth())) {
                    textures.add(frame.getDepth());
                }
            }
        }
        if (extraTextures != null) {
            textures.addAll(extraTextures);
        }
        drawGrid(textures);
    }

    /**
     * Unlike drawLayersWith, this doesn't check for duplicates, so an attachment shared by several
     * frames gets one cell per frame.
     */
    public static void drawLayersVarargs(RenderTarget... frames) {
        List<Texture2> textures = new ArrayList<>();
        for (int i = 0; i < frames.length; i++) {
            RenderTarget frame = frames[i];
            if (frame == null || !frame.isActive()) {
                continue;
            }
            // Collect all color attachments first
            for (int c = 0; c < frame.getColorCount(); c++) {
                ColorTexture colorTex = frame.getColorTexture(c);
                if (colorTex != null) {
                    textures.add(colorTex);
                }
            }
            // Then depth
            if (frame.hasDepth()) {
                textures.add(frame.getDepth());
            }
        }
        drawGrid(textures);
    }
}
