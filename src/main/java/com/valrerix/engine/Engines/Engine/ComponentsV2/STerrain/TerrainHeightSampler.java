/*
 * Samples a decoded heightmap image as heights for the noise code: a 0..1 position is scaled to a
 * pixel, the pixel is found through the importer's flatIndex, loaded into the one shared ColorINT,
 * and its red channel as a float is the height.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.STerrain;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;

import noise.HeightSampler;

public class TerrainHeightSampler implements HeightSampler {
    public final HeightmapImporter importer;
    public final int width;
    public final int height;
    public final int[] pixels;
    public final ColorINT color;

    @Override
    public float sampleHeight(float nx, float ny) {
        // Scaling by size − 1 puts 1.0 on the last pixel: on a 257-pixel-wide image nx 0.5 gives
        // column 128.
        int x = (int) (nx * (this.width - 1));
        int y = (int) (ny * (this.height - 1));
        int colorPixel = this.pixels[this.importer.flatIndex(x, y, this.width)];
        this.color.setIntColor(colorPixel);
        return this.color.getRedFloat();
    }

    public TerrainHeightSampler(final HeightmapImporter importerArg, final int widthArg, final int heightArg, final int[] pixelsArg, final ColorINT colorArg) {
        this.importer = importerArg;
        this.width = widthArg;
        this.height = heightArg;
        this.pixels = pixelsArg;
        this.color = colorArg;
    }
}
