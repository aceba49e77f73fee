/*
 * Applies a 3x3 weighted kernel to an Android bitmap. Each output pixel's red, green and blue are
 * the weighted sum of its neighbourhood, divided by Factor, plus Offset, and clamped to 0..255.
 * Alpha is copied from the centre pixel. Callers fill Matrix, set Factor and Offset, then pass the
 * object to the static computeConvolution3x3, which returns a new bitmap.
 */
package com.valrerix.engine.Engines.Engine.VOS.Texture;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ConvolutionMatrix {
    public static final int SIZE = 3;
    /**
     * Weights are indexed [column offset][row offset], and only the first 3x3 entries are read, so
     * a size below 3 makes the convolution throw.
     */
    public double[][] Matrix;
    public double Factor = 1;
    /**
     * With the default Factor 1 and Offset 1, an identity kernel raises each channel by one before
     * clamping.
     */
    public double Offset = 1;

    public ConvolutionMatrix(int size) {
        Matrix = new double[size][size];
    }

    public void setAll(double value) {
        for (int x = 0; x < SIZE; ++x) {
            for (int y = 0; y < SIZE; ++y) {
                Matrix[x][y] = value;
            }
        }
    }

    public void applyConfig(double[][] config) {
        for (int x = 0; x < SIZE; ++x) {
            for (int y = 0; y < SIZE; ++y) {
                Matrix[x][y] = config[x][y];
            }
        }
    }

    public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());

        int A, R, G, B;
        int sumR, sumG, sumB;
        int[][] pixels = new int[SIZE][SIZE];

        // Only windows fully inside the image are visited. For width 5, x runs 0..2 and writes
        // centres 1..3, so the one-pixel border keeps createBitmap's initial contents.
        for (int y = 0; y < height - 2; ++y) {
            for (int x = 0; x < width - 2; ++x) {

                // get pixel matrix
                for (int i = 0; i < SIZE; ++i) {
                    for (int j = 0; j < SIZE; ++j) {
                        // i steps across x and j steps down y, so Matrix[i][j] weights the pixel
                        // at column offset i and row offset j.
                        pixels[i][j] = src.getPixel(x + i, y + j);
                    }
                }

                // get alpha of center pixel
                A = Color.alpha(pixels[1][1]);

                // init color sum
                sumR = sumG = sumB = 0;

                // get sum of RGB on matrix
                for (int i = 0; i < SIZE; ++i) {
                    for (int j = 0; j < SIZE; ++j) {
                        // Compound += casts each double product back to int, so fractional weights
                        // are truncated term by term.
                        sumR += (Color.red(pixels[i][j]) * matrix.Matrix[i][j]);
                        sumG += (Color.green(pixels[i][j]) * matrix.Matrix[i][j]);
                        sumB += (Color.blue(pixels[i][j]) * matrix.Matrix[i][j]);
                    }
                }

                // get final Red
                R = (int) (sumR / matrix.Factor + matrix.Offset);
                if (R < 0) {
                    R = 0;
                } else if (R > 255) {
                    R = 255;
                }

                // get final Green
                G = (int) (sumG / matrix.Factor + matrix.Offset);
                if (G < 0) {
                    G = 0;
                } else if (G > 255) {
                    G = 255;
                }

                // get final Blue
                B = (int) (sumB / matrix.Factor + matrix.Offset);
                if (B < 0) {
                    B = 0;
                } else if (B > 255) {
                    B = 255;
                }

                // apply new pixel
                result.setPixel(x + 1, y + 1, Color.argb(A, R, G, B));
            }
        }
        // The source is recycled, so callers must not read or draw src after this call.
        src.recycle();
        return result;
    }
}
