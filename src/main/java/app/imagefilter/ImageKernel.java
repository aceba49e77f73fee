package app.imagefilter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ImageKernel {
    // Size of the kernel
    public static final int SIZE = 3;

    // Weight matrix for the kernel
    public double[][] weights;

    // Divisor and offset
    public double divisor = 1.0;
    public double offset = 0.0;

    // Creates a square weight matrix of the given size
    public ImageKernel(int size) {
        // The other methods index only SIZE×SIZE, so a size below SIZE fails with an index error
        // and extra cells are ignored.
        weights = new double[size][size];
    }

    // Apply convolution to a bitmap
    public static Bitmap applyKernel(Bitmap src, ImageKernel kernel) {
        // Create a new bitmap to store the result
        int width = src.getWidth();
        // src is recycled before returning; callers must not use it afterwards.
        int height = src.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(width, height, src.getConfig());

        int[][] pixels = new int[SIZE][SIZE];

        // Convolution operation
        for (int y = 0; y < height - 2; y++) {
            // Results go to x + 1, y + 1, so the one-pixel border of the result is never written;
            // images under 3 pixels wide or high get no writes at all.
            for (int x = 0; x < width - 2; x++) {
                // Extract a 3x3 pixel grid
                for (int i = 0; i < SIZE; i++)
                    for (int j = 0; j < SIZE; j++)
                        pixels[i][j] = src.getPixel(x + i, y + j);

                // Retain the alpha value of the center pixel
                int alpha = Color.alpha(pixels[1][1]);

                // Sums are kept as doubles so fractional weighted terms are not truncated.
                double r = 0, g = 0, b = 0;

                // Apply the kernel
                for (int i = 0; i < SIZE; i++) {
                    for (int j = 0; j < SIZE; j++) {
                        // i steps along x and j along y, so weights[i][j] is indexed column first.
                        r += Color.red(pixels[i][j]) * kernel.weights[i][j];
                        g += Color.green(pixels[i][j]) * kernel.weights[i][j];
                        b += Color.blue(pixels[i][j]) * kernel.weights[i][j];
                    }
                }

                // Apply divisor and offset
                r = (int) (r / kernel.divisor + kernel.offset);
                g = (int) (g / kernel.divisor + kernel.offset);
                b = (int) (b / kernel.divisor + kernel.offset);

                // Ensure color values are within the valid range (0-255)
                if (r < 0) r = 0;
                else if (r > 255) r = 255;

                if (g < 0) g = 0;
                else if (g > 255) g = 255;

                if (b < 0) b = 0;
                else if (b > 255) b = 255;

                // Set the pixel in the new bitmap with the final color
                newBitmap.setPixel(x + 1, y + 1, Color.argb(alpha, (int) r, (int) g, (int) b));
            }
        }

        // Recycle the original bitmap
        src.recycle();

        // Return the processed bitmap
        return newBitmap;
    }

    // Set custom weights
    public void setWeights(double[][] iWeights) {
        for (int i = 0; i < SIZE; i++)
            for (int j = 0; j < SIZE; j++)
                weights[i][j] = iWeights[i][j];
    }

    // Fill all weights with a constant value
    public void fillWeights(double value) {
        for (int i = 0; i < SIZE; i++)
            for (int j = 0; j < SIZE; j++)
                weights[i][j] = value;
    }
}
