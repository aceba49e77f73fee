/*
 * read parses the 18-byte header, rejects types and depths it cannot decode, walks the pixel data
 * raw or in run-length packets, packs each pixel through pixel, then reorders rows for bottom-up
 * files. getWidth and getHeight read the same header fields, so a bitmap can be sized before
 * decoding.
 */
package com.valrerix.engine.Engines.Utils.TGA;

/**
 * Decodes Truevision TGA images (uncompressed or run-length encoded; 24/32-bit color or 8-bit
 * grayscale) into packed pixels, top row first, as Bitmap.createBitmap expects.
 */
public final class TGAReader {

    /**
     * Channel order of the packed ints read returns.
     */
    public enum Order {ARGB}

    public static final Order ARGB = Order.ARGB;

    private TGAReader() {
    }

    public static int getWidth(byte[] tga) {
        // Little-endian 16-bit field: bytes 0x20, 0x03 give 800.
        return (tga[12] & 0xFF) | (tga[13] & 0xFF) << 8;
    }

    public static int getHeight(byte[] tga) {
        return (tga[14] & 0xFF) | (tga[15] & 0xFF) << 8;
    }

    public static int[] read(byte[] tga, Order order) {
        final int idLength = tga[0] & 0xFF;
        final int colorMapType = tga[1] & 0xFF;
        final int imageType = tga[2] & 0xFF;
        final int colorMapLength = (tga[5] & 0xFF) | (tga[6] & 0xFF) << 8;
        final int colorMapDepth = tga[7] & 0xFF;
        final int width = getWidth(tga);
        final int height = getHeight(tga);
        final int depth = tga[16] & 0xFF;
        // Bit 5 of the descriptor byte marks rows stored from the top.
        final boolean topFirst = (tga[17] & 0x20) != 0;

        if (colorMapType != 0 || (imageType != 2 && imageType != 3 && imageType != 10 && imageType != 11))
            throw new IllegalArgumentException("Unsupported TGA image type " + imageType);
        final boolean gray = imageType == 3 || imageType == 11;
        final boolean rle = imageType == 10 || imageType == 11;
        final int bytesPerPixel = depth / 8;
        if ((gray && bytesPerPixel != 1) || (!gray && bytesPerPixel != 3 && bytesPerPixel != 4))
            throw new IllegalArgumentException("Unsupported TGA pixel depth " + depth);

        // Pixel data starts after the header, the image ID and the color map, whose entries are
        // rounded up to whole bytes.
        int offset = 18 + idLength + colorMapLength * ((colorMapDepth + 7) / 8);
        final int count = width * height;
        final int[] stored = new int[count];

        int i = 0;
        while (i < count) {
            if (rle) {
                final int packet = tga[offset++] & 0xFF;
                // The low 7 bits hold the length minus one, so a packet covers 1 to 128 pixels;
                // the high bit picks one repeated pixel over literal ones. 0x83 repeats the next
                // pixel 4 times.
                final int run = (packet & 0x7F) + 1;
                if ((packet & 0x80) != 0) {
                    final int pixel = pixel(tga, offset, bytesPerPixel, gray);
                    offset += bytesPerPixel;
                    // i < count keeps a run that overshoots the image from writing past the array.
                    for (int r = 0; r < run && i < count; r++) stored[i++] = pixel;
                } else {
                    for (int r = 0; r < run && i < count; r++) {
                        stored[i++] = pixel(tga, offset, bytesPerPixel, gray);
                        offset += bytesPerPixel;
                    }
                }
            } else {
                stored[i++] = pixel(tga, offset, bytesPerPixel, gray);
                offset += bytesPerPixel;
            }
        }

        if (topFirst) return stored;

        // Bottom-up files store the last row first.
        final int[] pixels = new int[count];
        for (int y = 0; y < height; y++) {
            // Output row y takes stored row height - 1 - y: with height 3, output row 0 is stored
            // row 2.
            System.arraycopy(stored, (height - 1 - y) * width, pixels, y * width, width);
        }
        return pixels;
    }

    private static int pixel(byte[] tga, int offset, int bytesPerPixel, boolean gray) {
        if (gray) {
            final int v = tga[offset] & 0xFF;
            // The gray level fills all three color channels with full alpha: 0x80 gives
            // 0xFF808080.
            return 0xFF000000 | v << 16 | v << 8 | v;
        }
        // Color is stored blue, green, red, then alpha; 24-bit pixels get full alpha.
        final int b = tga[offset] & 0xFF;
        final int g = tga[offset + 1] & 0xFF;
        final int r = tga[offset + 2] & 0xFF;
        final int a = bytesPerPixel == 4 ? tga[offset + 3] & 0xFF : 0xFF;
        return a << 24 | r << 16 | g << 8 | b;
    }
}
