/*
 * Turns the bytes of a TGA file into an int array with one packed pixel per image pixel, row-major
 * with the top row first. decodeImage reads the 18-byte header, works out where the colour map and
 * pixel data begin, and picks a reader by image type; for the three run-length types it first
 * expands the packets with decodeRle and hands the reader that buffer at offset 0. Each reader
 * checks input size through a private check method, then runs one of four loops chosen by the
 * horizontal-flip and top-origin flags. A ChannelShifts value decides where each channel sits in
 * the int, and nothing is kept between calls.
 */
package app.image;

import java.io.IOException;
import java.util.Arrays;

/**
 * Pure-computation TGA decoder.
 *
 * Takes the bytes of a TGA file and produces an int[] of packed pixels. It has
 * no Android dependencies.
 */
public final class TgaDecoder {

    /**
     * Image-type codes read from header byte 2; decodeImage accepts exactly these six and throws
     * IOException for any other value.
     */
    public static final int TYPE_COLOR_MAPPED = 1;
    public static final int TYPE_TRUECOLOR = 2;
    public static final int TYPE_GRAYSCALE = 3;
    public static final int TYPE_RLE_COLOR_MAPPED = 9;
    public static final int TYPE_RLE_TRUECOLOR = 10;
    public static final int TYPE_RLE_GRAYSCALE = 11;
    /**
     * Bits of the image descriptor in header byte 17: 0x10 mirrors every row left to right, and
     * 0x20 marks the first stored row as the top one; when 0x20 is clear the rows are stored
     * bottom-up and the readers reverse them.
     */
    public static final int FLAG_FLIP_HORIZONTAL = 0x10;
    public static final int FLAG_ORIGIN_TOP = 0x20;

    /**
     * Per-channel bit-shifts inside one int pixel.
     * <ul>
     * <li>ARGB_SHIFTS: {16, 8, 0, 24} - alpha at bit 24, R at 16, G at 8, B at 0.
     * <li>ABGR_SHIFTS: {0, 8, 16, 24} - alpha at bit 24, B at 16, G at 8, R at 0.
     * </ul>
     */
    public static final class ChannelShifts {
        /**
         * Bit offsets applied to channel values of 0-255; distinct multiples of 8 between 0 and 24
         * keep the four channels from overlapping in the int.
         */
        public int red, green, blue, alpha;

        public ChannelShifts(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
        }
    }

    /**
     * Opaque pure red packs to 0xFFFF0000 with ARGB_SHIFTS and to 0xFF0000FF with ABGR_SHIFTS;
     * both instances are shared, and their fields are public and mutable.
     */
    public static final ChannelShifts ARGB_SHIFTS = new ChannelShifts(16, 8, 0, 24);
    public static final ChannelShifts ABGR_SHIFTS = new ChannelShifts(0, 8, 16, 24);

    /**
     * Looks every 8-bit index up in the colour map (entries stored B, G, R[, A]
     * from byte 18 on). Indices below the colour map origin become -1.
     */
    public static int[] readColorMappedPixels(int width, int height, int bitsPerPixel, byte[] data, int pixelDataOffset, byte[] colorMap, int colorMapOrigin, int imageFlags, ChannelShifts shifts) throws IOException {
        // Shift amounts are copied into locals once, so the per-pixel loops do not re-read the
        // object's fields.
        final int rs = shifts.red;
        final int gs = shifts.green;
        final int bs = shifts.blue;
        final int as = shifts.alpha;

        // Both flags are resolved before any loop runs, and each combination has its own loop, so
        // orientation costs no per-pixel branch.
        final boolean flipH = (imageFlags & FLAG_FLIP_HORIZONTAL) != 0;
        final boolean originTop = (imageFlags & FLAG_ORIGIN_TOP) != 0;

        int[] pixels;
        // Switches on the colour-map entry depth passed in by decodeImage: each pixel index is
        // always one byte, and 24 or 32 selects 3- or 4-byte entries.
        switch (bitsPerPixel) {
            case 24: {
                // One byte per pixel index, so width*height bytes must remain from
                // pixelDataOffset; this also keeps the index scan on the next line within data.
                checkPixelData(width, height, 1, data, pixelDataOffset);
                // All indices are checked against the colour-map size before any pixel is written,
                // so one oversized index fails the whole decode instead of reading past colorMap.
                checkColorMapIndices(data, pixelDataOffset, width * height, colorMap, colorMapOrigin, 3);
                pixels = new int[width * height];

                // Flip with top origin: rows keep their stored order and only columns are
                // mirrored.
                if (flipH) {
                    if (originTop) {
                        int srcIdx = pixelDataOffset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                // The byte is masked to 0-255 before the origin is subtracted;
                                // with origin 2, byte 1 gives index -1 and byte 5 gives entry 3.
                                int index = (data[srcIdx++] & 0xFF) - colorMapOrigin;
                                if (index < 0) {
                                    // Mirrored column width-x-1: with width 4, source x=0 lands in
                                    // column 3 and x=3 in column 0. All 32 bits are set, so the
                                    // pixel is opaque white under either shift layout.
                                    pixels[(width - x - 1) + (y * width)] = 0xFFFFFFFF;
                                } else {
                                    // Entry n starts at byte 18 + 3n because colorMap is addressed
                                    // like the file array: with origin 0 and index byte 2 the
                                    // entry comes from bytes 24, 25 and 26 as B, G, R.
                                    int b = colorMap[18 + index * 3] & 0xFF;
                                    int g = colorMap[18 + index * 3 + 1] & 0xFF;
                                    int r = colorMap[18 + index * 3 + 2] & 0xFF;
                                    // 24-bit entries carry no alpha, so alpha is forced to 0xFF.
                                    pixels[(width - x - 1) + (y * width)] = (r << rs) | (g << gs) | (b << bs) | (0xFF << as);
                                }
                            }
                        }
                    } else {
                        // Flip with bottom origin: the write index is width*height-1 minus the
                        // file position, so in a 2x2 image the first stored pixel lands at index 3
                        // and the last at index 0.
                        int srcIdx = pixelDataOffset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int index = (data[srcIdx++] & 0xFF) - colorMapOrigin;
                                if (index < 0) {
                                    // Stored row y goes to output row height-y-1: with height 3,
                                    // the first stored row fills row 2.
                                    pixels[(width - x - 1) + ((height - y - 1) * width)] = 0xFFFFFFFF;
                                } else {
                                    int b = colorMap[18 + index * 3] & 0xFF;
                                    int g = colorMap[18 + index * 3 + 1] & 0xFF;
                                    int r = colorMap[18 + index * 3 + 2] & 0xFF;
                                    pixels[(width - x - 1) + ((height - y - 1) * width)] = (r << rs) | (g << gs) | (b << bs) | (0xFF << as);
                                }
                            }
                        }
                    }
                } else {
                    // No flip and top origin: output order equals file order, so pixel k of the
                    // file lands at index k.
                    if (originTop) {
                        int srcIdx = pixelDataOffset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int index = (data[srcIdx++] & 0xFF) - colorMapOrigin;
                                if (index < 0) {
                                    pixels[x + y * width] = 0xFFFFFFFF;
                                } else {
                                    int b = colorMap[18 + index * 3] & 0xFF;
                                    int g = colorMap[18 + index * 3 + 1] & 0xFF;
                                    int r = colorMap[18 + index * 3 + 2] & 0xFF;
                                    pixels[x + y * width] = (r << rs) | (g << gs) | (b << bs) | (0xFF << as);
                                }
                            }
                        }
                    } else {
                        // No flip and bottom origin: rows are reversed but columns kept; with
                        // width 4 and height 2 the first stored pixel lands at index 4.
                        int srcIdx = pixelDataOffset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int index = (data[srcIdx++] & 0xFF) - colorMapOrigin;
                                if (index < 0) {
                                    pixels[x + (height - y - 1) * width] = 0xFFFFFFFF;
                                } else {
                                    int b = colorMap[18 + index * 3] & 0xFF;
                                    int g = colorMap[18 + index * 3 + 1] & 0xFF;
                                    int r = colorMap[18 + index * 3 + 2] & 0xFF;
                                    pixels[x + (height - y - 1) * width] = (r << rs) | (g << gs) | (b << bs) | (0xFF << as);
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 32: {
                checkPixelData(width, height, 1, data, pixelDataOffset);
                // Same checks as the 24-bit case but with 4-byte entries: a 1042-byte colorMap
                // holds (1042-18)/4 = 256 entries.
                checkColorMapIndices(data, pixelDataOffset, width * height, colorMap, colorMapOrigin, 4);
                pixels = new int[width * height];

                if (flipH) {
                    if (originTop) {
                        int srcIdx = pixelDataOffset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int index = (data[srcIdx++] & 0xFF) - colorMapOrigin;
                                if (index < 0) {
                                    // Indices below the origin still become opaque white, even
                                    // though these entries carry their own alpha.
                                    pixels[(width - x - 1) + (y * width)] = 0xFFFFFFFF;
                                } else {
                                    // Entry n is at byte 18 + 4n and its fourth byte is alpha, so
                                    // index 1 reads bytes 22 to 25 as B, G, R, A.
                                    int b = colorMap[18 + index * 4] & 0xFF;
                                    int g = colorMap[18 + index * 4 + 1] & 0xFF;
                                    int r = colorMap[18 + index * 4 + 2] & 0xFF;
                                    int a = colorMap[18 + index * 4 + 3] & 0xFF;
                                    pixels[(width - x - 1) + (y * width)] = (r << rs) | (g << gs) | (b << bs) | (a << as);
                                }
                            }
                        }
                    } else {
                        int srcIdx = pixelDataOffset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int index = (data[srcIdx++] & 0xFF) - colorMapOrigin;
                                if (index < 0) {
                                    pixels[(width - x - 1) + ((height - y - 1) * width)] = 0xFFFFFFFF;
                                } else {
                                    int b = colorMap[18 + index * 4] & 0xFF;
                                    int g = colorMap[18 + index * 4 + 1] & 0xFF;
                                    int r = colorMap[18 + index * 4 + 2] & 0xFF;
                                    int a = colorMap[18 + index * 4 + 3] & 0xFF;
                                    pixels[(width - x - 1) + ((height - y - 1) * width)] = (r << rs) | (g << gs) | (b << bs) | (a << as);
                                }
                            }
                        }
                    }
                } else {
                    if (originTop) {
                        int srcIdx = pixelDataOffset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int index = (data[srcIdx++] & 0xFF) - colorMapOrigin;
                                if (index < 0) {
                                    pixels[x + y * width] = 0xFFFFFFFF;
                                } else {
                                    int b = colorMap[18 + index * 4] & 0xFF;
                                    int g = colorMap[18 + index * 4 + 1] & 0xFF;
                                    int r = colorMap[18 + index * 4 + 2] & 0xFF;
                                    int a = colorMap[18 + index * 4 + 3] & 0xFF;
                                    pixels[x + y * width] = (r << rs) | (g << gs) | (b << bs) | (a << as);
                                }
                            }
                        }
                    } else {
                        int srcIdx = pixelDataOffset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int index = (data[srcIdx++] & 0xFF) - colorMapOrigin;
                                if (index < 0) {
                                    pixels[x + (height - y - 1) * width] = 0xFFFFFFFF;
                                } else {
                                    int b = colorMap[18 + index * 4] & 0xFF;
                                    int g = colorMap[18 + index * 4 + 1] & 0xFF;
                                    int r = colorMap[18 + index * 4 + 2] & 0xFF;
                                    int a = colorMap[18 + index * 4 + 3] & 0xFF;
                                    pixels[x + (height - y - 1) * width] = (r << rs) | (g << gs) | (b << bs) | (a << as);
                                }
                            }
                        }
                    }
                }
                break;
            }
            default:
                // Any entry depth other than 24 or 32 is rejected before anything is allocated.
                throw new IOException("Unsupported depth:" + bitsPerPixel);
        }
        return pixels;
    }

    /**
     * Reads grey pixels: 8-bit values become equal R, G and B with opaque alpha, and 16-bit pixels
     * are byte pairs of grey level followed by alpha. Placement follows the same four flag cases
     * as the other readers, and any other depth throws IOException.
     */
    public static int[] readGrayscalePixels(int width, int height, int bitsPerPixel, byte[] data, int offset, int imageFlags, ChannelShifts shifts) throws IOException {
        final int rs = shifts.red;
        final int gs = shifts.green;
        final int bs = shifts.blue;
        final int as = shifts.alpha;

        // Only bits 0x10 and 0x20 of the descriptor byte are looked at; its other bits are
        // ignored.
        final boolean flipH = (imageFlags & FLAG_FLIP_HORIZONTAL) != 0;
        final boolean originTop = (imageFlags & FLAG_ORIGIN_TOP) != 0;

        int[] pixels;
        switch (bitsPerPixel) {
            case 8: {
                // One byte per pixel; this size check is the only bounds check, and the loops
                // below rely on it.
                checkPixelData(width, height, 1, data, offset);
                pixels = new int[width * height];
                if (flipH) {
                    if (originTop) {
                        int srcIdx = offset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int c = (data[srcIdx++] & 0xFF);
                                // The grey value fills all three colour channels: c = 0x80 gives
                                // 0xFF808080 under ARGB_SHIFTS.
                                pixels[(width - x - 1) + (y * width)] = (c << rs) | (c << gs) | (c << bs) | (0xFF << as);
                            }
                        }
                    } else {
                        int srcIdx = offset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int c = (data[srcIdx++] & 0xFF);
                                pixels[(width - x - 1) + ((height - y - 1) * width)] = (c << rs) | (c << gs) | (c << bs) | (0xFF << as);
                            }
                        }
                    }
                } else {
                    if (originTop) {
                        int srcIdx = offset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int c = (data[srcIdx++] & 0xFF);
                                pixels[x + (y * width)] = (c << rs) | (c << gs) | (c << bs) | (0xFF << as);
                            }
                        }
                    } else {
                        int srcIdx = offset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int c = (data[srcIdx++] & 0xFF);
                                pixels[x + ((height - y - 1) * width)] = (c << rs) | (c << gs) | (c << bs) | (0xFF << as);
                            }
                        }
                    }
                }
                break;
            }
            case 16: {
                // Two bytes per pixel, so width*height*2 bytes must follow offset.
                checkPixelData(width, height, 2, data, offset);
                pixels = new int[width * height];
                if (flipH) {
                    if (originTop) {
                        int srcIdx = offset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                // First byte is the grey level, second is alpha: bytes 0x40 0x80
                                // give 0x80404040 under ARGB_SHIFTS.
                                int c = (data[srcIdx] & 0xFF);
                                int a = (data[srcIdx + 1] & 0xFF);
                                pixels[(width - x - 1) + (y * width)] = (c << rs) | (c << gs) | (c << bs) | (a << as);
                                // srcIdx moves by whole pixels in file order; only the write index
                                // carries the flips.
                                srcIdx += 2;
                            }
                        }
                    } else {
                        int srcIdx = offset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int c = (data[srcIdx] & 0xFF);
                                int a = (data[srcIdx + 1] & 0xFF);
                                pixels[(width - x - 1) + ((height - y - 1) * width)] = (c << rs) | (c << gs) | (c << bs) | (a << as);
                                srcIdx += 2;
                            }
                        }
                    }
                } else {
                    if (originTop) {
                        int srcIdx = offset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int c = (data[srcIdx] & 0xFF);
                                int a = (data[srcIdx + 1] & 0xFF);
                                pixels[x + (y * width)] = (c << rs) | (c << gs) | (c << bs) | (a << as);
                                srcIdx += 2;
                            }
                        }
                    } else {
                        int srcIdx = offset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int c = (data[srcIdx] & 0xFF);
                                int a = (data[srcIdx + 1] & 0xFF);
                                pixels[x + ((height - y - 1) * width)] = (c << rs) | (c << gs) | (c << bs) | (a << as);
                                srcIdx += 2;
                            }
                        }
                    }
                }
                break;
            }
            default:
                // Grey depths other than 8 and 16 are rejected.
                throw new IOException("Unsupported depth:" + bitsPerPixel);
        }
        return pixels;
    }

    /**
     * Reads pixels stored B, G, R[, A].
     */
    public static int[] readTruecolorPixels(int width, int height, int bitsPerPixel, byte[] data, int offset, int imageFlags, ChannelShifts shifts) throws IOException {
        final int rs = shifts.red;
        final int gs = shifts.green;
        final int bs = shifts.blue;
        final int as = shifts.alpha;

        final boolean flipH = (imageFlags & FLAG_FLIP_HORIZONTAL) != 0;
        final boolean originTop = (imageFlags & FLAG_ORIGIN_TOP) != 0;

        int[] pixels;
        switch (bitsPerPixel) {
            case 24: {
                // Three bytes per pixel, checked once so none of the four loops can read past
                // data.
                checkPixelData(width, height, 3, data, offset);
                pixels = new int[width * height];
                if (flipH) {
                    if (originTop) {
                        int srcIdx = offset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                // Bytes are stored B, G, R: 0x10 0x20 0x30 become 0xFF302010 under
                                // ARGB_SHIFTS and 0xFF102030 under ABGR_SHIFTS.
                                int b = (data[srcIdx] & 0xFF);
                                int g = (data[srcIdx + 1] & 0xFF);
                                int r = (data[srcIdx + 2] & 0xFF);
                                // 24-bit pixels carry no alpha, so it is forced to 0xFF.
                                pixels[(width - x - 1) + (y * width)] = (r << rs) | (g << gs) | (b << bs) | (0xFF << as);
                                srcIdx += 3;
                            }
                        }
                    } else {
                        int srcIdx = offset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int b = (data[srcIdx] & 0xFF);
                                int g = (data[srcIdx + 1] & 0xFF);
                                int r = (data[srcIdx + 2] & 0xFF);
                                pixels[(width - x - 1) + ((height - y - 1) * width)] = (r << rs) | (g << gs) | (b << bs) | (0xFF << as);
                                srcIdx += 3;
                            }
                        }
                    }
                } else {
                    if (originTop) {
                        int srcIdx = offset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int b = (data[srcIdx] & 0xFF);
                                int g = (data[srcIdx + 1] & 0xFF);
                                int r = (data[srcIdx + 2] & 0xFF);
                                pixels[x + (y * width)] = (r << rs) | (g << gs) | (b << bs) | (0xFF << as);
                                srcIdx += 3;
                            }
                        }
                    } else {
                        int srcIdx = offset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int b = (data[srcIdx] & 0xFF);
                                int g = (data[srcIdx + 1] & 0xFF);
                                int r = (data[srcIdx + 2] & 0xFF);
                                pixels[x + ((height - y - 1) * width)] = (r << rs) | (g << gs) | (b << bs) | (0xFF << as);
                                srcIdx += 3;
                            }
                        }
                    }
                }
                break;
            }
            case 32: {
                // Four bytes per pixel: a 2x2 image needs 16 bytes after offset.
                checkPixelData(width, height, 4, data, offset);
                pixels = new int[width * height];
                if (flipH) {
                    if (originTop) {
                        int srcIdx = offset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int b = (data[srcIdx] & 0xFF);
                                int g = (data[srcIdx + 1] & 0xFF);
                                int r = (data[srcIdx + 2] & 0xFF);
                                // The fourth byte is kept as alpha, so a zero there yields a fully
                                // transparent pixel.
                                int a = (data[srcIdx + 3] & 0xFF);
                                pixels[(width - x - 1) + (y * width)] = (r << rs) | (g << gs) | (b << bs) | (a << as);
                                srcIdx += 4;
                            }
                        }
                    } else {
                        int srcIdx = offset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int b = (data[srcIdx] & 0xFF);
                                int g = (data[srcIdx + 1] & 0xFF);
                                int r = (data[srcIdx + 2] & 0xFF);
                                int a = (data[srcIdx + 3] & 0xFF);
                                pixels[(width - x - 1) + ((height - y - 1) * width)] = (r << rs) | (g << gs) | (b << bs) | (a << as);
                                srcIdx += 4;
                            }
                        }
                    }
                } else {
                    if (originTop) {
                        int srcIdx = offset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int b = (data[srcIdx] & 0xFF);
                                int g = (data[srcIdx + 1] & 0xFF);
                                int r = (data[srcIdx + 2] & 0xFF);
                                int a = (data[srcIdx + 3] & 0xFF);
                                pixels[x + (y * width)] = (r << rs) | (g << gs) | (b << bs) | (a << as);
                                srcIdx += 4;
                            }
                        }
                    } else {
                        int srcIdx = offset;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                int b = (data[srcIdx] & 0xFF);
                                int g = (data[srcIdx + 1] & 0xFF);
                                int r = (data[srcIdx + 2] & 0xFF);
                                int a = (data[srcIdx + 3] & 0xFF);
                                pixels[x + ((height - y - 1) * width)] = (r << rs) | (g << gs) | (b << bs) | (a << as);
                                srcIdx += 4;
                            }
                        }
                    }
                }
                break;
            }
            default:
                // Truecolor depths other than 24 and 32 are rejected.
                throw new IOException("Unsupported depth:" + bitsPerPixel);
        }
        return pixels;
    }

    /**
     * Expands TGA run-length packets into a plain buffer of width*height pixels. A header byte
     * with bit 7 set is followed by one pixel repeated (low 7 bits + 1) times; otherwise (value +
     * 1) raw pixels follow. Decoding stops when the buffer is full or the input runs out, and any
     * unfilled bytes stay zero. With 3 bytes per pixel, header 0x82 followed by B G R writes that
     * pixel 3 times, 9 bytes in all.
     */
    public static byte[] decodeRle(final int width, final int height, final int depth, final byte[] rleData, int rleOffset) {
        // Integer division: depth 24 gives 3 and depth 32 gives 4 bytes per pixel.
        int bytesPerPixel = depth / 8;
        // Holds the pixel of the current run packet and is refilled for each run.
        byte[] data = new byte[bytesPerPixel];
        // Computed in int, so callers check the size with checkRleData before calling.
        int decodedSize = width * bytesPerPixel * height;
        byte[] decoded = new byte[decodedSize];
        int i = 0;
        // rleOffset is the parameter itself, advanced in place; the loop ends once the output is
        // full or the input is used up.
        while (i < decodedSize && rleOffset >= 0 && rleOffset < rleData.length) {
            byte current = rleData[rleOffset++];
            int number = current & 0xff;

            // RLE Packet: one pixel value repeated (low 7 bits + 1) times
            if ((current & 0x80) != 0) {
                // A run whose pixel bytes are cut off by the end of input ends decoding instead of
                // reading past rleData.
                if (rleData.length - rleOffset < bytesPerPixel) {
                    break;
                }
                for (int bIndex = 0; bIndex < bytesPerPixel; bIndex++) {
                    data[bIndex] = rleData[rleOffset++];
                }
                // Low 7 bits plus one: header 0x82 repeats the pixel 3 times and 0xFF repeats it
                // 128 times.
                int count = (current & 0x7f) + 1;
                // i < decodedSize drops repeats that would run past the end of the image.
                for (int j = 0; j < count && i < decodedSize; j++) {
                    for (int k = 0; k < bytesPerPixel; k++) {
                        decoded[i++] = data[k];
                    }
                }
            } else {
                // Raw packet: (number + 1) pixels copied as they are
                number += 1;
                // Header 0x02 copies 3 pixels, which is 9 bytes at 3 bytes per pixel.
                int count = number * bytesPerPixel;
                // Bounded by both output and input, so a raw packet cut short by the end of input
                // copies only the bytes that exist.
                for (int j = 0; j < count && i < decodedSize && rleOffset < rleData.length; j++) {
                    decoded[i++] = rleData[rleOffset++];
                }
            }
        }

        return decoded;
    }

    /**
     * Reads the image height from the TGA header.
     */
    public static int getHeight(byte[] data) {
        // Little-endian 16-bit value in bytes 14 and 15: bytes 0x00 0x02 give 512. The caller must
        // pass at least 16 bytes.
        return (data[14] & 0xff) | ((data[15] & 0xff) << 8);
    }

    /**
     * Reads the image width from the TGA header.
     */
    public static int getWidth(byte[] data) {
        // Bytes 12 and 13, low byte first: 0x80 0x01 give 384.
        return (data[12] & 0xff) | ((data[13] & 0xff) << 8);
    }

    /**
     * Full pipeline: parse the TGA header out of {@code data}, dispatch to the
     * matching pixel reader, return the resulting pixels packed using
     * {@code shifts}.
     *
     * @param data the complete TGA file bytes
     * @param shifts channel layout (see {@link #ARGB_SHIFTS} / {@link #ABGR_SHIFTS})
     * @return decoded pixels in row-major layout
     * @throws IOException on an unsupported image type or depth
     */
    public static int[] decodeImage(byte[] data, ChannelShifts shifts) throws IOException {
        // Only the fixed header is length-checked here; pixel and colour-map bounds are checked
        // later by the readers.
        if (data == null || data.length < 18) {
            throw new IOException("Truncated TGA header");
        }
        int imageType = data[2] & 0xFF;
        // First colour-map index, bytes 3-4 little-endian; the readers subtract it from each
        // stored index.
        int colourMapOrigin = (data[3] & 0xFF) | ((data[4] & 0xFF) << 8);
        // Number of colour-map entries, bytes 5-6; with the entry depth it sizes the colour-map
        // block.
        int colourMapLength = (data[5] & 0xFF) | ((data[6] & 0xFF) << 8);
        int colourMapDepth = data[7] & 0xFF;
        int width = getWidth(data);
        int height = getHeight(data);
        // Byte 16: for the colour-mapped types it sizes each stored index, and for the others it
        // selects the reader's depth.
        int bitsPerPixel = data[16] & 0xFF;
        int imageFlags = data[17] & 0xFF;

        // The colour map starts after the 18-byte header and the image ID (length in byte 0).
        // When a colour map is present (byte 1), the pixel data follows it.
        int idLength = data[0] & 0xFF;
        int colourMapStart = 18 + idLength;
        int pixelDataOffset = colourMapStart;
        if ((data[1] & 0xFF) != 0) {
            // Entry depth rounded up to whole bytes: depth 24 with 256 entries skips 768 bytes, so
            // with no image ID the pixels start at 786.
            pixelDataOffset += (colourMapDepth + 7) / 8 * colourMapLength;
        }
        // The readers take colour-map entries from byte 18 of this array.
        byte[] colourMap = idLength == 0 ? data : Arrays.copyOfRange(data, Math.min(idLength, data.length), data.length);

        // Each case returns directly; any other type falls to the default and throws.
        switch (imageType) {
            case TYPE_COLOR_MAPPED: {
                // Pixel indices follow the colour map. With no image ID, 256 entries of 24 bits put
                // them at 18 + 3 * 256 = 786. Indices and colour map both come from data.
                int colourMapOffset = colourMapStart + (colourMapDepth / 8 * colourMapLength);
                // Passes the entry depth in place of bitsPerPixel because the reader switches on
                // entry size and reads one byte per index.
                return readColorMappedPixels(width, height, colourMapDepth, data, colourMapOffset, colourMap, colourMapOrigin, imageFlags, shifts);
            }

            case TYPE_TRUECOLOR: {
                // Reads straight from the file array at the computed pixel offset, without
                // copying.
                return readTruecolorPixels(width, height, bitsPerPixel, data, pixelDataOffset, imageFlags, shifts);
            }

            case TYPE_GRAYSCALE: {
                return readGrayscalePixels(width, height, bitsPerPixel, data, pixelDataOffset, imageFlags, shifts);
            }

            case TYPE_RLE_COLOR_MAPPED: {
                // The packets begin right after the colour map, located as in the uncompressed
                // case.
                int colourMapOffset = colourMapStart + (colourMapDepth / 8 * colourMapLength);
                // Checked before decodeRle allocates, so header sizes that the remaining bytes
                // could never fill throw at once instead of allocating a large buffer.
                checkRleData(width, height, bitsPerPixel, data, colourMapOffset);
                // bitsPerPixel is the index depth here, so 8-bit indices expand to one byte per
                // pixel.
                byte[] pixelData = decodeRle(width, height, bitsPerPixel, data, colourMapOffset);
                // Indices are read from offset 0 of the expanded buffer, while colour-map entries
                // still come from the file bytes.
                return readColorMappedPixels(width, height, colourMapDepth, pixelData, 0, colourMap, colourMapOrigin, imageFlags, shifts);
            }

            case TYPE_RLE_TRUECOLOR: {
                checkRleData(width, height, bitsPerPixel, data, pixelDataOffset);
                byte[] pixelData = decodeRle(width, height, bitsPerPixel, data, pixelDataOffset);
                // The expanded buffer always holds exactly width*height pixels, so the reader's
                // size check passes even when the input ended early; those pixels decode from zero
                // bytes.
                return readTruecolorPixels(width, height, bitsPerPixel, pixelData, 0, imageFlags, shifts);
            }

            case TYPE_RLE_GRAYSCALE: {
                checkRleData(width, height, bitsPerPixel, data, pixelDataOffset);
                byte[] pixelData = decodeRle(width, height, bitsPerPixel, data, pixelDataOffset);
                return readGrayscalePixels(width, height, bitsPerPixel, pixelData, 0, imageFlags, shifts);
            }

            default:
                throw new IOException("Unsupported image type: " + imageType);
        }
    }

    /**
     * Throws unless width*height pixels of bytesPerPixel bytes fit between offset and the end of
     * data. The arithmetic is in long so a large width*height cannot wrap; 100x100 at 3 bytes from
     * offset 18 needs data.length of at least 30018.
     */
    private static void checkPixelData(int width, int height, int bytesPerPixel, byte[] data, int offset) throws IOException {
        long available = data.length - (long) offset;
        if (width < 0 || height < 0 || offset < 0 || (long) width * height > available / bytesPerPixel) {
            throw new IOException("Truncated pixel data");
        }
    }

    /**
     * Scans count index bytes from offset and throws on the first whose origin-adjusted value is
     * at or past the number of whole entries after byte 18 of colorMap. A 786-byte array with
     * 3-byte entries holds (786-18)/3 = 256 entries, so index 256 is rejected.
     */
    private static void checkColorMapIndices(byte[] data, int offset, int count, byte[] colorMap, int colorMapOrigin, int entrySize) throws IOException {
        long entries = (colorMap.length - 18L) / entrySize;
        // The caller's checkPixelData has already ensured these count bytes exist in data.
        for (int i = offset; i < offset + count; i++) {
            int index = (data[i] & 0xFF) - colorMapOrigin;
            // Only the upper bound is tested; negative indices pass and the readers turn them into
            // white.
            if (index >= entries) {
                throw new IOException("Colour map index out of range: " + index);
            }
        }
    }

    /**
     * Rejects RLE input whose expanded size could not come from the bytes after offset, or would
     * not fit an int array. A 256x256 image at 32 bits expands to 262144 bytes, so at least 2048
     * input bytes must follow offset.
     */
    private static void checkRleData(int width, int height, int bitsPerPixel, byte[] data, int offset) throws IOException {
        long available = data.length - (long) offset;
        // Bytes per pixel by integer division, the same way decodeRle computes it.
        long decodedSize = (long) width * height * (bitsPerPixel / 8);
        // a packet never expands to more than 128 output bytes per input byte
        if (offset < 0 || available <= 0 || decodedSize > available * 128L || decodedSize > Integer.MAX_VALUE) {
            throw new IOException("Truncated RLE data");
        }
    }
}
